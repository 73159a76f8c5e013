package com.jalmetro.axierunslp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGameTest
{
	MainGame game;

	@Before public void launch()
	{
		PlayGames.available = true;
		PlayGames.scores.clear();
		PlayGames.achievements.clear();
		game = start();
	}

	MainGame start()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		return Robolectric.buildActivity(MainGame.class).setup().get();
	}

	void steps(int count)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L*count));
	}

	/** Taps the instance and runs the steps that finish its animation. */
	void tap(Instance instance)
	{
		Player.tap(game, instance);
		steps(2);
	}

	void toMenu()
	{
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
		while(!game.game_over){
			steps(1);
			count++;
		}
		return count;
	}

	boolean played(int sound)
	{
		return shadowOf(game.audio.sp).wasResourcePlayed(sound);
	}

	void setBestScore(int best)
	{
		game.leaderboardmanager.updateScore(best, false, game.getString(R.string.leaderboard_id));
	}

	int pixel(float x, float y)
	{
		Bitmap screen = Bitmap.createBitmap(game.ScreenWidth(), game.ScreenHeight(), Bitmap.Config.ARGB_8888);
		game.Draw(new Canvas(screen));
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
		assertEquals(x - 3*0.01f*game.ScreenWidth(), game.plane.x, 0.01f);
		assertEquals(top + 3*0.04f*game.ScreenHeight(), game.y_offset, 0.01f);
		Player.release(game, game.btn_left);
		steps(2);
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
		assertEquals(frozenTop, game.y_offset, 0);
		steps(1);
		assertEquals(game.GAMEOVER, game.state);
	}

	@Test public void leavingTheScreenCrashesThePlane()
	{
		toRun();
		game.plane.x = 0.015f*game.ScreenWidth();
		Player.press(game, game.btn_left);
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
}
