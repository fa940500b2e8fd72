package com.mall.serving.community.util;

/** The community's name for the app's IAsynTask: run() off the UI thread, then updateUI(its result) on it. */
public interface IAsynTask extends com.mall.util.IAsynTask {
}
