package com.jalmetro.nudge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps each leaderboard's top score and the unlocked achievements on the device, and hands
 * them, and the leaderboard and achievements screens, to Play Games while signed in.
 */
public class LeaderboardManager
{
	static final int REQUEST_GAMES_SCREEN = 9001;

	Activity activity;
	String[] leaderboardIds;
	String signedInText;
	String signInErrorText;
	SharedPreferences preferences;
	PlayGames games;

	public LeaderboardManager(Activity activity, String appId, String[] leaderboardIds, String signedInText, String signInErrorText)
	{
		this.activity = activity;
		this.leaderboardIds = leaderboardIds;
		this.signedInText = signedInText;
		this.signInErrorText = signInErrorText;
		preferences = activity.getSharedPreferences("nudge_leaderboards", Context.MODE_PRIVATE);
		games = new PlayGames(activity, appId);
	}

	/** Signs in unless signed in already, toasts the result and then hands over what is kept. */
	boolean signIn()
	{
		if(!games.isSignedIn()){
			boolean signedIn = games.signIn();
			Toast.makeText(activity, signedIn ? signedInText : signInErrorText, Toast.LENGTH_SHORT).show();
			if(signedIn){
				for(String id : leaderboardIds){
					if(getTopScore(id) > 0){
						games.submitScore(id, getTopScore(id));
					}
				}
				for(String achievement : unlockedAchievements()){
					games.unlockAchievement(achievement);
				}
			}
		}
		return games.isSignedIn();
	}

	/** Keeps the score when it beats the leaderboard's top one; submit hands it to Play Games. */
	public void updateScore(int score, boolean submit, String id)
	{
		if(score > getTopScore(id)){
			preferences.edit().putInt("top_" + id, score).apply();
		}
		if(submit && games.isSignedIn()){
			games.submitScore(id, score);
		}
	}

	public int getTopScore(String id)
	{
		return preferences.getInt("top_" + id, 0);
	}

	Set<String> unlockedAchievements()
	{
		return preferences.getStringSet("achievements", new HashSet<String>());
	}

	public void unlockAchievement(String id)
	{
		Set<String> unlocked = new HashSet<String>(unlockedAchievements());
		unlocked.add(id);
		preferences.edit().putStringSet("achievements", unlocked).apply();
		if(games.isSignedIn()){
			games.unlockAchievement(id);
		}
	}

	public void OpenLeaderboard(String id)
	{
		if(signIn()){
			activity.startActivityForResult(games.getLeaderboardIntent(id), REQUEST_GAMES_SCREEN);
		}
	}

	public void OpenAchievements()
	{
		if(signIn()){
			activity.startActivityForResult(games.getAchievementsIntent(), REQUEST_GAMES_SCREEN);
		}
	}

	public void onStart()
	{
		signIn();
	}

	public void onStop()
	{
		games.signOut();
	}

	/** A player who signed out in a Play Games screen is signed out here too. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQUEST_GAMES_SCREEN && resultCode == PlayGames.RESULT_RECONNECT_REQUIRED){
			games.signOut();
		}
	}
}
