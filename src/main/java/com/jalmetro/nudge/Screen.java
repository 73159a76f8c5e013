package com.jalmetro.nudge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-screen game activity. Its loop runs on the main Looper, one step every STEP_MS: once the
 * view has its size Start() runs, then LoadElements once a step until it returns 100, then Step().
 * Each step redraws the view, which calls Draw.
 */
public abstract class Screen extends Activity
{
	/** Length of one step of the game loop, in milliseconds. */
	public static final int STEP_MS = 40;

	public int state;
	public Activity activity;
	public float cameraY = 0;
	public AdvertHelper advertHelper;
	public int ad_counter = 0;
	public boolean wait_dont_show_adbanner_now = false;

	boolean debug = false;
	boolean started = false;
	int loadingPercent = 0;
	View view;
	Handler handler = new Handler(Looper.getMainLooper());
	Paint debugPaint = new Paint();

	Runnable loop = new Runnable() {
		@Override public void run() {
			if(view.getWidth()>0){
				if(!started){
					started = true;
					Start();
				}else if(loadingPercent<100){
					loadingPercent = LoadElements(loadingPercent);
				}else{
					Step();
				}
				view.invalidate();
			}
			handler.postDelayed(this, STEP_MS);
		}
	};

	public void setDebugMode(boolean debug)
	{
		this.debug = debug;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		view = new GameView(this);
		setContentView(view);
	}

	@Override protected void onResume()
	{
		super.onResume();
		handler.removeCallbacks(loop);
		handler.postDelayed(loop, STEP_MS);
	}

	@Override protected void onPause()
	{
		handler.removeCallbacks(loop);
		super.onPause();
	}

	@Override public void onBackPressed()
	{
		BackPressed();
	}

	public void Start()
	{
	}

	public abstract int LoadElements(int percentage);

	public void Step()
	{
	}

	/** Draws the debug line over the game when debug mode is on. */
	public void Draw(Canvas canvas)
	{
		if(debug){
			debugPaint.setColor(Color.RED);
			debugPaint.setTextSize(ScreenHeight()*0.03f);
			canvas.drawText("state " + state + " loading " + loadingPercent, 0, ScreenHeight()*0.03f, debugPaint);
		}
	}

	public abstract void onTouch(float x, float y, MotionEvent event);

	public abstract void BackPressed();

	public void Exit()
	{
		finish();
	}

	public int getLoadingPercent()
	{
		return loadingPercent;
	}

	public int ScreenWidth()
	{
		return view.getWidth();
	}

	public int ScreenHeight()
	{
		return view.getHeight();
	}

	public int getColorRef(int id)
	{
		return getResources().getColor(id, getTheme());
	}

	/** Banners need a banner view, which no screen here has; only the interstitial is set up. */
	public void initAds(String bannerId, String interstitialId)
	{
		advertHelper = new AdvertHelper(this, interstitialId);
	}

	class GameView extends View
	{
		GameView(Context context)
		{
			super(context);
		}

		@Override protected void onDraw(Canvas canvas)
		{
			if(started){
				Draw(canvas);
			}
		}

		@Override public boolean onTouchEvent(MotionEvent event)
		{
			if(started){
				onTouch(event.getX(), event.getY(), event);
			}
			return true;
		}
	}
}
