// Replacement of the app's backend server: login and the user centre's calls.
package server;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserCalls {

	static void register(final MallServer s) {
		// the user, or an error text
		s.on("login", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				return user == null ? "用户名或密码错误" : user.toString();
			}
		});
		s.on("getAllOrderStatus", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return "error";
				int noPay = 0, wait = 0;
				for (JsonObject order : s.where("orders", "userId", MallServer.str(user, "userId")))
					for (JsonElement item : order.getAsJsonArray("orderList")) {
						String status = MallServer.str(item.getAsJsonObject(), "orderStatus");
						if ("等待付款".equals(status))
							noPay++;
						else if (status != null && status.contains("确认收货"))
							wait++;
					}
				JsonObject o = new JsonObject();
				o.addProperty("noPay", String.valueOf(noPay));
				o.addProperty("wait", String.valueOf(wait));
				return o.toString();
			}
		});
		s.on("getUserMessage", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				return user == null ? "[]" : MallServer.array(s.where("messages", "userId", MallServer.str(user, "userId"))).toString();
			}
		});
		s.on("getMessageInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject message = s.find("messages", "id", p.get("id"));
				return message == null ? "" : message.toString();
			}
		});
		s.on("updateUInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				return update(s, p, "mail", "qq", "weixin", "nickName", "sex");
			}
		});
		s.on("updateUserInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				String answer = update(s, p, "mail", "idNo", "nickName", "sex");
				if ("success".equals(answer))
					s.user(p).addProperty("name", p.get("realName"));
				return answer;
			}
		});
		// sets the trade password of a user who has none
		s.on("updateTwoPwd_n2", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return "用户名或密码错误";
				user.addProperty("secondPwd", p.get("twoPwd"));
				return "success";
			}
		});
		s.on("updateTwoPwd2", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return "用户名或密码错误";
				if (!p.get("twoPwd").equalsIgnoreCase(MallServer.str(user, "secondPwd")))
					return "原交易密码错误";
				user.addProperty("secondPwd", p.get("newPwd"));
				return "success";
			}
		});
	}

	/** Stores the named fields of the call on its user. */
	static String update(MallServer s, Map<String, String> p, String... keys) {
		JsonObject user = s.user(p);
		if (user == null)
			return "用户名或密码错误";
		for (String key : keys)
			if (p.containsKey(key))
				user.addProperty(key, p.get(key));
		return "success";
	}
}
