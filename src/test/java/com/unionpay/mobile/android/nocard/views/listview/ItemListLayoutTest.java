/*
 * Checks that ItemListLayout builds one row per item on reload, gives rows backgrounds by their
 * position, reports row and text clicks to its listener, and shows the first drawable on rows of
 * type 0. The layout helper records every listener call as a string in actions, in order.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.mobile.android.global.UiConstants;
import com.unionpay.mobile.android.model.CardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemListLayoutTest {
	private final List<String> actions = new ArrayList<>();

	private ItemListLayout layout(CardItem... items) {
		return new ItemListLayout(RuntimeEnvironment.getApplication(), Arrays.asList(items),
				new ItemListLayout.ItemActionListener() {
					public void onItemClick(int idx) {
						actions.add("click " + idx);
					}

					public void onItemRemove(int idx) {
						actions.add("remove " + idx);
					}
				});
	}

	private static ItemListLayout reloaded(ItemListLayout layout) {
		layout.reload();
		return layout;
	}

	private static ViewGroup row(ItemListLayout layout, int position) {
		return (ViewGroup) layout.getChildAt(position);
	}

	private static TextView content(ViewGroup row) {
		// Takes the row's last child as its text, which holds only while the row has no arrow
		// after the text.
		return (TextView) row.getChildAt(row.getChildCount() - 1);
	}

	/** The row's background in the given state, as its colour and its mask of round corners. */
	private static String background(ViewGroup row, int... state) {
		// Reverses DrawableUtils' corner mask. setState makes the state list pick its current
		// drawable, and a corner counts when both of its radii are non-zero. For example, a top
		// row with radii 10,10,10,10,0,0,0,0 gives bits 0 and 1, which is 3.
		Drawable background = row.getBackground();
		background.setState(state);
		GradientDrawable shape = (GradientDrawable) background.getCurrent();
		float[] radii = shape.getCornerRadii();
		int corners = 0;
		for (int i = 0; i < 4; i++) {
			corners |= radii[2 * i] > 0 && radii[2 * i + 1] > 0 ? 1 << i : 0;
		}
		return shape.getColor().getDefaultColor() + "/" + corners;
	}

	@Test
	public void reloadMakesRoundedRows() {
		ItemListLayout layout = reloaded(layout(new CardItem(1, "a"), new CardItem(1, "b"), new CardItem(1, "c")));
		assertEquals(3, layout.getChildCount());
		int pressed = android.R.attr.state_pressed;
		// The first row rounds its top two corners (3), the middle row none (0) and the last row
		// its bottom two (12); a single row rounds all four (15).
		String[] corners = { "3", "0", "12" };
		for (int i = 0; i < 3; i++) {
			assertEquals("abc".substring(i, i + 1), content(row(layout, i)).getText().toString());
			assertEquals(UiConstants.itemHeight, row(layout, i).getLayoutParams().height);
			assertEquals("-787971/" + corners[i], background(row(layout, i)));
			assertEquals("-12607521/" + corners[i], background(row(layout, i), pressed));
		}

		ItemListLayout single = reloaded(layout(new CardItem(1, "a")));
		assertEquals("-787971/15", background(row(single, 0)));
		assertEquals("-12607521/15", background(row(single, 0), pressed));

		// An empty list, and a null list with a null listener, both give no rows rather than
		// failing.
		assertEquals(0, reloaded(layout()).getChildCount());
		assertEquals(0, reloaded(new ItemListLayout(RuntimeEnvironment.getApplication(), null, null)).getChildCount());
	}

	@Test
	public void clicksReportRowAndContentActions() {
		ItemListLayout layout = reloaded(layout(new CardItem(1, "a"), new CardItem(1, "b"), new CardItem(1, "c")));
		// The row click must be reported as a click and the text click only as a remove; actions
		// holds exactly two entries, so the text click does not also count as a row click.
		row(layout, 1).performClick();
		content(row(layout, 2)).performClick();
		assertEquals(Arrays.asList("click 1", "remove 2"), actions);
	}

	@Test
	public void typeZeroRowsShowTheFirstDrawable() {
		ItemListLayout layout = layout(new CardItem(0, "card"), new CardItem(1, "new"));
		Drawable icon = new ColorDrawable(Color.BLUE);
		// Only the first drawable is used for type 0; the type 1 row has just its text child, so
		// neither drawable appears on it.
		layout.setDrawables(Arrays.asList(icon, new ColorDrawable(Color.RED)));
		reloaded(layout);
		assertSame(icon, ((ImageView) row(layout, 0).getChildAt(0)).getDrawable());
		assertEquals(1, row(layout, 1).getChildCount());
	}
}
