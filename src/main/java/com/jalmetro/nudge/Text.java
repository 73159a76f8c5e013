/*
 * Lays text out with StaticLayout at the given width, alignment and spacing, draws it by moving
 * the canvas origin to x, y, and returns the layout so callers can measure the drawn block.
 */
package com.jalmetro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Draws text wrapped to a width, its top at y. */
public class Text
{
	public static final Layout.Alignment ALIGN_CENTER = Layout.Alignment.ALIGN_CENTER;

	public static StaticLayout drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, Layout.Alignment align)
	{
		return drawText(canvas, paint, text, x, y, width, 1, align);
	}

	/** The spacing multiplies the height of each line. */
	public static StaticLayout drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, float spacing, Layout.Alignment align)
	{
		// The cast cuts the width to whole pixels: 200.9 wraps at 200.
		StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), (int)width)
				.setAlignment(align)
				.setLineSpacing(0, spacing)
				.build();
		// restore undoes the translate, so later draws on the same canvas keep their own origin.
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
		return layout;
	}
}
