/*
 * Builds one horizontal row: up to three optional icons around a text view that takes the leftover
 * width. The text view is also a click target of its own and carries the row's position in its
 * tag. The list layout fills the row through setText, setPosition and setContentClickListener.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of an ItemListLayout: left icon, item icon, text (the row's content) and arrow; each
 * icon is shown only when it is not null.
 */
final class ListItemView extends LinearLayout {
	private final TextView content;

	ListItemView(Context context, Drawable leftIcon, Drawable itemIcon, Drawable arrow) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		addIcon(leftIcon);
		addIcon(itemIcon);
		content = new TextView(context);
		// A width of 0 with weight 1 gives the text all the space the icons leave, so the arrow
		// stays at the right edge.
		addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		addIcon(arrow);
	}

	private void addIcon(Drawable drawable) {
		// A null drawable adds no view, so child indexes shift; with no icons the text is child 0,
		// and it is the last child only when the arrow is null.
		if (null != drawable) {
			ImageView icon = new ImageView(getContext());
			icon.setImageDrawable(drawable);
			addView(icon);
		}
	}

	final void setText(String text) {
		content.setText(text);
	}

	final void setContentClickListener(View.OnClickListener listener) {
		content.setOnClickListener(listener);
	}

	/**
	 * Tags the content with the row's position, for its click listener.
	 */
	final void setPosition(int position) {
		// The position is stored as a boxed Integer, so a listener must cast the tag back to
		// Integer.
		content.setTag(position);
	}
}
