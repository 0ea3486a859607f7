/*
 * Plays short tone clips through the Nokia sound API by matching a requested name against a fixed
 * list of clip names. The first play call loads every listed clip from a classpath .ott resource,
 * and later calls reuse those Sound objects; stop halts all of them.
 */
package com.talravel.sound;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NokiaSoundPlayer implements SoundPlayer
{
	/**
	 * Parallel to music, so sound[i] holds the clip loaded from music[i]; null until the first
	 * play.
	 */
	private Sound[] sound;
	private String[] music = { "negative1", "positive1", "title_theme1", "win1", "bell_ring", "punch", "count_midi" };
	
	public void playSound(String filename, String mimetype)
	{
		// The mimetype is ignored because every clip is loaded as tone format.
		doPlaySound(filename, false);
	}
	
	public void playBackgroundSound(String filename, String mimetype)
	{
		doPlaySound(filename, true);
	}
	
	public void stop()
	{
		if (sound != null)
		{
			for (int i = 0; i < sound.length; i++)
       			sound[i].stop();
       	}
	}
	
	private void doPlaySound(String file, boolean background)
	{
        if (sound == null)
        {
        	sound = new Sound[music.length];
			for (int i = 0; i < sound.length; i++)
        	   	sound[i] = new Sound(loadData("/" + music[i] + ".ott"), Sound.FORMAT_TONE);
		}
		
		int soundIndex = -1;
		for (int i = 0; i < music.length; i++)
		{
			if (music[i].equals(file))
				soundIndex = i;
		}
		
    	// An unknown name leaves the index at -1 and plays nothing; a loop count of 0 repeats the
    	// background clip, 1 plays it once.
    	if (soundIndex != -1)
        	sound[soundIndex].play(background ? 0 : 1);
	}
	   
	/**
	 * Returns null when the resource is missing or a read fails.
	 */
	public static byte[] loadData(String name)  
	{  
	       InputStream is;  
	       ByteArrayOutputStream bos;  
	       byte[] res = null;  
	       is = (Thread.currentThread().getClass()).getResourceAsStream(name);
	       if (is != null)  
	       {
	       		int i;
	       		byte buf[] = new byte[1024];
	            bos = new ByteArrayOutputStream();  
	            try
	            {
	                while ((i = is.read(buf)) > 0)  
	                {  
	                    bos.write(buf, 0, i);  
	                }  
	                res = bos.toByteArray();  
	                bos.close();  
	            }
	            catch (IOException e)
	            {
	            	e.printStackTrace();    
	            }
	            finally
	            {
	                try
	                {
	                    is.close();
	                }
	                catch (IOException e)
	                {
	                }
	            }
	       }  
	  
	       return res;  
	}  
}
