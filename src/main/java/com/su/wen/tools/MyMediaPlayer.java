package com.su.wen.tools;

import android.media.MediaPlayer;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放器
 */
public class MyMediaPlayer {

		/**
		 * Every helper here ignores a null player.
		 */
		public static void start(MediaPlayer mp) {
			if (null != mp) {
				if (!mp.isPlaying()) {
					mp.start();
				}
			}
		}

		public static void stop(MediaPlayer mp) {
			if (null != mp) {
				if (mp.isPlaying()) {
					mp.stop();
				}
			}
		}

		public static void pause(MediaPlayer mp) {
			if (null != mp) {
				if (mp.isPlaying()) {
					mp.pause();
				}
			}
		}

		/**
		 * After release the player cannot be used again.
		 */
		public static void release(MediaPlayer mp) {
			if (null != mp) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
			}
		}
		
		/**
		 * Sets the bar from the player position every 10 ms on the Timer thread. The bar's max
		 * must be the duration in milliseconds for the scale to match. The caller cancels the returned
		 * Timer before it releases the player.
		 */
		public static Timer dinshi(final MediaPlayer player, final ProgressBar mProgressBar){
			Timer mTimer = new Timer();
	        TimerTask mTimerTask = new TimerTask() {
	            @Override
	            public void run() {
	                mProgressBar.setProgress(player.getCurrentPosition());               
	            }
	         };
	        mTimer.schedule(mTimerTask,0,10);
	        return mTimer;
		}
	}
