// Replacement of the app's backend server: the community's dynamics: publishing, praise, comments, message board, random people, reports, tags (area E).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class FindCalls {

	static void register(final MallServer s) {
	}
}
