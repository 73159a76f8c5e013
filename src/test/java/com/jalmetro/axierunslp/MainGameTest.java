package com.jalmetro.axierunslp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainGameTest
{
	MainGame game;

	@Before public void launch()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		game = Robolectric.buildActivity(MainGame.class).setup().get();
	}

	void steps(int count)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L*count));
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
}
