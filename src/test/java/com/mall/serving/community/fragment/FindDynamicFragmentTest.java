package com.mall.serving.community.fragment;

import static com.mall.serving.community.activity.IndexActivityTest.home;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static com.mall.serving.community.activity.IndexActivityTest.page;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.view.R;

import org.junit.Test;

import server.MallServer;

public class FindDynamicFragmentTest extends ServerTestBase {

	/** 发现 → 动态: the praise of a post is stored for the user and counted on the row. */
	@Test
	public void praiseStored() throws Exception {
		login("test01");
		JsonObject post = new JsonObject();
		post.addProperty("userId", "test02");
		post.addProperty("content", "今天去爬山");
		post.addProperty("createTime", "2026-12-16 10:00:00");
		final String id = MallServer.str(server().add("dynamics", "id", post), "id");
		IndexActivity index = home();
		index.findViewById(R.id.rb_find).performClick();
		idle(100);
		index.findViewById(R.id.rb_dynamic).performClick();
		idle(100);
		final ListView posts = list(page(index, R.id.pager, 2));
		waitFor(() -> posts.getAdapter().getCount() == 1);
		View row = posts.getAdapter().getView(0, null, posts);
		final TextView praise = (TextView) row.findViewById(R.id.message_board_praise);
		assertEquals("0", praise.getText().toString());
		praise.performClick();
		waitFor(() -> "1".equals(praise.getText().toString()));
		assertEquals("test01", MallServer.str(server().where("praises", "mid", id).get(0), "userId"));
	}
}
