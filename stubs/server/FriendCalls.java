// Replacement of the app's backend server: the community's friends, requests, chat and calls (area F).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class FriendCalls {

	static void register(final MallServer s) {
	}
}
