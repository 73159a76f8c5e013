/*
 * Fakes finger touches for tests: each touch becomes a MotionEvent at the centre of the instance's
 * box, dispatched to the screen's view, and tap sends a down and then an up.
 */
package com.jalmetro.nudge;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

/** Touches a screen's view where an instance is drawn, as a player's finger would. */
public class Player
{
	public static void press(Screen screen, Instance instance)
	{
		touch(screen, instance, MotionEvent.ACTION_DOWN);
	}

	public static void release(Screen screen, Instance instance)
	{
		touch(screen, instance, MotionEvent.ACTION_UP);
	}

	public static void tap(Screen screen, Instance instance)
	{
		press(screen, instance);
		release(screen, instance);
	}

	static void touch(Screen screen, Instance instance, int action)
	{
		RectF box = instance.box();
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with no meta keys held.
		MotionEvent event = MotionEvent.obtain(now, now, action, box.centerX(), box.centerY(), 0);
		screen.view.dispatchTouchEvent(event);
		// Returns the event to Android's pool, so it must not be used after this.
		event.recycle();
	}

	public static boolean musicPlaying(Audio audio)
	{
		return audio.music.isPlaying();
	}
}
