/*
 * An immutable pair of an int type and a text, read through getters; neither value is checked, so
 * the text may be null.
 */
package com.unionpay.mobile.android.model;

/**
 * One entry of an item list; type 0 shows the list's icon.
 */
public final class CardItem {
	private final int type;
	private final String text;

	public CardItem(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final int getType() {
		return type;
	}

	public final String getText() {
		return text;
	}
}
