package com.pelmevan.misbrilliant;

import android.content.Context;
import android.media.MediaPlayer;

public class playsounds {
	/**
	 * Only when MPOSStatic.soundEnabled is set, creates a player for raw resource rid, starts it
	 * and releases it when it ends. All errors are ignored.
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
		   if (MPOSStatic.soundEnabled) {
			   mplayer = MediaPlayer.create(con, rid);
			   mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				   @Override
				   public void onCompletion(MediaPlayer mp) {
					   mp.release();
				   }
			   });
			   mplayer.start();
		   }
	   }catch (Exception ex){

	   }
	   }
}
