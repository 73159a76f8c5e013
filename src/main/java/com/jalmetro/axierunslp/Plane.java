package com.jalmetro.axierunslp;

import android.graphics.BitmapFactory;

import com.jalmetro.nudge.Instance;
import com.jalmetro.nudge.Screen;
import com.jalmetro.nudge.Sprite;

/** The player's plane. It flies at a fixed height and moves sideways by speedx each step. */
public class Plane extends Instance
{
	/** One image per plane; plane 2 and 3 are unlocked by the best score. */
	public static final int[] PLANE_IMG_REFERENCE = {R.drawable.plane1, R.drawable.plane2, R.drawable.plane3};
	public static Sprite[] plane_sprite;

	public float speedx = 0;
	public float accelerationx = 0;

	/**
	 * Builds one sprite per image, centred on the plane's position. A plane is 15% of the width
	 * wide, so it fits a hole of 35% with room to steer.
	 */
	public static void generateSprites(Screen screen)
	{
		plane_sprite = new Sprite[PLANE_IMG_REFERENCE.length];
		for(int i = 0; i < PLANE_IMG_REFERENCE.length; i++){
			plane_sprite[i] = new Sprite(BitmapFactory.decodeResource(screen.getResources(), PLANE_IMG_REFERENCE[i]), screen.ScreenWidth()*0.15f);
			plane_sprite[i].setAnchor(0.5f, 0.5f);
		}
	}

	public Plane(Screen screen, float x, float y, int type)
	{
		super(plane_sprite[type], x, y, screen, false);
	}

	public void setPlaneType(int type)
	{
		sprite = plane_sprite[type];
	}

	@Override public void Update()
	{
		super.Update();
		x += speedx;
		speedx += accelerationx;
	}
}
