// Replacement of the app's backend server: the community's profile, nearby people, dynamics list, photo wall, ranks and call records (area D).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class CommunityCalls {

	static void register(final MallServer s) {
	}
}
