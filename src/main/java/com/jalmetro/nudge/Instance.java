package com.jalmetro.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A sprite placed at x, y. Its anchor starts as the sprite's; its scale is in percent. Unless it
 * is fixed, it moves with the screen's camera.
 */
public class Instance
{
	public Sprite sprite;
	public float x;
	public float y;
	Screen screen;
	boolean fixed;
	float anchorX;
	float anchorY;
	float scale = 100;
	Animator scaling;
	Animator movingX;
	Animator movingY;
	int pressedPointer = -1;
	boolean released = false;
	Animator.AnimationReadyListener pendingListener;
	Paint highlight;

	public Instance(Sprite sprite, float x, float y, Screen screen, boolean fixed)
	{
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.screen = screen;
		this.fixed = fixed;
		anchorX = sprite.anchorX;
		anchorY = sprite.anchorY;
	}

	public void setAnchor(float x, float y)
	{
		anchorX = x;
		anchorY = y;
	}

	public void setScale(float percent)
	{
		scale = percent;
	}

	public void animateScale(float percent, int steps)
	{
		scaling = new Animator(scale, percent, steps, null);
	}

	public void animatePosition(float x, float y, int steps, Animator.AnimationReadyListener listener)
	{
		movingX = new Animator(this.x, x, steps, null);
		movingY = new Animator(this.y, y, steps, listener);
	}

	/** Advances the running animations; a finished one tells its listener. */
	public void Update()
	{
		if(released && scaling == null){
			released = false;
			scaling = new Animator(scale, 100, 1, pendingListener);
		}
		if(scaling != null){
			Animator animator = scaling;
			scale = animator.next();
			if(animator.isDone()){
				scaling = null;
				animator.ready();
			}
		}
		if(movingY != null){
			Animator animator = movingY;
			x = movingX.next();
			y = animator.next();
			if(animator.isDone()){
				movingX = null;
				movingY = null;
				animator.ready();
			}
		}
	}

	public float getWidth()
	{
		return sprite.getWidth()*scale/100;
	}

	public float getHeight()
	{
		return sprite.getHeight()*scale/100;
	}

	/** The box the instance covers on the screen. */
	RectF box()
	{
		float left = x - anchorX*getWidth();
		float top = y - anchorY*getHeight() - (fixed ? 0 : screen.cameraY);
		return new RectF(left, top, left + getWidth(), top + getHeight());
	}

	public void draw(Canvas canvas)
	{
		draw(canvas, highlight);
	}

	public void draw(Canvas canvas, Paint paint)
	{
		if(scale > 0){
			canvas.drawBitmap(sprite.bitmap, null, box(), paint);
		}
	}

	/** Whether a pointer is held down on the instance. */
	public boolean isTouched(MotionEvent event)
	{
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_CANCEL){
			return false;
		}
		RectF box = box();
		for(int i = 0; i < event.getPointerCount(); i++){
			boolean lifted = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && i == event.getActionIndex();
			if(!lifted && box.contains(event.getX(i), event.getY(i))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Tracks the pointer that goes down on the instance. Returns 1 when that pointer goes up on
	 * it, -1 when it goes up elsewhere or is cancelled, and 0 otherwise.
	 */
	int press(MotionEvent event)
	{
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		boolean on = box().contains(event.getX(index), event.getY(index));
		if((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && on){
			pressedPointer = event.getPointerId(index);
		}else if(action == MotionEvent.ACTION_CANCEL && pressedPointer != -1){
			pressedPointer = -1;
			return -1;
		}else if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && event.getPointerId(index) == pressedPointer){
			pressedPointer = -1;
			return on ? 1 : -1;
		}
		return 0;
	}

	/**
	 * Grows while pressed. Released on the instance, it shrinks back and, once that is done in
	 * Update(), tells the listener; released elsewhere, it only shrinks back.
	 */
	public void expandOnTouch(MotionEvent event, Animator.AnimationReadyListener listener)
	{
		boolean wasPressed = pressedPointer != -1;
		int result = press(event);
		if(!wasPressed && pressedPointer != -1){
			scaling = new Animator(scale, 120, 2, null);
		}else if(result != 0){
			scaling = null;
			released = true;
			pendingListener = result == 1 ? listener : null;
		}
	}

	/** Shows the instance in the colour while pressed and tells the listener when released on it. */
	public void highlightOnTouch(MotionEvent event, int colour, Animator.AnimationReadyListener listener)
	{
		int result = press(event);
		if(pressedPointer != -1){
			highlight = new Paint();
			highlight.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
		}else{
			highlight = null;
		}
		if(result == 1){
			listener.onReady();
		}
	}

	/**
	 * Whether the instance's box meets the rectangle. With touching true, boxes that only share
	 * an edge count as meeting.
	 */
	public boolean CollidedWith(int x, int y, int width, int height, boolean touching)
	{
		float left = this.x - anchorX*getWidth();
		float top = this.y - anchorY*getHeight();
		float right = left + getWidth();
		float bottom = top + getHeight();
		if(touching){
			return left <= x + width && x <= right && top <= y + height && y <= bottom;
		}
		return left < x + width && x < right && top < y + height && y < bottom;
	}
}
