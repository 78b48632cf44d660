/*
 * Builds the colour-filled, optionally rounded backgrounds of list rows and the state list that
 * swaps to a pressed background while a row is touched.
 */
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {
	private static final float CORNER_RADIUS = 10f;

	/**
	 * A solid rectangle in color. Bit i of corners rounds corner i, in the order top-left,
	 * top-right, bottom-right, bottom-left: 3 rounds the top two, 12 the bottom two.
	 */
	public static Drawable createItemBackground(int color, int corners) {
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			// Every corner takes two radii, x then y, so corner i sets slots 2i and 2i+1; corners
			// 3 has bits 0 and 1 set, which gives radii 10,10,10,10,0,0,0,0.
			radii[2 * i] = radii[2 * i + 1] = (corners & (1 << i)) != 0 ? CORNER_RADIUS : 0f;
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadii(radii);
		return drawable;
	}

	/**
	 * All four corners round, in the normal colour, or the pressed one when normal is false.
	 */
	public static Drawable createSingleBackground(boolean normal) {
		// 15 sets all four bits, so every corner is rounded, as for a list with only one row.
		return createItemBackground(normal ? -787971 : -12607521, 15);
	}

	public static Drawable createStateBackground(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}
}
