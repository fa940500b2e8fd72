// Replacement of the app's backend server: the phone's screens: call back, caller id, cards, records, backup, shield, articles, sign-in (area I).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class VoipScreenCalls {

	static void register(final MallServer s) {
	}
}
