// Replacement of the app's backend server: the community's settings, profile, city, sign, reminders, albums and photos (area G).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class SetCalls {

	static void register(final MallServer s) {
	}
}
