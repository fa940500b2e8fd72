// Replacement of the app's backend server: the phone's screens: call back, caller id, cards, records, backup, shield, articles, sign-in.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class VoipScreenCalls {

	static final String NO_USER = "用户名或密码错误";

	static void register(final MallServer s) {
		// before a call (callType 1 direct, 2 call back): the platform checks the user and the called number
		s.on("syncUserPhoneMoney", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				if (empty(p.get("callPhone")))
					return "被叫号码错误";
				return "success";
			}
		});
		// the platform rings the user's own mobile, then the called number: {code (0 ok), result}
		s.on("backCallPhone", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p), o = new JsonObject();
				int code = 0;
				String result = "回拨成功";
				if (user == null) {
					code = 10001;
					result = "用户不存在";
				} else if (empty(MallServer.str(user, "mobilePhone"))) {
					code = 10004;
					result = "未绑定手机号";
				} else if (balance(s, user) <= 0) {
					code = 10005;
					result = "余额不足";
				} else if (empty(p.get("callPhone"))) {
					code = 300241;
					result = "回拨被叫号码错误";
				} else
					record(s, user, p.get("callPhone"));
				o.addProperty("code", code);
				o.addProperty("result", result);
				return o.toString();
			}
		});
		// caller id: a code sent to the bound mobile, its check opens the service
		s.on("sendCallerIDCode", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				if (empty(p.get("phone")))
					return "未绑定手机号";
				String code = String.valueOf(100000 + (int) (Math.random() * 900000));
				user.addProperty("callerIDPhone", p.get("phone"));
				user.addProperty("callerIDCode", code);
				return "success:" + code;
			}
		});
		s.on("validataCallerIDCode", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				String code = MallServer.str(user, "callerIDCode");
				if (code == null || !code.equals(p.get("code")) || !MallServer.str(user, "callerIDPhone").equals(p.get("phone")))
					return "验证码错误";
				user.remove("callerIDCode");
				user.addProperty("callerID", "1");
				return "success";
			}
		});
		s.on("isCallerID", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				return "1".equals(MallServer.str(user, "callerID")) ? "success" : "未开通来电显示";
			}
		});
		// recharge cards: state 1 used / 0 unused; a card tops up only once it is paid for
		s.on("getCardState", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject card = s.find("phoneCards", "cardID", p.get("cardID"));
				return card == null ? "充值卡不存在" : "success:" + MallServer.str(card, "state");
			}
		});
		s.on("getCardMoney", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject card = s.find("phoneCards", "cardID", p.get("cardID"));
				return card == null ? "充值卡不存在" : "success:" + MallServer.str(card, "money");
			}
		});
		s.on("topupCard", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				JsonObject card = s.find("phoneCards", "cardID", p.get("cardID"));
				if (card == null || !MallServer.str(card, "cardPaw").equals(p.get("cardPaw")))
					return "";
				if ("1".equals(MallServer.str(card, "state")))
					return "该充值卡已使用";
				if (!"true".equals(MallServer.str(card, "paid")))
					return "该充值卡未付款，不能充值";
				card.addProperty("state", "1");
				addBalance(s, user, Double.parseDouble(MallServer.str(card, "money")));
				return "success";
			}
		});
		// the platform's records of the user's calls to one number
		s.on("getCallPhoneInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				return MallServer.array(user == null ? new ArrayList<JsonObject>() : calls(s, user, p.get("phone"))).toString();
			}
		});
		s.on("deleteCallPhoneInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				for (JsonObject row : s.where("phoneCalls", "id", p.get("id")))
					if (MallServer.str(user, "userId").equals(MallServer.str(row, "userid"))) {
						s.remove("phoneCalls", row);
						return "success";
					}
				return "记录不存在";
			}
		});
		// the contacts kept on the server: names and phones joined by "|,|", in the same order
		s.on("backupContacts", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				String[] names = p.get("names").split("\\|,\\|", -1), phones = p.get("phones").split("\\|,\\|", -1);
				if (names.length != phones.length)
					return "联系人数据有误";
				for (int i = 0; i < phones.length; i++)
					if (!empty(phones[i])) {
						JsonObject row = new JsonObject();
						row.addProperty("userid", MallServer.str(user, "userId"));
						row.addProperty("name", names[i]);
						row.addProperty("phone", phones[i]);
						s.add("contactBackups", null, row);
					}
				return "success";
			}
		});
		s.on("revertContacts", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				return MallServer.array(user == null ? new ArrayList<JsonObject>()
						: s.where("contactBackups", "userid", MallServer.str(user, "userId"))).toString();
			}
		});
		s.on("clearContacts", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return "";
				for (JsonObject row : s.where("contactBackups", "userid", MallServer.str(user, "userId")))
					s.remove("contactBackups", row);
				return "success";
			}
		});
		// users whose messages the user blocks: type 1 a week, 2 for ever
		s.on("shieldUserMessage", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				if (empty(p.get("toUserId")))
					return "屏蔽用户不存在";
				boolean week = "1".equals(p.get("type"));
				Date now = new Date();
				JsonObject row = new JsonObject();
				row.addProperty("userId", MallServer.str(user, "userId"));
				row.addProperty("shieldUser", p.get("toUserId"));
				row.addProperty("type", week ? "一周" : "永久");
				row.addProperty("startTime", time(now));
				row.addProperty("endTime", week ? time(new Date(now.getTime() + 7 * 86400000L)) : time(now));
				s.add("shieldUsers", null, row);
				return "success";
			}
		});
		s.on("getShieldUserList", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				JsonArray a = new JsonArray();
				if (user != null)
					for (JsonObject row : s.where("shieldUsers", "userId", MallServer.str(user, "userId"))) {
						JsonObject o = row.deepCopy(), shielded = s.find("users", "userId", MallServer.str(row, "shieldUser"));
						o.addProperty("name", shielded == null ? "" : MallServer.str(shielded, "name"));
						o.addProperty("face", shielded == null ? "" : MallServer.str(shielded, "userFace"));
						a.add(o);
					}
				return a.toString();
			}
		});
		s.on("quitShieldUser", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return MallServer.reply("500", NO_USER);
				int n = 0;
				for (JsonObject row : s.where("shieldUsers", "userId", MallServer.str(user, "userId")))
					if (row.get("shieldUser").getAsString().equals(p.get("shieldUser"))) {
						s.remove("shieldUsers", row);
						n++;
					}
				return n > 0 ? MallServer.reply("200", "解除成功") : MallServer.reply("404", "该用户未被屏蔽");
			}
		});
		// the platform's articles, one page: {"obj": [...]}
		s.on("getAllArticle", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				int size = Integer.parseInt(p.get("pageSize")), page = Integer.parseInt(p.get("page"));
				List<JsonObject> rows = s.rows("articles");
				List<JsonObject> one = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
				return MallServer.reply("200", "", "obj", MallServer.array(one));
			}
		});
		// one article's HTML
		s.on("getArticleInfo", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject article = s.find("articles", "id", p.get("id"));
				return article == null ? "" : MallServer.str(article, "content");
			}
		});
		// sign-in: one a day, rewarded on the phone account
		s.on("userRegistration", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return NO_USER;
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				for (JsonObject row : s.where("registrations", "userId", MallServer.str(user, "userId")))
					if (today.equals(MallServer.str(row, "date")))
						return "今天已经签到过了";
				JsonObject row = new JsonObject();
				row.addProperty("userId", MallServer.str(user, "userId"));
				row.addProperty("date", today);
				s.add("registrations", null, row);
				addBalance(s, user, 0.1);
				return "success:0.1";
			}
		});
		s.on("getuserRegistrationDateList", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				List<JsonObject> rows = user == null ? new ArrayList<JsonObject>()
						: s.where("registrations", "userId", MallServer.str(user, "userId"));
				Collections.reverse(rows);
				return MallServer.array(rows).toString();
			}
		});
		// the user's name and signature (NewWebAPI: message carries the signature)
		s.on("getNewSignature", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				return user == null ? MallServer.reply("500", NO_USER) : MallServer.reply("200", MallServer.str(user, "signature"));
			}
		});
		s.on("publishSignature", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return MallServer.reply("500", NO_USER);
				user.addProperty("signature", p.get("text"));
				return MallServer.reply("200", "发布成功");
			}
		});
		s.on("updateRealName", new MallServer.Call() {
			public String answer(Map<String, String> p) {
				JsonObject user = user(s, p);
				if (user == null)
					return MallServer.reply("500", NO_USER);
				if (empty(p.get("name")))
					return MallServer.reply("500", "姓名不能为空");
				user.addProperty("name", p.get("name"));
				return MallServer.reply("200", "修改成功");
			}
		});
	}

	/** The user of the call; these calls send the password as md5Pwd, md5pwd, pwd or userPaw. */
	static JsonObject user(MallServer s, Map<String, String> p) {
		JsonObject user = s.user(p);
		String pwd = p.containsKey("pwd") ? p.get("pwd") : p.get("userPaw");
		if (user == null && pwd != null) {
			user = s.find("users", "userId", p.get("userId"));
			if (user != null && !pwd.equalsIgnoreCase(MallServer.str(user, "md5Pwd")))
				user = null;
		}
		return user;
	}

	/** The balance of the user's phone account. */
	static double balance(MallServer s, JsonObject user) {
		JsonObject account = s.find("phoneAccounts", "userId", MallServer.str(user, "userId"));
		return account == null ? 0 : Double.parseDouble(MallServer.str(account, "balance"));
	}

	static void addBalance(MallServer s, JsonObject user, double amount) {
		JsonObject account = s.find("phoneAccounts", "userId", MallServer.str(user, "userId"));
		if (account == null) {
			account = new JsonObject();
			account.addProperty("userId", MallServer.str(user, "userId"));
			s.add("phoneAccounts", null, account);
		}
		account.addProperty("balance", String.format("%.2f", balance(s, user) + amount));
	}

	/** The user's calls with the phone. */
	static List<JsonObject> calls(MallServer s, JsonObject user, String phone) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : s.where("phoneCalls", "userid", MallServer.str(user, "userId")))
			if (row.get("phone").getAsString().equals(phone))
				rows.add(row);
		return rows;
	}

	/** Notes an outgoing call (type 2) of the user to the phone. */
	static void record(MallServer s, JsonObject user, String phone) {
		JsonObject row = new JsonObject();
		String now = time(new Date());
		row.addProperty("userid", MallServer.str(user, "userId"));
		row.addProperty("phone", phone);
		row.addProperty("name", "");
		row.addProperty("type", "2");
		row.addProperty("time", now);
		row.addProperty("startTime", now);
		row.addProperty("callTime", "00:00");
		row.addProperty("callMoney", "0");
		row.addProperty("amount", "0");
		s.add("phoneCalls", "id", row);
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static boolean empty(String v) {
		return v == null || v.isEmpty();
	}
}
