/*
 * Stand-in for Google Play Games Services (sign-in, leaderboards, achievements), which can't be
 * had here. The device's Play Games account is kept in static fields: whether signing in works,
 * the best score handed to each leaderboard and the achievements unlocked. Its screens are
 * intents with the actions below, which nothing on this machine handles.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlayGames
{
	/** The result a Play Games screen gives when the player signed out in it. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
	public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	/** Whether this device has Play Games with an account to sign in with. */
	public static boolean available = true;
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	public static final Set<String> achievements = new HashSet<String>();

	Activity activity;
	String appId;
	boolean signedIn = false;

	public PlayGames(Activity activity, String appId)
	{
		this.activity = activity;
		this.appId = appId;
	}

	public boolean signIn()
	{
		signedIn = available && appId.length() > 0;
		return signedIn;
	}

	public void signOut()
	{
		signedIn = false;
	}

	public boolean isSignedIn()
	{
		return signedIn;
	}

	/** A leaderboard keeps the best score it is given. */
	public void submitScore(String leaderboardId, long score)
	{
		if(signedIn && (!scores.containsKey(leaderboardId) || scores.get(leaderboardId) < score)){
			scores.put(leaderboardId, score);
		}
	}

	public void unlockAchievement(String id)
	{
		if(signedIn){
			achievements.add(id);
		}
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		return new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	public Intent getAchievementsIntent()
	{
		return new Intent(ACTION_ACHIEVEMENTS);
	}
}
