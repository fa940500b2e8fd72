// Replacement of the app's backend server: the phone's account, contacts, call lists, messages and sign-in.
package server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class VoipCalls {

	static void register(final MallServer s) {
		// the user's account at the call service: "success:<uid>"
		s.on("initPhoneAccount", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return VoipScreenCalls.NO_USER;
				if (VoipScreenCalls.empty(p.get("phone")))
					return "未绑定手机号";
				return "success:" + MallServer.str(user, "userNo");
			}
		});
		// the call service's token server: the token for a uid, when the request is signed with the brand's key
		s.on("get_token", new MallServer.Call() {
			public String answer(Map<String, String> p) throws Exception {
				String signed = "brand_id=" + p.get("brand_id") + "&uid=" + p.get("uid") + "&phone=" + p.get("phone")
						+ "&key=YOUR_SIGN_KEY";
				String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
				JsonObject o = new JsonObject();
				boolean ok = sign.equals(p.get("sign")) && s.find("users", "userNo", p.get("uid")) != null;
				o.addProperty("code", ok ? "0" : "1");
				o.addProperty("result", ok ? "token-" + p.get("uid") : "sign error");
				return o.toString();
			}
		});
		// the app's users with this mobile number
		s.on("getAllYDContacts", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject user : s.where("users", "mobilePhone", p.get("phone"))) {
					JsonObject o = new JsonObject();
					o.addProperty("phone", MallServer.str(user, "mobilePhone"));
					o.addProperty("userId", MallServer.str(user, "userId"));
					o.addProperty("name", MallServer.str(user, "name"));
					o.addProperty("face", MallServer.str(user, "userFace"));
					found.add(o);
				}
				return MallServer.array(found).toString();
			}
		});
		// the phone account: its balance
		s.on("getPhoneAccount", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				if (user != null) {
					JsonObject o = new JsonObject();
					o.addProperty("balance", String.format("%.2f", VoipScreenCalls.balance(s, user)));
					rows.add(o);
				}
				return MallServer.array(rows).toString();
			}
		});
		// the user's calls on the platform, newest first, ten a page ("loadMore": the rest)
		s.on("getCallPhoneList", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				List<JsonObject> rows = user == null ? new ArrayList<JsonObject>()
						: s.where("phoneCalls", "userid", MallServer.str(user, "userId"));
				Collections.reverse(rows);
				boolean more = "loadMore".equals(p.get("loadMore"));
				return MallServer.array(more ? rows.subList(Math.min(10, rows.size()), rows.size())
						: rows.subList(0, Math.min(10, rows.size()))).toString();
			}
		});
		s.on("deleteCallPhoneList", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = s.user(p);
				if (user == null)
					return VoipScreenCalls.NO_USER;
				List<JsonObject> rows = VoipScreenCalls.calls(s, user, p.get("phone"));
				for (JsonObject row : rows)
					s.remove("phoneCalls", row);
				return rows.isEmpty() ? "没有该号码的通话记录" : "success";
			}
		});
		// 商币 to phone credit, ten 商币 a yuan, both accounts kept here; a wrong trade password answers empty
		s.on("sbToPhoneAccount", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = VoipScreenCalls.user(s, p);
				if (user == null)
					return VoipScreenCalls.NO_USER;
				if (!p.get("twoPwd").equalsIgnoreCase(MallServer.str(user, "secondPwd")))
					return "";
				int money = Integer.parseInt(p.get("money"));
				double shangbi = Double.parseDouble(MallServer.str(user, "shangbi"));
				if (money > shangbi)
					return "商币余额不足";
				user.addProperty("shangbi", String.format("%.2f", shangbi - money));
				VoipScreenCalls.addBalance(s, user, money / 10.0);
				return "success";
			}
		});
	}
}
