/*
 * Builds a vertical stack of rows from a list of CardItem by adding every adapter view as a direct
 * child, rather than using a scrolling list. reload creates the adapter once and then calls
 * layoutItems, which discards all rows and rebuilds them, each with rounded or square backgrounds
 * chosen by its place in the list. Each row's tag holds its position. notifyItemClick and
 * notifyItemRemove read that tag and pass it to the ItemActionListener.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.global.UiConstants;
import com.unionpay.mobile.android.model.CardItem;
import com.unionpay.mobile.android.utils.DrawableUtils;

import java.util.List;

public final class ItemListLayout extends LinearLayout {
	private Context context = null;

	private List<CardItem> items = null;

	private ItemAdapter adapter = null;

	/**
	 * -1 means the shared default height is used.
	 */
	private int customItemHeight = -1;
	private static final int defaultItemHeight = UiConstants.itemHeight;

	ItemActionListener itemListener = null;

	private Drawable iconDrawable = null;

	private List<Drawable> drawables = null;

	private Drawable arrowDrawable = null;

	public ItemListLayout(Context context, List<CardItem> items,
			ItemActionListener listener) {
		super(context);
		this.context = context;
		this.items = items;
		this.itemListener = listener;

		setOrientation(VERTICAL);
	}

	/**
	 * 通知列表项点击，位置取自 view 的 tag
	 */
	void notifyItemClick(View view) {
		if (itemListener != null) {
			// Requires an Integer tag on the view. Rows get one in getView.
			itemListener.onItemClick((Integer) view.getTag());
		}
	}

	/**
	 * 通知列表项的第二个动作，位置取自 view 的 tag
	 */
	void notifyItemRemove(View view) {
		if (itemListener != null) {
			itemListener.onItemRemove((Integer) view.getTag());
		}
	}

	/**
	 * adapter must already exist, which reload ensures. Each row gets the same height from
	 * LayoutParams. The background arguments depend on position: with 3 items, i=0 uses 3, i=1
	 * uses 0 and i=2 uses 12. A single item uses createSingleBackground instead.
	 */
	public final void layoutItems() {
		removeAllViews();

		// 列表项个数
		int itemNum = adapter.getCount();
		int itemHeight = -1 == customItemHeight ? defaultItemHeight
				: customItemHeight;
		LayoutParams lParam = new LayoutParams(LayoutParams.FILL_PARENT,
				itemHeight);

		for (int i = 0; i < itemNum; i++) {
			// 绘制列表项
			View itemView = adapter.getView(i, null, null);
			itemView.setOnClickListener(new ItemClickHandler(this));
			addView(itemView, lParam);

			Drawable normalDrawable = null;
			Drawable pressedDrawable = null;

			if (1 == itemNum) {
				normalDrawable = DrawableUtils.createSingleBackground(true);
				pressedDrawable = DrawableUtils.createSingleBackground(false);
			} else if (0 == i) {
				normalDrawable = DrawableUtils.createItemBackground(-787971, 3);
				pressedDrawable = DrawableUtils.createItemBackground(-12607521, 3);
			} else if (itemNum - 1 == i) {
				normalDrawable = DrawableUtils.createItemBackground(-787971, 12);
				pressedDrawable = DrawableUtils.createItemBackground(-12607521, 12);
			} else {
				normalDrawable = DrawableUtils.createItemBackground(-787971, 0);
				pressedDrawable = DrawableUtils.createItemBackground(-12607521, 0);
			}

			itemView.setBackgroundDrawable(DrawableUtils.createStateBackground(
					normalDrawable, pressedDrawable));
		}
	}

	/**
	 * The list replaces the current icons, and both other drawables are cleared. Only element 0 of
	 * the list is read, so the list must not be empty when any item has type 0. It takes effect on
	 * the next reload.
	 */
	public final void setDrawables(List<Drawable> drawables) {
		iconDrawable = null;
		this.drawables = drawables;
		arrowDrawable = null;
	}

	/**
	 * 重新创建列表项内容
	 */
	public final void reload() {
		if (null == adapter)
			adapter = new ItemAdapter();

		layoutItems();
	}

	/**
	 * 适配器
	 */
	final class ItemAdapter extends BaseAdapter {
		public final int getCount() {
			// Null and empty lists both give 0 rows, so layoutItems just clears the layout.
			return null != items && items.size() > 0 ? items.size() : 0;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ListItemView lView = null;
			if (null != parent)
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			if (null == convertView) {
				Drawable itemIcon = null;
				// Only type-0 items get the icon from drawables.
				if (0 == items.get(position).getType() && null != drawables) {
					itemIcon = drawables.get(0);
				}

				lView = new ListItemView(context, iconDrawable, itemIcon,
						arrowDrawable);
				lView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			} else {
				lView = (ListItemView) convertView;
			}

			lView.setTag(position);

			// item内容
			lView.setText(items.get(position).getText());

			// 主体点击事件
			lView.setContentClickListener(new ItemSelectHandler(this));

			lView.setPosition(position);

			return lView;
		}

		final ItemListLayout getLayout() {
			return ItemListLayout.this;
		}
	}

	/**
	 * 列表项点击事件响应
	 */
	public interface ItemActionListener {
		/**
		 * idx is the row position stored in the view's tag, not an item id.
		 */
		public void onItemClick(int idx);

		public void onItemRemove(int idx);
	}
}
