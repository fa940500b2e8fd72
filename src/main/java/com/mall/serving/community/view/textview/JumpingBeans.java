package com.mall.serving.community.view.textview;

import android.widget.TextView;

/**
 * Three dots after a text that appear one after another ("等待接听..."), until the text is set to
 * something else.
 */
public class JumpingBeans {

	public static class Builder {

		private TextView textView;

		public Builder appendJumpingDots(TextView textView) {
			this.textView = textView;
			return this;
		}

		public JumpingBeans build() {
			final TextView tv = textView;
			final String base = tv.getText().toString();
			tv.postDelayed(new Runnable() {
				int dots;

				@Override
				public void run() {
					String now = tv.getText().toString();
					// someone else set the text: the dots stop
					if (!now.startsWith(base) || !"...".startsWith(now.substring(base.length())))
						return;
					dots = (dots + 1) % 4;
					tv.setText(base + "...".substring(0, dots));
					tv.postDelayed(this, 400);
				}
			}, 400);
			return new JumpingBeans();
		}
	}
}
