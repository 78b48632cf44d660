/*
 * Forwards a click on a whole row to ItemListLayout.notifyItemClick with the clicked view; the
 * list test expects this to reach onItemClick with the row's index.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

/**
 * A row's click, reported to its layout.
 */
final class ItemClickHandler implements View.OnClickListener {
	private final ItemListLayout layout;

	ItemClickHandler(ItemListLayout layout) {
		this.layout = layout;
	}

	public final void onClick(View view) {
		layout.notifyItemClick(view);
	}
}
