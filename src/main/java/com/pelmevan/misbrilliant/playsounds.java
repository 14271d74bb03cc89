package com.pelmevan.misbrilliant;

import android.content.Context;
import android.media.MediaPlayer;

public class playsounds {
	/**
	 * Creates a player for raw resource rid and starts it only when MPOSStatic.autoSaveEnabled is
	 * set. All errors are ignored.
	 */
	public   void playsound(Context con,int rid){
	   MediaPlayer mplayer = null;
	   try {
		   if (mplayer!=null){
			   mplayer.reset();
			   mplayer.release();
		   }
		   try {
			   if (mplayer.isPlaying()){
				   mplayer.stop();
				   mplayer.release();
			   }
		   }catch (Exception ex){

		   }
		   mplayer = MediaPlayer.create(con, rid);
		   if (MPOSStatic.autoSaveEnabled) {
			   mplayer.start();
		   }
	   }catch (Exception ex){

	   }
	   }
}
