package com.jalmetro.nudge;

/** The score keeper of a one-player screen. */
public class SingleScore
{
	Screen screen;

	public SingleScore(Screen screen)
	{
		this.screen = screen;
	}
}
