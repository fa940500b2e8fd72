package com.mall.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.model.MainProduct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewProductFrameTest extends ServerTestBase {

	/** The hot products, best-selling first, 11 a page; the panel holds the first-level categories, and one of them
	 * reloads the list with the products of its second-level ones. */
	@Test
	public void productsOfACategory() throws Exception {
		NewProductFrame frame = Robolectric.buildActivity(NewProductFrame.class).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.prodShow);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("数据线", ((MainProduct) list.getAdapter().getItem(0)).getName());

		final View fenlei = frame.findViewById(R.id.pl_frame_fenlei);
		final View line = frame.findViewById(R.id.pl_selected_line);
		final LinearLayout panel = (LinearLayout) frame.findViewById(R.id.pl_selected_dataLine);
		// the categories load beside the first page: the panel is opened again until they are there
		waitFor(() -> {
			if (line.getVisibility() == View.VISIBLE)
				fenlei.performClick();
			fenlei.performClick();
			return panel.getChildCount() == 11;
		});
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("全部分类", ((TextView) panel.getChildAt(0)).getText().toString());
		for (int i = 0; i < panel.getChildCount(); i++)
			if ("女装".equals(((TextView) panel.getChildAt(i)).getText().toString()))
				panel.getChildAt(i).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("碎花连衣裙", ((MainProduct) list.getAdapter().getItem(0)).getName());
		assertEquals("长款连衣裙", ((MainProduct) list.getAdapter().getItem(1)).getName());
		assertEquals(View.GONE, frame.findViewById(R.id.pl_selected_line).getVisibility());
	}
}
