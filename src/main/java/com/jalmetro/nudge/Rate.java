package com.jalmetro.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/** Asks the player to rate the app in the store. */
public class Rate
{
	/**
	 * Counts the calls on the device. Every `every`-th call shows the rating dialog and returns
	 * true; the others return false. Accepting opens the app's store page, or shows unableText
	 * when nothing can open it.
	 */
	public static boolean rateWithCounter(final Activity activity, int every, String title, String text, final String unableText, String accept, String cancel)
	{
		SharedPreferences preferences = activity.getSharedPreferences("nudge_rate", Context.MODE_PRIVATE);
		int count = preferences.getInt("count", 0) + 1;
		preferences.edit().putInt("count", count).apply();
		if(count % every != 0){
			return false;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(accept, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, unableText, Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton(cancel, null)
				.show();
		return true;
	}
}
