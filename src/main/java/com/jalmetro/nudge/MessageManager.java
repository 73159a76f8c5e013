package com.jalmetro.nudge;

import android.graphics.Canvas;

import java.util.ArrayList;

/** The messages shown over the game, each an Instance. */
public class MessageManager
{
	ArrayList<Instance> messages = new ArrayList<Instance>();

	public void update()
	{
		for(Instance message : messages){
			message.Update();
		}
	}

	public void draw(Canvas canvas)
	{
		for(Instance message : messages){
			message.draw(canvas);
		}
	}

	public void removeAllMessages()
	{
		messages.clear();
	}
}
