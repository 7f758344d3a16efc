/*
 * Loads twelve sound resources into one shared SoundPool under keys 0 to 11 and plays them by key
 * while Main.enableSound is set. Each play's stream is recorded so that all of them can be stopped
 * together. The pool is static and built with a limit of one stream, so every instance plays
 * through the same single stream.
 */
package com.pellalia;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class sound
{
	public static SoundPool sndfx = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
	private HashMap<Integer, Integer> soundPoolMap;
	/** The stream each sound last played on: stop takes these, not the sound ids. */
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	public sound()
	{
		// Keys 0 to 11 map to the ids returned by load. playSound must be given one of these keys,
		// because get returns null for any other key and unboxing that null throws
		// NullPointerException.
		soundPoolMap = new HashMap<Integer, Integer>(); 
		soundPoolMap.put(0, sndfx.load(Main.context, R.raw.beep, 1));
		soundPoolMap.put(1, sndfx.load(Main.context, R.raw.battle_connect, 1));
		soundPoolMap.put(2, sndfx.load(Main.context, R.raw.battle_start, 1));
		soundPoolMap.put(3, sndfx.load(Main.context, R.raw.battle_shoot, 1));
		soundPoolMap.put(4, sndfx.load(Main.context, R.raw.battle_hit, 1));
		soundPoolMap.put(5, sndfx.load(Main.context, R.raw.win, 1));
		soundPoolMap.put(6, sndfx.load(Main.context, R.raw.battle_lost, 1));
		soundPoolMap.put(7, sndfx.load(Main.context, R.raw.train_start, 1));
		soundPoolMap.put(8, sndfx.load(Main.context, R.raw.train_ready, 1));
		soundPoolMap.put(9, sndfx.load(Main.context, R.raw.train_hit, 1));
		soundPoolMap.put(10, sndfx.load(Main.context, R.raw.train_lost, 1));
		soundPoolMap.put(11, sndfx.load(Main.context, R.raw.long_beep, 1));
	}
	public void stopsoundAll()
	{ 
		for(int stream : streamMap.values()) sndfx.stop(stream); 
	} 
	public void playSound(int soundId) 
	{
		if (Main.enableSound)
		{
			// sound 1 loops until stopped
			if (soundId==1)
				streamMap.put(soundId, sndfx.play(soundPoolMap.get(soundId), 1.0f, 1.0f, 0,-1, 1.0f));
			else
				streamMap.put(soundId, sndfx.play(soundPoolMap.get(soundId), 1.0f, 1.0f, 0,0, 1.0f));
		}
	} 
}
