package com.su.wen.tools;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

//下载语音片段
public class DownloadVoice {

	/**
	 * Downloads link into strFilePath after creating the SDCard folder. Returns 0 when written, 1
	 * if the file already exists, -1 on any exception. The network stream is closed on every path.
	 */
	public static int bochun(String link,String strFilePath,String SDCard){
	      File f_voice1 = new File(strFilePath);
	      InputStream is1 = null;
	      OutputStream os1 = null;
	      try {  
	    	  Log.i("this", strFilePath);
	    	  URL url1 = new URL(link);
	            URLConnection conn1 = url1.openConnection();
	            is1 = conn1.getInputStream();
	            conn1.getContentLength();
					if(f_voice1.exists()){
	    		System.out.println("exits");
	    		return 1;
	    	}else{
	    		File f_SDCard = new File(SDCard);
	    		// mkdir creates only the last directory level; the parent must already exist.
	    		f_SDCard.mkdir();
	    		f_voice1.createNewFile();
	    		os1 = new FileOutputStream(f_voice1);
	            	byte buf_voice[] = new byte[1024];
	             int len = 0;
	             // Copies in 1 KB chunks until read returns -1 at the end of the stream.
	             while((len=is1.read(buf_voice))!=-1){
	                 os1.write(buf_voice, 0, len);
	                 os1.flush();
	             }
	             Log.i("this", strFilePath);
	 			Log.v("this", "成功-----------"+f_voice1.getPath());
	 			os1.close();
	 			return 0;
	    	}
	      } catch (Exception e) {
	    	  System.out.println(e.toString());
				e.printStackTrace();
				// A download broken off midway leaves no partial file that a later call would take as whole.
				if (os1 != null) {
					try { os1.close(); } catch (IOException e1) { }
					f_voice1.delete();
				}
	      } finally {
				if (is1 != null) {
					try { is1.close(); } catch (IOException e) { }
				}
	      }
	      return -1;
	}
 
}
