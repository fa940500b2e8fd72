/*
 * Uploads local pictures one after another on a new background thread. Each file is read whole,
 * Base64-encoded and posted through Web with the user number, folder and file name. The addresses
 * the server returns are joined by "|,|". The result goes to the callback through a main-looper
 * Handler, so success or fail always runs on the UI thread.
 */
package com.mall.serving.community.util;

import java.io.File;
import java.io.FileInputStream;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mall.net.Web;
import com.mall.util.UserData;

/** Uploads pictures to the server; the callback gets their addresses, joined by "|,|", on the UI thread. */
public class UpLoadPicUtil {

	public interface UpLoadPicCallBack {
		void success(String result);

		void fail();
	}

	public static void uploadImageFromLocalFiles(String[] paths, UpLoadPicCallBack callBack) {
		// Without a logged-in user the upload goes out with an empty user number. The method is
		// "upLoadPic" and the folder is null.
		uploadImageFromLocalFiles("upLoadPic", null, UserData.getUser() == null ? "" : UserData.getUser().getUserNo(), paths,
				callBack);
	}

	/** method: the server's upload call; folder: where the server keeps them (null: its own choice). */
	public static void uploadImageFromLocalFiles(final String method, final String folder, final String userNo,
			final String[] paths, final UpLoadPicCallBack callBack) {
		// The Handler is bound to the main looper, so the callback runs on the UI thread whichever
		// thread called this.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				StringBuilder urls = new StringBuilder();
				String url = null;
				for (String path : paths) {
					url = null;
					try {
						File file = new File(path);
						// The whole file is held in memory, and its length is cast to int.
						byte[] data = new byte[(int) file.length()];
						FileInputStream in = new FileInputStream(file);
						try {
							// read() may return fewer bytes than asked, so it loops until the
							// buffer is full.
							for (int n = 0; n < data.length;)
								n += in.read(data, n, data.length - n);
						} finally {
							in.close();
						}
						url = new Web("/" + method, "userNo=" + Util.get(userNo) + "&folder=" + Util.get(folder) + "&name="
								+ Util.get(file.getName()) + "&data=" + Util.get(Base64.encodeToString(data, Base64.NO_WRAP)))
								.getPlan();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The first reply that is not an address starting with "http" stops the loop.
					// The earlier addresses are then dropped and fail() is called.
					if (url == null || !url.startsWith("http"))
						break;
					urls.append(urls.length() == 0 ? "" : "|,|").append(url);
				}
				// Success is judged by the last reply. An empty paths array leaves url null, so it
				// ends in fail().
				final boolean ok = url != null && url.startsWith("http");
				final String result = urls.toString();
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (ok)
							callBack.success(result);
						else
							callBack.fail();
					}
				});
			}
		}.start();
	}
}
