/*
 * Forwards a click on a row's text to notifyItemRemove on the layout, reached through the adapter;
 * the list test expects that click to reach onItemRemove with the row's position, not onItemClick.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

/**
 * A click on a row's content: the row's second action, reported to the adapter's layout.
 */
final class ItemSelectHandler implements View.OnClickListener {
	private final ItemListLayout.ItemAdapter adapter;

	ItemSelectHandler(ItemListLayout.ItemAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View view) {
		adapter.getLayout().notifyItemRemove(view);
	}
}
