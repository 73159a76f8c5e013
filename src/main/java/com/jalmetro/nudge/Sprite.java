package com.jalmetro.nudge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * An image to draw, made from a bitmap or a line of text. Its anchor is the point of the image,
 * as fractions of its size, that is placed at the position it is drawn at.
 */
public class Sprite
{
	Bitmap bitmap;
	float anchorX = 0;
	float anchorY = 0;

	/** The bitmap scaled to the given width, its aspect kept. */
	public Sprite(Bitmap source, float width)
	{
		int w = Math.max(1, Math.round(width));
		int h = Math.max(1, Math.round(width*source.getHeight()/source.getWidth()));
		bitmap = Bitmap.createScaledBitmap(source, w, h, true);
	}

	public Sprite(String text, int size, Typeface font, int colour)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setTypeface(font);
		paint.setColor(colour);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		bitmap = Bitmap.createBitmap((int)Math.ceil(paint.measureText(text)) + 1, (int)Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
	}

	/**
	 * Puts a filled shape of the given size behind the image, which stays centred on it. Shape 1
	 * is a rounded rectangle, any other a plain one.
	 */
	public void addBackground(int shape, int colour, int width, int height)
	{
		Bitmap result = Bitmap.createBitmap(Math.max(width, bitmap.getWidth()), Math.max(height, bitmap.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(colour);
		RectF box = new RectF(0, 0, result.getWidth(), result.getHeight());
		if(shape == 1){
			canvas.drawRoundRect(box, width*0.2f, width*0.2f, paint);
		}else{
			canvas.drawRect(box, paint);
		}
		canvas.drawBitmap(bitmap, (result.getWidth() - bitmap.getWidth())/2f, (result.getHeight() - bitmap.getHeight())/2f, null);
		bitmap = result;
	}

	public void setAnchor(float x, float y)
	{
		anchorX = x;
		anchorY = y;
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public void draw(Canvas canvas, float x, float y)
	{
		canvas.drawBitmap(bitmap, x - anchorX*getWidth(), y - anchorY*getHeight(), null);
	}
}
