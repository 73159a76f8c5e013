package com.jalmetro.nudge;

import android.media.MediaPlayer;
import android.media.SoundPool;

/** One looping music track and the sound effects loaded into sp; a master mute silences both. */
public class Audio
{
	public SoundPool sp = new SoundPool.Builder().setMaxStreams(4).build();
	MediaPlayer music;
	boolean muted = false;

	public Audio(Screen screen, int musicRes)
	{
		music = MediaPlayer.create(screen, musicRes);
		music.setLooping(true);
	}

	public void playSoundFX(int sound)
	{
		if(!muted){
			sp.play(sound, 1, 1, 0, 0, 1);
		}
	}

	/** Plays the music from its start. */
	public void PlayMusic()
	{
		StopMusic();
		unPauseMusic();
	}

	public void StopMusic()
	{
		PauseMusic();
		music.seekTo(0);
	}

	public void PauseMusic()
	{
		if(music.isPlaying()){
			music.pause();
		}
	}

	public void unPauseMusic()
	{
		if(!muted){
			music.start();
		}
	}

	/** Mutes or unmutes; returns true when now muted. */
	public boolean toggleMasterMute()
	{
		muted = !muted;
		if(muted){
			PauseMusic();
		}
		return muted;
	}
}
