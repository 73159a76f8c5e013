/*
 * Draws a progress bar in three layers: a background, a fill covering progress percent of the
 * width from the left, and a 2-pixel outline on top.
 */
package com.jalmetro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A bar centred on x, y that fills from the left as the progress goes from 0 to 100. */
public class LoadingBar
{
	public float x;
	public float y;
	int width;
	int height;
	int progress = 0;
	Paint back = new Paint();
	Paint fore = new Paint();
	Paint overlay = new Paint();

	public LoadingBar(Screen screen, int backColour, int foreColour, int overlayColour, float x, float y)
	{
		this.x = x;
		this.y = y;
		// A thirtieth of the screen height, never under 4 pixels: 600 pixels high gives 20, and 90
		// gives 4.
		height = Math.max(4, screen.ScreenHeight()/30);
		back.setColor(backColour);
		fore.setColor(foreColour);
		overlay.setColor(overlayColour);
		overlay.setStyle(Paint.Style.STROKE);
		overlay.setStrokeWidth(2);
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public void draw(Canvas canvas)
	{
		float left = x - width/2f;
		float top = y - height/2f;
		canvas.drawRect(left, top, left + width, top + height, back);
		// With width 200 and progress 50 the fill ends 100 pixels right of left; until setWidth
		// runs, the width is 0 and nothing shows.
		canvas.drawRect(left, top, left + width*progress/100f, top + height, fore);
		canvas.drawRect(left, top, left + width, top + height, overlay);
	}
}
