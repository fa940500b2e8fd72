// Replacement of the app's backend server: the phone's account, contacts, call lists, messages and sign-in (area H).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class VoipCalls {

	static void register(final MallServer s) {
	}
}
