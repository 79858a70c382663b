/*
 * Builds Universal Image Loader display options for avatars and pictures; each call returns a new
 * object, and every set caches on disk and in memory. getTouXian and getThone yield the same
 * options: the renwu_list_touxian drawable while loading, for an empty URI and on failure, plus a
 * RoundedBitmapDisplayer with radius 999. UptateTouXian keeps only that rounding, and NewsImage
 * and Image_kankan add nothing beyond caching and the bitmap format.
 */
package com.su.wen.tools;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.su.wen.zhizhuse.R;

public class ImageOptHelper {

	public static DisplayImageOptions getTouXian()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.renwu_list_touxian)
				.showImageForEmptyUri(R.drawable.renwu_list_touxian)
				.showImageOnFail(R.drawable.renwu_list_touxian)
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
		return options;
	}

	public static DisplayImageOptions UptateTouXian()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
		return options;
	}

	public static DisplayImageOptions NewsImage()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	public static DisplayImageOptions Image_kankan()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}

	public static DisplayImageOptions getThone()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.renwu_list_touxian)
				.showImageForEmptyUri(R.drawable.renwu_list_touxian)
				.showImageOnFail(R.drawable.renwu_list_touxian)
				.displayer(new RoundedBitmapDisplayer(999))
				.build();
		return options;
	}

}
