/*
 * Checks the category screens against the server data. ProductCateFrame, given cateid 1, lists two
 * exchange products, and its 手机 button starts ProductListActivity with cateid 3.
 * ProductListActivity lists that category's second-level categories, and tapping one starts
 * ProductListFrame with the category's id under catId. The second test builds each next screen
 * from the intent the previous one started.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mall.ServerTestBase;
import com.mall.model.Category;
import com.mall.model.MainProduct;
import com.mall.model.Prouct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductCateFrameTest extends ServerTestBase {

	/** The exchange products of category 1 (数码); the 手机 button opens its second-level categories. */
	@Test
	public void exchangeProductsAndCategoryButton() throws Exception {
		ProductCateFrame frame = Robolectric.buildActivity(ProductCateFrame.class,
				new Intent().putExtra("cateid", "1")).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.pct_frame_listview);
		// The list is read only once waitFor sees an adapter set on it.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("换购相机包", ((Prouct) list.getAdapter().getItem(0)).getName());

		frame.findViewById(R.id.productcate_ph).performClick();
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
		// "3" is the id of 手机, the same extra the second test passes to ProductListActivity.
		assertEquals("3", next.getStringExtra("cateid"));
	}

	/** The second-level categories of 手机; one opens the list of its products. */
	@Test
	public void secondLevelCategories() throws Exception {
		ProductListActivity frame = Robolectric.buildActivity(ProductListActivity.class,
				new Intent().putExtra("cateid", "3")).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.productClass1);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("智能手机", ((Category) list.getAdapter().getItem(0)).getCategoryName());

		// The row view is built through getView with a null convertView, and the click goes to
		// that row itself rather than through performItemClick.
		list.getAdapter().getView(0, null, list).performClick();
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(ProductListFrame.class.getName(), next.getComponent().getClassName());
		// This extra is named catId with a capital I, unlike the cateid the other screens take.
		assertEquals("13", next.getStringExtra("catId"));
		ProductListFrame products = Robolectric.buildActivity(ProductListFrame.class, next).setup().get();
		final ListView shown = (ListView) products.findViewById(R.id.prodShow);
		// The condition needs both the adapter and its count of 2 before the first product is
		// read.
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2);
		assertEquals("青春版手机", ((MainProduct) shown.getAdapter().getItem(0)).getName());
	}
}
