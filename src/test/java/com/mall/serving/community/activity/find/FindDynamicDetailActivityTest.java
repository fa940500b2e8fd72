/*
 * Follows one dynamic by test02, as seen by test01. The dynamic is seeded on the server and listed
 * on test02's user page. A praise tap is checked both in the redrawn view and on the server. The
 * row then opens the detail screen, where a comment and a reply to it are sent and read back. The
 * last step taps praise on the comment row and expects the list to show a praise entry by test01
 * in place of the comments. The private text helper renders fresh rows, so each check reads the
 * adapter's current data.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.MallServer;

public class FindDynamicDetailActivityTest extends ServerTestBase {

	/** test02's dynamic: praised from the list, opened, commented, the comment replied to; both tabs read back. */
	@Test
	public void praiseCommentAndReply() throws Exception {
		login("test01");
		JsonObject d = new JsonObject();
		d.addProperty("userId", "test02");
		d.addProperty("content", "周末去爬山");
		d.addProperty("files", "");
		d.addProperty("city", "四川省成都市");
		d.addProperty("createTime", "2026-12-01 10:00:00");
		server().add("dynamics", "id", d);

		UserMessageBoard other = new UserMessageBoard();
		other.setUserId("test02");
		final FindDynamicUserActivity user = Robolectric.buildActivity(FindDynamicUserActivity.class,
				new Intent().putExtra("info", other)).setup().get();
		final ListView list = ((PullToRefreshListView) user.findViewById(R.id.refreshListView)).getRefreshableView();
		// Two rows are expected: the user header at position 0 and the seeded dynamic at 1, which
		// is why the dynamic's row is built at position 1.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		final TextView praise = (TextView) row.findViewById(R.id.message_board_praise);
		praise.performClick();
		// waitFor polls until the count reads 1, because the click does not update the text at
		// once.
		waitFor(() -> "1".equals(praise.getText().toString()));
		// drawn again, as after scrolling away and back: the praise stays
		assertEquals("1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_board_praise)).getText().toString());
		// The first praises row must belong to the viewer, test01, not to the dynamic's author.
		assertEquals("test01", MallServer.str(server().rows("praises").get(0), "userId"));

		row.findViewById(R.id.message_board_item).performClick();
		// The detail screen is built from the intent that the row tap started, so it receives
		// whatever the list passed on.
		final FindDynamicDetailActivity detail = Robolectric
				.buildActivity(FindDynamicDetailActivity.class, shadowOf(user).getNextStartedActivity()).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.listview);
		EditText et = (EditText) detail.findViewById(R.id.et_comment);
		et.setText("我也去[微笑]");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment_send).getVisibility());
		detail.findViewById(R.id.tv_comment_send).performClick();
		waitFor(() -> server().rows("comments").size() == 1 && comments.getAdapter().getCount() == 2
				&& "我也去[微笑]".equals(text(comments, 1, R.id.comment_detail)));

		// Once there is one comment the adapter count is 2, so position 0 holds another row and
		// the comment sits at 1; the hint then names that comment's author.
		comments.performItemClick(null, 1, 1); // reply to that comment
		assertEquals("回复小张：", et.getHint().toString());
		et.setText("几点出发");
		detail.findViewById(R.id.tv_comment_send).performClick();
		waitFor(() -> server().rows("comments").size() == 2 && comments.getAdapter().getCount() == 3);
		JsonObject reply = server().rows("comments").get(1);
		// The reply is linked by parentId to the first comment's id and is addressed to test01,
		// who wrote the comment being answered.
		assertEquals(MallServer.str(server().rows("comments").get(0), "id"), MallServer.str(reply, "parentId"));
		assertEquals("test01", MallServer.str(reply, "toUserId"));

		// A fresh view of comment row 1 is built so that its praise button can be clicked even
		// though the ListView has not laid that row out.
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_praise).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2 && "test01".equals(text(comments, 1, R.id.comment_title)));
		assertEquals("test01为其点了个赞", text(comments, 1, R.id.comment_detail));
	}

	/**
	 * Builds a new row view for the position instead of reading a child of the ListView, so it
	 * works for rows that are not laid out and reflects the adapter's current data.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
