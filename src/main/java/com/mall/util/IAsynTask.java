package com.mall.util;

import java.io.Serializable;

/** A task for Util.asynTask: run() off the UI thread, then updateUI(its result) on it. */
public interface IAsynTask {

	Serializable run();

	void updateUI(Serializable runData);
}
