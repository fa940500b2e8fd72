// Stand-in for the Cloopen (CCP) SDK's attachment download request.
package com.hisun.phone.core.voice.model;

public class DownloadInfo {

	public final String url, savePath;

	public DownloadInfo(String url, String savePath, boolean chunked) {
		this.url = url;
		this.savePath = savePath;
	}
}
