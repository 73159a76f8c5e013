package com.jalmetro.nudge;

/**
 * Moves a value from one number to another in a given count of steps, one per next(), and tells
 * its listener when the last step is done.
 */
public class Animator
{
	public interface AnimationReadyListener
	{
		void onReady();
	}

	float from;
	float to;
	int steps;
	int step = 0;
	AnimationReadyListener listener;

	public Animator(float from, float to, int steps, AnimationReadyListener listener)
	{
		this.from = from;
		this.to = to;
		this.steps = Math.max(1, steps);
		this.listener = listener;
	}

	/** Advances one step and returns the value reached. */
	public float next()
	{
		step++;
		return from + (to - from)*step/steps;
	}

	public boolean isDone()
	{
		return step >= steps;
	}

	public void ready()
	{
		if(listener != null){
			listener.onReady();
		}
	}
}
