package com.mall.serving.community.view.pulltorefresh;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view (list or grid) that reloads when pulled down at its top and loads more when pulled up at its end:
 * the listener runs, and the owner calls onPull...RefreshComplete when the load is done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private final int touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean refreshing;
	private int timeId = -1;
	private float downY;
	/** 1 pulling down, -1 pulling up, 0 none. */
	private int direction;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context);
		footer = bar(context);
		FrameLayout container = new FrameLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		container.addView(refreshableView, new FrameLayout.LayoutParams(-1, -1));
		addView(header, new LayoutParams(-1, 0));
		addView(container, new LayoutParams(-1, 0, 1));
		addView(footer, new LayoutParams(-1, 0));
	}

	private static TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** The view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/** Loading more as soon as the end is pulled, without the full pull. */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	/** Whether the end has more to load (the footer says so; pulling up still asks). */
	public void setHasMoreData(boolean hasMoreData) {
		footer.setText(hasMoreData ? "上拉加载更多" : "没有更多数据了");
	}

	/** The key under which the time of the last reload is kept (one per list). */
	public void setTimeId(int timeId) {
		this.timeId = timeId;
	}

	private SharedPreferences times() {
		return getContext().getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		if (timeId >= 0)
			times().edit().putString("time" + timeId, new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
		setHeight(header, 0);
	}

	public void onPullUpRefreshComplete() {
		refreshing = false;
		setHeight(footer, 0);
	}

	private static void setHeight(View bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		lp.height = height;
		bar.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			direction = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown())
				direction = 1;
			else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp())
				direction = -1;
		}
		return direction != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (direction == 0)
			return super.onTouchEvent(ev);
		int pulled = (int) Math.abs(ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (direction > 0) {
				String time = timeId >= 0 ? times().getString("time" + timeId, null) : null;
				header.setText((pulled > threshold ? "松开刷新" : "下拉刷新") + (time == null ? "" : "\n最后更新：" + time));
				setHeight(header, pulled);
			} else {
				footer.setText(pulled > threshold ? "松开加载更多" : "上拉加载更多");
				setHeight(footer, pulled);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean start = ev.getAction() == MotionEvent.ACTION_UP && (pulled > threshold || direction < 0 && scrollLoadEnabled);
			if (direction > 0) {
				setHeight(header, start ? threshold : 0);
				header.setText("正在刷新...");
			} else {
				setHeight(footer, start ? threshold : 0);
				footer.setText("正在加载...");
			}
			if (start) {
				refreshing = true;
				if (listener != null) {
					if (direction > 0)
						listener.onPullDownToRefresh(this);
					else
						listener.onPullUpToRefresh(this);
				}
			}
			direction = 0;
			break;
		}
		return true;
	}
}
