// Replacement of the app's backend server: the community's profile, nearby people, dynamics list, photo wall, ranks and call records.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Tables: locations {userId, lat, lon, loginTime} (where each user was last seen; getAllNearbyUser records the
 * caller), randomQueue {userId} (who waits for a random call), photoWall {id, userId, picture, createTime}; it reads
 * users (profiles; voipAccount and online are set when the voice service is set up), dynamics and praises (FindCalls),
 * callRecords {id, ownerId, ...} (FriendCalls).
 */
class CommunityCalls {

	static void register(final MallServer s) {
		// people within the distance (metres) of the caller, nearest first, filtered by sex, city and role;
		// message: how many others wait for a random call
		s.on("getAllNearbyUser", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
			JsonObject here = s.find("locations", "userId", FriendCalls.id(user));
			if (here == null)
				here = s.add("locations", null, new JsonObject());
			here.addProperty("userId", FriendCalls.id(user));
			here.addProperty("lat", String.valueOf(lat));
			here.addProperty("lon", String.valueOf(lon));
			here.addProperty("loginTime", FriendCalls.now());
			JsonArray list = new JsonArray();
			for (JsonObject at : s.rows("locations")) {
				JsonObject u = s.find("users", "userId", MallServer.str(at, "userId"));
				long metres = Math.round(distance(lat, lon, Double.parseDouble(MallServer.str(at, "lat")),
						Double.parseDouble(MallServer.str(at, "lon"))));
				if (u == null || metres > FriendCalls.num(p.get("distance"))
						|| !FindCalls.match(p.get("sex"), "全部", MallServer.str(u, "sex"))
						|| !FindCalls.match(p.get("city"), "全部", MallServer.str(u, "city"))
						|| !FindCalls.match(p.get("role"), "全部会员", MallServer.str(u, "level")))
					continue;
				JsonObject o = person(s, p, u);
				o.addProperty("distance", String.valueOf(metres));
				o.addProperty("loginTime", MallServer.str(at, "loginTime"));
				list.add(o);
			}
			return MallServer.reply("200", waiting(s, user), "list", list);
		});
		// the users with the most flowers first
		s.on("getRankList", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> users = new ArrayList<JsonObject>(s.rows("users"));
			Collections.sort(users, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Long.compare(FriendCalls.num(MallServer.str(b, "flowers")), FriendCalls.num(MallServer.str(a, "flowers")));
				}
			});
			JsonArray list = new JsonArray();
			for (JsonObject u : slice(users, p))
				list.add(person(s, p, u));
			return MallServer.reply("200", waiting(s, user), "list", list);
		});
		s.on("joinRandomPhoneQueue", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (s.find("randomQueue", "userId", FriendCalls.id(user)) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", FriendCalls.id(user));
				s.add("randomQueue", null, row);
			}
			return MallServer.reply("200", "");
		});
		s.on("cancelRandomPhoneQueue", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			for (JsonObject row : s.where("randomQueue", "userId", FriendCalls.id(user)))
				s.remove("randomQueue", row);
			return MallServer.reply("200", "");
		});

		// the voice service account of the user (made on first use); the user counts as online from then
		s.on("getYunTongXunInfo", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (MallServer.str(user, "voipAccount") == null)
				user.addProperty("voipAccount", "8000" + MallServer.str(user, "userNo"));
			user.addProperty("online", "1");
			return MallServer.reply("200", "", "subAccountSid", "sub" + MallServer.str(user, "userNo"), "subToken",
					MallServer.str(user, "md5Pwd").toLowerCase(), "voipAccount", MallServer.str(user, "voipAccount"), "voipPwd",
					MallServer.str(user, "userNo"));
		});
		s.on("getUserState", p -> {
			JsonObject u = s.find("users", "voipAccount", p.get("voipAccount"));
			return u != null && "1".equals(MallServer.str(u, "online")) ? "1" : "0";
		});

		// all posts, newest first (Web getList: a bare array), as the user sees them (praiseState)
		s.on("getAllUserMessageBoard", p -> FindCalls.page(s, p, s.rows("dynamics"), p.get("userId")).toString());
		s.on("deleteMood", p -> {
			JsonObject user = s.user(p);
			JsonObject mood = s.find("dynamics", "id", p.get("moodId"));
			if (user == null || mood == null || !FriendCalls.id(user).equals(MallServer.str(mood, "userId")))
				return MallServer.reply("500", "删除失败");
			s.remove("dynamics", mood);
			return MallServer.reply("200", "删除成功");
		});
		// the address of the user's banner picture, or nothing
		s.on("getUserBannerList", p -> {
			JsonObject u = s.find("users", "userId", p.get("userId"));
			return u == null || MallServer.str(u, "userBanner") == null ? "" : MallServer.str(u, "userBanner");
		});
		// a post's picture (UpLoadPicUtil's form): its address
		s.on("upLoadPic", p -> {
			if (p.get("data") == null || p.get("data").isEmpty())
				return "error";
			return FindCalls.url(s, FindCalls.picture(s, "mood_" + p.get("name"), Base64.getDecoder().decode(p.get("data"))));
		});

		// the photo wall of all users, newest first
		s.on("getAllPhotoWallData", p -> {
			if (s.user(p) == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = new ArrayList<JsonObject>(s.rows("photoWall"));
			Collections.reverse(rows);
			return MallServer.reply("200", "", "list", MallServer.array(slice(rows, p)));
		});

		// the user's call records, newest first
		s.on("getMyCallInfo", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = s.where("callRecords", "ownerId", FriendCalls.id(user));
			Collections.reverse(rows);
			return MallServer.reply("200", "", "list", MallServer.array(slice(rows, p)));
		});
		s.on("deleteMyCallInfo", p -> {
			JsonObject user = s.user(p);
			JsonObject row = s.find("callRecords", "id", p.get("callId"));
			if (user == null || row == null || !FriendCalls.id(user).equals(MallServer.str(row, "ownerId")))
				return MallServer.reply("500", "删除失败");
			s.remove("callRecords", row);
			return MallServer.reply("200", "删除成功");
		});
		s.on("clearMyCallInfo", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			for (JsonObject row : s.where("callRecords", "ownerId", FriendCalls.id(user)))
				s.remove("callRecords", row);
			return MallServer.reply("200", "清空成功");
		});
	}

	/** The user's profile as a list row (NearbyInfo). */
	static JsonObject person(MallServer s, Map<String, String> p, JsonObject u) {
		JsonObject o = JsonParser.parseString(FriendCalls.profile(s, p, u)).getAsJsonObject();
		o.remove("code");
		o.remove("message");
		return o;
	}

	/** How many others wait for a random call. */
	private static String waiting(MallServer s, JsonObject user) {
		int n = 0;
		for (JsonObject row : s.rows("randomQueue"))
			if (!FriendCalls.id(user).equals(MallServer.str(row, "userId")))
				n++;
		return String.valueOf(n);
	}

	static <T> List<T> slice(List<T> rows, Map<String, String> p) {
		int size = (int) Math.max(1, FriendCalls.num(p.get("size")));
		int from = (int) Math.max(0, FriendCalls.num(p.get("page")) - 1) * size;
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
