// Replacement of the app's backend server: mall orders, products, categories and proxies (area C).
package server;

import java.util.Map;

import com.google.gson.JsonObject;

class MallCalls {

	static void register(final MallServer s) {
	}
}
