package com.mall.model;

import com.lidroid.xutils.db.annotation.Id;
import com.mall.util.Util;

/** The guide pages' state of one app version: useCount "use" once they were gone through. */
public class LoadImage {

	@Id
	private String version = Util.version;

	private String useCount;

	public String getVersion() {
		return version;
	}

	public String getUseCount() {
		return useCount;
	}

	public void setUseCount(String useCount) {
		this.useCount = useCount;
	}
}
