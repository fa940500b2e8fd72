// Replacement of the app's backend server: the community's friends, requests, chat and calls.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class FriendCalls {

	static final String NO_USER = "用户名或密码错误";

	static void register(final MallServer s) {
		// profiles: the user row as CommunityUserInfo, with the caller's remark for that user
		s.on("getUserInfoDataByUserId", p -> profile(s, p, s.find("users", "userId", p.get("infoUserId"))));
		s.on("getUserDataByVoipAccount", p -> profile(s, p, s.find("users", "voipAccount", p.get("voipAccount"))));

		// friends: {userId, friendUserId, remark}, one row each way
		s.on("isMyFriend", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			return MallServer.reply("200", friend(s, id(user), p.get("friendUserId")) != null ? "1" : "0");
		});
		s.on("deleteFriend", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject mine = friend(s, id(user), p.get("friendUserId"));
			if (mine == null)
				return MallServer.reply("500", "对方不是你的好友");
			s.remove("friends", mine);
			JsonObject theirs = friend(s, p.get("friendUserId"), id(user));
			if (theirs != null)
				s.remove("friends", theirs);
			return MallServer.reply("200", "删除成功");
		});
		s.on("updateUserRemark", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject mine = friend(s, id(user), p.get("friendUserId"));
			if (mine == null)
				return MallServer.reply("500", "对方不是你的好友");
			mine.addProperty("remark", p.get("remark") == null ? "" : p.get("remark"));
			return MallServer.reply("200", "修改成功");
		});

		// requests: {id, userId (from), friendUserId (to), message, type "0" friend | "2" call, time, state}
		s.on("addFriend", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			String to = p.get("friendUserId");
			if (s.find("users", "userId", to) == null)
				return MallServer.reply("500", "用户不存在");
			if (to.equals(id(user)))
				return MallServer.reply("500", "不能向自己发出申请");
			if (black(s, to, id(user)) != null)
				return MallServer.reply("500", "对方拒绝了你的申请");
			String type = "2".equals(p.get("type")) ? "2" : "0";
			if ("0".equals(type) && friend(s, id(user), to) != null)
				return MallServer.reply("500", "对方已经是你的好友");
			JsonObject request = new JsonObject();
			request.addProperty("userId", id(user));
			request.addProperty("friendUserId", to);
			request.addProperty("message", p.get("message") == null ? "" : p.get("message"));
			request.addProperty("type", type);
			request.addProperty("time", now());
			request.addProperty("state", "0");
			s.add("friendRequests", "id", request);
			return MallServer.reply("200", "申请已发送");
		});
		// the requests to the caller not yet answered, as RecordReceiveInfo
		s.on("getVerificationFriend", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonArray list = new JsonArray();
			for (JsonObject r : s.where("friendRequests", "friendUserId", id(user)))
				if ("0".equals(MallServer.str(r, "state"))) {
					JsonObject from = s.find("users", "userId", MallServer.str(r, "userId"));
					JsonObject row = new JsonObject();
					row.addProperty("id", MallServer.str(r, "id"));
					row.addProperty("userId", MallServer.str(r, "userId"));
					row.addProperty("name", name(from));
					row.addProperty("userFace", from == null ? "" : MallServer.str(from, "userFace"));
					row.addProperty("message", MallServer.str(r, "message"));
					row.addProperty("time", MallServer.str(r, "time"));
					list.add(row);
				}
			return MallServer.reply("200", "", "list", list);
		});
		s.on("refusalOrAgreeFriend", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject r = s.find("friendRequests", "id", p.get("id"));
			if (r == null || !id(user).equals(MallServer.str(r, "friendUserId")) || !"0".equals(MallServer.str(r, "state")))
				return MallServer.reply("500", "申请不存在");
			boolean agree = "agree".equals(p.get("type"));
			r.addProperty("state", agree ? "1" : "2");
			if (agree) {
				befriend(s, id(user), MallServer.str(r, "userId"));
				befriend(s, MallServer.str(r, "userId"), id(user));
			}
			return MallServer.reply("200", agree ? "已同意" : "已拒绝");
		});

		// blacklist: {userId, blackUserId}
		s.on("addBlacklist", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			if (s.find("users", "userId", p.get("blackUserId")) == null)
				return MallServer.reply("500", "用户不存在");
			if (black(s, id(user), p.get("blackUserId")) != null)
				return MallServer.reply("500", "已在黑名单中");
			JsonObject row = new JsonObject();
			row.addProperty("userId", id(user));
			row.addProperty("blackUserId", p.get("blackUserId"));
			s.add("blacklist", null, row);
			return MallServer.reply("200", "已加入黑名单");
		});
		s.on("cancelBlacklist", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject row = black(s, id(user), p.get("blackUserId"));
			if (row == null)
				return MallServer.reply("500", "不在黑名单中");
			s.remove("blacklist", row);
			return MallServer.reply("200", "已移出黑名单");
		});
		s.on("userInBlacklist", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			return MallServer.reply("200", black(s, id(user), p.get("blackUserId")) != null ? "存在" : "不存在");
		});

		s.on("sendFlowers", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject to = s.find("users", "userId", p.get("flowerUserId"));
			if (to == null)
				return MallServer.reply("500", "用户不存在");
			to.addProperty("flowers", String.valueOf(num(MallServer.str(to, "flowers")) + 1));
			return MallServer.reply("200", "送花成功");
		});

		// call records: {id, ownerId, userId (the other side), callUser, callUserNo, userFace, startTime, endTime, callTime (s)}
		s.on("addCallInfo", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", NO_USER);
			JsonObject other = s.find("users", "userNo", p.get("callUserNo"));
			JsonObject row = new JsonObject();
			row.addProperty("ownerId", id(user));
			row.addProperty("userId", other == null ? "" : id(other));
			row.addProperty("callUser", p.get("callUser"));
			row.addProperty("callUserNo", p.get("callUserNo"));
			row.addProperty("userFace", other == null ? "" : MallServer.str(other, "userFace"));
			row.addProperty("startTime", p.get("startTime"));
			row.addProperty("endTime", p.get("endTime"));
			long seconds = 0;
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				seconds = (f.parse(p.get("endTime")).getTime() - f.parse(p.get("startTime")).getTime()) / 1000;
			} catch (Exception e) {
				return MallServer.reply("500", "时间格式错误");
			}
			row.addProperty("callTime", String.valueOf(Math.max(0, seconds)));
			s.add("callRecords", "id", row);
			return MallServer.reply("200", "保存成功");
		});
	}

	/** A user's profile as CommunityUserInfo reads it, or code 500 when there is no such user. */
	static String profile(MallServer s, Map<String, String> p, JsonObject u) {
		JsonObject user = s.user(p);
		if (user == null)
			return MallServer.reply("500", NO_USER);
		if (u == null)
			return MallServer.reply("500", "用户不存在");
		JsonObject o = new JsonObject();
		o.addProperty("code", "200");
		o.addProperty("message", "");
		for (String key : new String[] { "userId", "userFace", "sex", "sexuality", "birthday", "city", "constellation",
				"zodiac", "signature", "doing", "emotion", "hasResources", "needResources", "ilike", "ihate", "userNo", "tag",
				"voipAccount" })
			o.addProperty(key, MallServer.str(u, key) == null ? "" : MallServer.str(u, key));
		o.addProperty("nickName", name(u));
		o.addProperty("userFace_97", MallServer.str(o, "userFace"));
		o.addProperty("flowers", String.valueOf(num(MallServer.str(u, "flowers"))));
		o.addProperty("userLevel", MallServer.str(u, "levelId"));
		o.addProperty("showLevel", MallServer.str(u, "level"));
		JsonObject mine = friend(s, id(user), id(u));
		o.addProperty("userRemark", mine == null || MallServer.str(mine, "remark") == null ? "" : MallServer.str(mine, "remark"));
		long seconds = 0;
		for (JsonObject r : s.where("callRecords", "ownerId", id(u)))
			seconds += num(MallServer.str(r, "callTime"));
		o.addProperty("callTime", String.valueOf(seconds));
		return o.toString();
	}

	static JsonObject friend(MallServer s, String userId, String friendUserId) {
		for (JsonObject r : s.where("friends", "userId", userId))
			if (MallServer.str(r, "friendUserId").equals(friendUserId))
				return r;
		return null;
	}

	static void befriend(MallServer s, String userId, String friendUserId) {
		if (friend(s, userId, friendUserId) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("friendUserId", friendUserId);
			row.addProperty("remark", "");
			s.add("friends", null, row);
		}
	}

	static JsonObject black(MallServer s, String userId, String blackUserId) {
		List<JsonObject> rows = s.where("blacklist", "userId", userId);
		for (JsonObject r : rows)
			if (MallServer.str(r, "blackUserId").equals(blackUserId))
				return r;
		return null;
	}

	/** The community name of a user: the community nickname, else the nickname, else the id. */
	static String name(JsonObject u) {
		if (u == null)
			return "";
		for (String key : new String[] { "communityNickName", "nickName", "userId" })
			if (MallServer.str(u, key) != null && !MallServer.str(u, key).isEmpty())
				return MallServer.str(u, key);
		return "";
	}

	static String id(JsonObject user) {
		return MallServer.str(user, "userId");
	}

	static long num(String v) {
		try {
			return Long.parseLong(v);
		} catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
