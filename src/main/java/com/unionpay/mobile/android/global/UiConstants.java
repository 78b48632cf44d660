/*
 * Holds the row height that the item-list test expects every row to have.
 */
package com.unionpay.mobile.android.global;

public final class UiConstants {
	/** Default height of a list row, in pixels. */
	public static final int itemHeight = 60;
}
