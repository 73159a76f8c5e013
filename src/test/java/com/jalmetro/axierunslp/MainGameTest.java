/*
 * Drives MainGame under Robolectric by advancing its loop in whole 40 ms steps and tapping its
 * buttons, then checks states, scores, sounds, drawn pixels, intents and toasts. Before each test,
 * launch clears the static PlayGames state and builds a fresh activity. Most tests reach a run
 * through toMenu and toRun, end it with stepsToCrash and then wait 21 steps for the game-over
 * screen.
 */
package com.jalmetro.axierunslp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.PlayGames;
import com.jalmetro.nudge.Instance;
import com.jalmetro.nudge.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGameTest
{
	ActivityController<MainGame> controller;
	MainGame game;

	@Before public void launch()
	{
		// PlayGames keeps these in static fields that outlive a test, so they are reset before the
		// activity is built.
		PlayGames.available = true;
		PlayGames.scores.clear();
		PlayGames.achievements.clear();
		game = start();
	}

	MainGame start()
	{
		// Gives every media source a 60-second length, so the music that Audio creates with
		// MediaPlayer.create can load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		controller = Robolectric.buildActivity(MainGame.class).setup();
		return controller.get();
	}

	void steps(int count)
	{
		// Each step is Screen.STEP_MS, 40 ms, so idling 40*count ms runs the loop's posted
		// callback count times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L*count));
	}

	/** Taps the instance and runs the steps that finish its animation. */
	void tap(Instance instance)
	{
		Player.tap(game, instance);
		// A button released through expandOnTouch shrinks back and calls its listener in the first
		// Update after the release, so two steps leave room for it.
		steps(2);
	}

	void toMenu()
	{
		// The first step runs Start and the next four load 30, 50, 80 and 100 percent, so five
		// steps reach the menu.
		steps(5);
		assertEquals(game.MENU, game.state);
	}

	void toRun()
	{
		toMenu();
		tap(game.btn_play);
		tap(game.plane_btn[0]);
		assertEquals(game.GAMEPLAY, game.state);
	}

	/** Runs the loop until the plane crashes; returns the steps that took. */
	int stepsToCrash()
	{
		int count = 0;
		// There is no step limit; this returns only once game_over is set.
		while(!game.game_over){
			steps(1);
			count++;
		}
		return count;
	}

	boolean played(int sound)
	{
		// Robolectric's SoundPool shadow records each resource played through sp.
		return shadowOf(game.audio.sp).wasResourcePlayed(sound);
	}

	void setBestScore(int best)
	{
		// updateScore keeps the value only if it is above the stored top, and with submit false it
		// sends nothing to Play Games: after a kept 2, setBestScore(1) changes nothing.
		game.leaderboardmanager.updateScore(best, false, game.getString(R.string.leaderboard_id));
	}

	int pixel(float x, float y)
	{
		Bitmap screen = Bitmap.createBitmap(game.ScreenWidth(), game.ScreenHeight(), Bitmap.Config.ARGB_8888);
		game.Draw(new Canvas(screen));
		// The cast truncates, so an x of 10.9 reads column 10; the frame comes from Draw, not from
		// the view.
		return screen.getPixel((int)x, (int)y);
	}

	@Test public void startLoadsInStagesAndShowsTheMainMenu()
	{
		steps(1);
		assertEquals(0, game.getLoadingPercent());
		int[] stages = {30, 50, 80, 100};
		for(int stage : stages){
			steps(1);
			assertEquals(stage, game.getLoadingPercent());
		}
		assertEquals(game.MENU, game.state);
		int background = pixel(2, game.ScreenHeight()*0.4f);
		assertNotEquals(background, pixel(game.btn_play.x, game.btn_play.y));
		assertNotEquals(background, pixel(game.btn_exit.x + game.btn_exit.getWidth()/2, game.btn_exit.y + game.btn_exit.getHeight()/2));
	}

	@Test public void soundButtonMutesAndUnmutesMusicAndEffects()
	{
		toMenu();
		tap(game.btn_sound);
		assertSame(game.sound_off_sprite, game.btn_sound.sprite);
		tap(game.btn_play);
		tap(game.plane_btn[0]);
		assertEquals(game.GAMEPLAY, game.state);
		assertFalse(played(R.raw.button));
		assertFalse(Player.musicPlaying(game.audio));

		stepsToCrash();
		// The run stays in GAMEPLAY for 20 steps after a crash and shows game over on the 21st, so
		// 21 steps make btn_sound and btn_restart reachable.
		steps(21);
		tap(game.btn_sound);
		assertSame(game.sound_on_sprite, game.btn_sound.sprite);
		tap(game.btn_restart);
		assertTrue(played(R.raw.button));
		assertTrue(Player.musicPlaying(game.audio));
	}

	@Test public void everyFifthPlayPressAsksForARatingInstead()
	{
		toMenu();
		// Each test starts with fresh preferences, so the rating counter starts at 0 and presses 5
		// and 10 show the dialog instead of the plane menu.
		for(int press = 1; press <= 10; press++){
			tap(game.btn_play);
			if(press % 5 != 0){
				assertEquals(game.PLANEMENU, game.state);
				game.onBackPressed();
				steps(1);
				continue;
			}
			assertEquals(game.MENU, game.state);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			// The first time a store opens the page; the second time no app can open it.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(press == 10);
			// With checkActivities true, Robolectric throws ActivityNotFoundException when no
			// activity resolves the intent, and Rate turns that into the toast.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if(press == 5){
				assertEquals("market://details?id=com.jalmetro.axierunslp", shadowOf(game).getNextStartedActivity().getDataString());
			}else{
				assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test public void lockedPlanesAreDimmedAndRejectedUntilTheBestScoreUnlocksThem()
	{
		toMenu();
		tap(game.btn_play);
		Instance plane2 = game.plane_btn[1];
		int lockedPixel = pixel(plane2.x, plane2.y);
		tap(plane2);
		tap(game.plane_btn[2]);
		assertTrue(played(R.raw.reject));
		assertEquals(game.PLANEMENU, game.state);
		game.onBackPressed();
		steps(1);
		assertEquals(game.MENU, game.state);

		// A kept best of 10 unlocks the second plane; the third is accepted only after 100 is
		// kept.
		setBestScore(10);
		tap(game.btn_play);
		assertEquals(0xFF8E24AA, pixel(plane2.x, plane2.y));
		assertNotEquals(0xFF8E24AA, lockedPixel);
		tap(game.plane_btn[2]);
		assertEquals(game.PLANEMENU, game.state);
		tap(plane2);
		assertEquals(game.GAMEPLAY, game.state);
		assertSame(Plane.plane_sprite[1], game.plane.sprite);

		setBestScore(100);
		// Back during a run asks the leave question; yes returns to the menu, where play opens the
		// plane menu again.
		game.onBackPressed();
		tap(game.btn_yes);
		tap(game.btn_play);
		tap(game.plane_btn[2]);
		assertEquals(game.GAMEPLAY, game.state);
		assertSame(Plane.plane_sprite[2], game.plane.sprite);
	}

	@Test public void heldButtonsSteerThePlaneWhileTheWallsScroll()
	{
		toRun();
		float x = game.plane.x;
		float top = game.y_offset;
		Player.press(game, game.btn_left);
		steps(3);
		// Each held step moves the plane by 1% of the width and the walls by 4% of the height: on
		// a 480-wide screen, three steps left take 14.4 pixels.
		assertEquals(x - 3*0.01f*game.ScreenWidth(), game.plane.x, 0.01f);
		assertEquals(top + 3*0.04f*game.ScreenHeight(), game.y_offset, 0.01f);
		Player.release(game, game.btn_left);
		steps(2);
		// Releasing stops the plane at once: two more steps leave x where it was.
		assertEquals(x - 3*0.01f*game.ScreenWidth(), game.plane.x, 0.01f);

		Player.press(game, game.btn_right);
		steps(1);
		assertEquals(x - 2*0.01f*game.ScreenWidth(), game.plane.x, 0.01f);
		assertFalse(game.game_over);
	}

	@Test public void starsScoreOncePerPassAndAWallFreezesTheRunUntilGameOver()
	{
		toRun();
		// Flying straight takes the stars of rows 1 and 3 and hits the wall in row 4.
		stepsToCrash();
		assertEquals(2, game.score);
		assertTrue(played(R.raw.levelloose));
		float frozenTop = game.y_offset;
		steps(20);
		assertEquals(game.GAMEPLAY, game.state);
		// For 20 steps after the crash the walls stay frozen, and the 21st step switches to
		// GAMEOVER.
		assertEquals(frozenTop, game.y_offset, 0);
		steps(1);
		assertEquals(game.GAMEOVER, game.state);
	}

	@Test public void leavingTheScreenCrashesThePlane()
	{
		toRun();
		game.plane.x = 0.015f*game.ScreenWidth();
		Player.press(game, game.btn_left);
		// From 0.015 of the width, one step left puts the centre at 0.005 and the second at
		// -0.005, the step the crash is expected on.
		assertEquals(2, stepsToCrash());
	}

	@Test public void backPausesTheRunWithTheLeaveQuestion()
	{
		toRun();
		game.onBackPressed();
		assertEquals(game.RESTART, game.state);
		assertFalse(Player.musicPlaying(game.audio));
		float top = game.y_offset;
		steps(3);
		assertEquals(top, game.y_offset, 0);
		game.onBackPressed();
		assertEquals(game.GAMEPLAY, game.state);
		assertTrue(Player.musicPlaying(game.audio));

		game.onBackPressed();
		tap(game.btn_no);
		assertEquals(game.GAMEPLAY, game.state);
		game.onBackPressed();
		tap(game.btn_yes);
		assertEquals(game.MENU, game.state);
	}

	@Test public void gameOverKeepsTheBestScoreAcrossRestartsAndUnlocksAchievements()
	{
		setBestScore(75);
		toRun();
		stepsToCrash();
		steps(21);
		assertEquals(75, game.best_score);
		assertEquals(new HashSet<>(Arrays.asList(game.getString(R.string.Achievement_fighter_jet),
				game.getString(R.string.Achievement_score_50), game.getString(R.string.Achievement_score_75))), PlayGames.achievements);
		tap(game.btn_restart);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.score);
		stepsToCrash();
		steps(21);
		game.onBackPressed();
		assertEquals(game.MENU, game.state);

		// A new activity reads the top score from the preferences LeaderboardManager keeps, so 75
		// survives into it.
		game = start();
		toMenu();
		tap(game.btn_play);
		assertEquals(75, game.best_score);
	}

	@Test public void bestScoreIsTheHighestScoreKept()
	{
		toRun();
		stepsToCrash();
		steps(21);
		assertEquals(2, game.best_score);
		setBestScore(1);
		tap(game.btn_restart);
		// The kept top is 2 and updateScore ignores the lower 1, so restarting still reads 2.
		assertEquals(2, game.best_score);
	}

	@Test public void exitButtonAndBackOnTheMenuCloseTheGame()
	{
		toMenu();
		tap(game.btn_exit);
		assertTrue(game.isFinishing());
		game = start();
		toMenu();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	/** Taps share and reads the PNG that the share sheet hands on, as the receiving app would. */
	Bitmap shared() throws Exception
	{
		tap(game.btn_share);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("image/png", send.getType());
		Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		try(InputStream in = game.getContentResolver().openInputStream(png)){
			return BitmapFactory.decodeStream(in);
		}
	}

	/** The middle of the topmost row on the screen, where every row has its left wall. */
	int wallY()
	{
		int row = 0;
		// With y_offset -250 and obstacleHeight 100, the middles of rows 0 and 1 are at -200 and
		// -100, so row 2, at 0, is returned.
		while(game.y_offset + game.obstacleHeight*(row + 0.5f) < 0){
			row++;
		}
		return (int)(game.y_offset + game.obstacleHeight*(row + 0.5f));
	}

	@Test public void shareSendsAPngOfThePlayfieldFromPauseAndGameOver() throws Exception
	{
		toRun();
		game.onBackPressed();
		int wall = game.getColorRef(R.color.color_obstacles);
		Bitmap screenshot = shared();
		assertEquals(game.ScreenWidth(), screenshot.getWidth());
		assertEquals(wall, screenshot.getPixel(1, wallY()));
		assertEquals(game.RESTART, game.state);

		game.onBackPressed();
		stepsToCrash();
		steps(21);
		assertEquals(wall, shared().getPixel(1, wallY()));
		assertEquals(game.GAMEOVER, game.state);
	}

	@Test public void leaderboardAndAchievementsOpenThePlayGamesScreensOnceSignedIn()
	{
		assertEquals(game.getString(R.string.google_Play_signed_in_successfully), ShadowToast.getTextOfLatestToast());
		String leaderboard = game.getString(R.string.leaderboard_id);
		toMenu();
		tap(game.btn_leaderboard);
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PlayGames.ACTION_LEADERBOARD, screen.getAction());
		assertEquals(leaderboard, screen.getStringExtra(PlayGames.EXTRA_LEADERBOARD_ID));

		setBestScore(10);
		tap(game.btn_play);
		tap(game.plane_btn[0]);
		stepsToCrash();
		steps(21);
		// setBestScore passes submit false, so the kept 10 stays on the device and the 2 here is
		// the run's own score.
		assertEquals(Long.valueOf(2), PlayGames.scores.get(leaderboard));
		assertTrue(PlayGames.achievements.contains(game.getString(R.string.Achievement_fighter_jet)));
		tap(game.btn_achievments);
		assertEquals(PlayGames.ACTION_ACHIEVEMENTS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
	}

	@Test public void aFailedSignInToastsAndHandsNothingOn()
	{
		PlayGames.available = false;
		game = start();
		assertEquals(game.getString(R.string.google_Play_signed_in_error), ShadowToast.getTextOfLatestToast());
		toRun();
		stepsToCrash();
		steps(21);
		tap(game.btn_leaderboard);
		// The tap signs in again, fails again and so starts no screen, while the best score is
		// still kept on the device.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertTrue(PlayGames.scores.isEmpty());
		assertEquals(2, game.best_score);
	}

	@Test public void signingOutInAPlayGamesScreenReachesTheLeaderboardManager()
	{
		toMenu();
		tap(game.btn_leaderboard);
		// The reconnect result makes LeaderboardManager sign out, so the next tap signs in again
		// and shows one more toast.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, PlayGames.RESULT_RECONNECT_REQUIRED, null);
		int toasts = ShadowToast.shownToastCount();
		tap(game.btn_leaderboard);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test public void everyThirdCrashOpensAnInterstitialWhoseClosingShowsGameOver()
	{
		toRun();
		for(int crash = 1; crash <= 3; crash++){
			stepsToCrash();
			if(crash < 3){
				assertEquals(game.GAMEPLAY, game.state);
				steps(21);
				tap(game.btn_restart);
			}
		}
		// On the third crash, game over shows straight after the crash step without the 21-step
		// wait, and the ad counter is back at 0.
		assertEquals(game.GAMEOVER, game.state);
		assertEquals(0, game.ad_counter);
	}

	@Test public void likeButtonSlidesInAfterTwoSecondsAndOpensTheFacebookPage()
	{
		toRun();
		stepsToCrash();
		// 50 steps of 40 ms make the two seconds; 49 steps after game over shows, the button still
		// waits one height above the top edge.
		steps(21 + 49);
		assertEquals(-game.btn_like.getHeight(), game.btn_like.y, 0);
		steps(1 + 20);
		// One more step and the 20 after it end with the button at y 0.
		assertEquals(0, game.btn_like.y, 0);

		tap(game.btn_like);
		assertEquals("https://www.facebook.com/" + game.getString(R.string.facebook_page_name), shadowOf(game).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
		tap(game.btn_like);
		assertEquals("fb://page/" + game.getString(R.string.facebook_page_id), shadowOf(game).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(game.btn_like);
		// With checkActivities true, no activity resolves the link, so the game toasts
		// unable_to_reach_page.
		assertEquals(game.getString(R.string.unable_to_reach_page), ShadowToast.getTextOfLatestToast());
	}

	@Test public void musicPausesOffScreenAndResumesOnlyInARun()
	{
		toRun();
		assertTrue(Player.musicPlaying(game.audio));
		controller.pause().stop();
		assertFalse(Player.musicPlaying(game.audio));
		controller.restart().resume();
		assertTrue(Player.musicPlaying(game.audio));
		game.onBackPressed();
		tap(game.btn_yes);
		controller.pause().stop().restart().resume();
		// After leaving to the menu, resuming keeps the music silent; it plays again only in a
		// run.
		assertFalse(Player.musicPlaying(game.audio));
	}
}
