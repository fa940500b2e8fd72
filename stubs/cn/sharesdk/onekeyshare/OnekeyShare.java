// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: plain, the members this app calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

/**
 * One share: the fields, then show(). The stand-in shares at once to the platform (as a working service does
 * for a silent share) and tells so; the last share stays readable in {@link #lastShared()}.
 */
public class OnekeyShare {

	private static Platform.ShareParams last;

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	private void set(String key, Object value) {
		params.put(key, value);
	}

	public void setNotification(int icon, String title) {
		set("notificationIcon", icon);
		set("notificationTitle", title);
	}

	public void setTitle(String title) {
		set("title", title);
	}

	public void setTitleUrl(String url) {
		set("titleUrl", url);
	}

	public void setUrl(String url) {
		set("url", url);
	}

	public void setText(String text) {
		set("text", text);
	}

	public void setImageUrl(String url) {
		set("imageUrl", url);
	}

	public void setAddress(String address) {
		set("address", address);
	}

	public void setComment(String comment) {
		set("comment", comment);
	}

	public void setSite(String site) {
		set("site", site);
	}

	public void setSiteUrl(String url) {
		set("siteUrl", url);
	}

	public void setVenueName(String name) {
		set("venueName", name);
	}

	public void setVenueDescription(String description) {
		set("venueDescription", description);
	}

	public void setLatitude(float latitude) {
		set("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		set("longitude", longitude);
	}

	public void setSilent(boolean silent) {
		set("silent", silent);
	}

	public void setPlatform(String platform) {
		set("platform", platform);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null)
			callback.onShare(new Platform(), params);
		last = params;
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}

	/** The fields of the last share, or null. */
	public static Platform.ShareParams lastShared() {
		return last;
	}
}
