package com.jalmetro.axierunslp;

/**
 * The level. Each row of OBSTACLES, top row first, lists the centres of its holes as fractions
 * of the width, ascending. Each star is {x fraction, row counted from the bottom row = 1}.
 */
public class Configuration
{
	public static final float[][] OBSTACLES = {
			{0.3f},
			{0.35f, 0.8f},
			{0.4f},
			{0.45f},
			{0.5f},
	};

	public static final float[][] STARS = {
			{0.5f, 1},
			{0.4f, 3},
			{0.3f, 5},
	};
}
