package com.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mall.model.User;
import com.mall.net.Web;
import com.mall.util.MD5;
import com.mall.util.UserData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MallServer;

/** Starts the server replacement once for the run (fresh data for each test) and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	private static final int PORT = freePort();
	private static MallServer server;

	static {
		System.setProperty("mall.server", "localhost:" + PORT);
	}

	protected MallServer server() {
		return server;
	}

	@Before
	public void startServer() throws Exception {
		if (server != null)
			server.stop();
		server = MallServer.start(PORT, "stubs/server/seed.json");
		UserData.setUser(null);
		// a chat that a test left open (never destroyed) would keep the community's notices quiet
		com.mall.serving.community.config.Configs.isChat = false;
	}

	/** Logs the seed user in, as LoginFrame does. */
	protected User login(String userId) {
		User user = Web.login(userId, new MD5().getMD5ofStr("123456"));
		UserData.setUser(user);
		return user;
	}

	/** Runs the main looper until the condition holds (background calls post their results there). */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	private static int freePort() {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
