package com.jalmetro.nudge;

/** Calls back once a delay has passed, counting only the steps in which update() is called. */
public class Timer
{
	long remaining;
	Callback callback;

	public void delay(long ms, Callback callback)
	{
		remaining = ms;
		this.callback = callback;
	}

	/** Advances the delay by one step of the game loop. */
	public void update()
	{
		if(callback == null){
			return;
		}
		remaining -= Screen.STEP_MS;
		if(remaining <= 0){
			Callback ready = callback;
			callback = null;
			ready.onReady(this);
		}
	}
}
