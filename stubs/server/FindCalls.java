// Replacement of the app's backend server: the community's dynamics: publishing, praise, comments, message board, random people, reports, tags.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Tables: dynamics {id, userId, content, files ("|,|"-joined picture URLs), city, createTime}, praises {mid,
 * userId, createTime}, comments {id, mid, userId, toUserId, parentId, message, createTime}, reports {userId,
 * reportUserId, message, description, createTime}; pictures {id, name, data (Base64)} as served under /upload/.
 * A user's banner is the users row's userBanner, the face its userFace.
 */
class FindCalls {

	static void register(final MallServer s) {
		// posting: "success" or the reason it is refused (the app toasts it)
		s.on("addUserMessageBoard", p -> {
			JsonObject user = s.user(login(p.get("userId"), p.get("userPaw")));
			if (user == null)
				return "发布失败：" + FriendCalls.NO_USER;
			if (SetCalls.empty(p.get("message")))
				return "发布失败：内容不能为空！";
			JsonObject row = new JsonObject();
			row.addProperty("userId", MallServer.str(user, "userId"));
			row.addProperty("content", p.get("message"));
			row.addProperty("files", p.get("files") == null ? "" : p.get("files"));
			row.addProperty("city", p.get("city") == null ? "" : p.get("city"));
			row.addProperty("createTime", now());
			s.add("dynamics", "id", row);
			return "success";
		});
		// one user's dynamics, newest first (Web getList: a bare array)
		s.on("getUserMessageBoard", p -> page(s, p, s.where("dynamics", "userId", p.get("userId")), viewer(p)).toString());
		// the friends' dynamics and one's own
		s.on("getMyFriendDynamic", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject d : s.rows("dynamics"))
				if (d.get("userId").getAsString().equals(FriendCalls.id(user))
						|| FriendCalls.friend(s, FriendCalls.id(user), MallServer.str(d, "userId")) != null)
					rows.add(d);
			return MallServer.reply("200", "", "list", page(s, p, rows, FriendCalls.id(user)));
		});
		// comments, oldest first; exp2 is the commenter's name
		s.on("getUserMessageBoardCommentByID", p -> {
			JsonArray a = new JsonArray();
			for (JsonObject c : s.where("comments", "mid", p.get("id"))) {
				JsonObject o = c.deepCopy();
				JsonObject u = s.find("users", "userId", MallServer.str(c, "userId"));
				o.addProperty("exp2", FriendCalls.name(u));
				o.addProperty("userFace", u == null ? "" : MallServer.str(u, "userFace"));
				a.add(o);
			}
			return a.toString();
		});
		s.on("addUserMessageBoardComment", p -> {
			JsonObject user = s.user(login(p.get("userId"), p.get("userPaw")));
			if (user == null)
				return FriendCalls.NO_USER;
			if (s.find("dynamics", "id", p.get("mid")) == null)
				return "动态不存在";
			if (SetCalls.empty(p.get("message")))
				return "评论不能为空！";
			JsonObject c = new JsonObject();
			for (String key : new String[] { "mid", "toUserId", "parentId", "message" })
				c.addProperty(key, p.get(key) == null ? "" : p.get(key));
			c.addProperty("userId", FriendCalls.id(user));
			c.addProperty("createTime", now());
			s.add("comments", "id", c);
			return "success";
		});
		// praisers, newest first
		s.on("getUserMessageBoardPraise", p -> {
			List<JsonObject> rows = s.where("praises", "mid", p.get("id"));
			Collections.reverse(rows);
			JsonArray a = new JsonArray();
			for (JsonObject r : CommunityCalls.slice(rows, p)) {
				JsonObject o = r.deepCopy();
				JsonObject u = s.find("users", "userId", MallServer.str(r, "userId"));
				o.addProperty("userFace", u == null ? "" : MallServer.str(u, "userFace"));
				a.add(o);
			}
			return a.toString();
		});
		// praise, or take the praise back: "success:已赞" / "success:已取消"
		s.on("operateUserMessageBoardPraise", p -> {
			JsonObject user = s.user(login(p.get("userId"), p.get("userPaw")));
			if (user == null || s.find("dynamics", "id", p.get("mid")) == null)
				return "error";
			JsonObject mine = praise(s, p.get("mid"), FriendCalls.id(user));
			if (mine != null) {
				s.remove("praises", mine);
				return "success:已取消";
			}
			JsonObject r = new JsonObject();
			r.addProperty("mid", p.get("mid"));
			r.addProperty("userId", FriendCalls.id(user));
			r.addProperty("createTime", now());
			s.add("praises", null, r);
			return "success:已赞";
		});

		// pictures: the banner (SOAP, in 30 KB chunks numbered by tag) and the face (UpLoadPicUtil's form:
		// userNo, folder, name, data in Base64), answered with their addresses; a dynamic's: CommunityCalls upLoadPic
		final Map<String, JsonObject> banners = new HashMap<String, JsonObject>();
		s.on("uploadUserBanner", p -> {
			JsonObject user = s.user(login(p.get("userId"), p.get("userPaw")));
			if (user == null)
				return "error:" + FriendCalls.NO_USER;
			byte[] chunk = Base64.getMimeDecoder().decode(p.get("image") == null ? "" : p.get("image"));
			JsonObject picture = banners.get(FriendCalls.id(user));
			if (picture == null || "0".equals(p.get("tag"))) {
				picture = picture(s, "banner.jpg", chunk);
				banners.put(FriendCalls.id(user), picture);
			} else {
				byte[] before = Base64.getDecoder().decode(MallServer.str(picture, "data"));
				byte[] all = new byte[before.length + chunk.length];
				System.arraycopy(before, 0, all, 0, before.length);
				System.arraycopy(chunk, 0, all, before.length, chunk.length);
				picture.addProperty("data", Base64.getEncoder().encodeToString(all));
			}
			user.addProperty("userBanner", url(s, picture));
			return "success:" + url(s, picture);
		});
		s.on("uploadUserFace", p -> {
			JsonObject user = s.find("users", "userNo", p.get("userNo"));
			if (user == null || SetCalls.empty(p.get("data")))
				return "error";
			String face = url(s, picture(s, p.get("name"), Base64.getDecoder().decode(p.get("data"))));
			user.addProperty("userFace", face);
			return face;
		});

		// people: random ones to call, by phone, by name, by hobby tag
		s.on("getRandomPhone", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject u : others(s, user))
				if (match(p.get("sex"), "全部", MallServer.str(u, "sex")) && match(p.get("city"), "全部", MallServer.str(u, "city"))
						&& match(p.get("role"), "全部会员", MallServer.str(u, "level")))
					rows.add(u);
			Collections.shuffle(rows, new Random(FriendCalls.num(p.get("random"))));
			return people(s, p, CommunityCalls.slice(rows, p));
		});
		s.on("getSearchRandomPhone", p -> search(s, p, p.get("phone"), "mobilePhone", "userId"));
		s.on("searchFriend", p -> search(s, p, p.get("search"), "userId", "communityNickName", "nickName"));
		s.on("getUserInfoDataByUserTag", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject u : s.rows("users")) {
				String tags = MallServer.str(u, "tag");
				if (!SetCalls.empty(tags) && (SetCalls.empty(p.get("tag")) || ("|_|" + tags).contains("|_|" + p.get("tag") + "|_|")))
					rows.add(u);
			}
			return people(s, p, rows);
		});
		s.on("userReport", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (s.find("users", "userId", p.get("reportUserId")) == null)
				return MallServer.reply("500", "被举报的用户不存在");
			if (SetCalls.empty(p.get("message")) && SetCalls.empty(p.get("description")))
				return MallServer.reply("500", "请选择或填写举报理由！");
			JsonObject r = new JsonObject();
			r.addProperty("userId", FriendCalls.id(user));
			for (String key : new String[] { "reportUserId", "message", "description" })
				r.addProperty(key, p.get(key) == null ? "" : p.get(key));
			r.addProperty("createTime", now());
			s.add("reports", null, r);
			return MallServer.reply("200", "举报成功，我们会尽快处理");
		});
	}

	/** A stored dynamic as UserMessageBoard reads it, seen by the user viewer (praiseState, remark). */
	static JsonObject board(MallServer s, JsonObject d, String viewer) {
		JsonObject o = d.deepCopy();
		JsonObject u = s.find("users", "userId", MallServer.str(d, "userId"));
		o.addProperty("nickName", FriendCalls.name(u));
		o.addProperty("userFace", u == null ? "" : MallServer.str(u, "userFace"));
		JsonObject friend = FriendCalls.friend(s, viewer, MallServer.str(d, "userId"));
		o.addProperty("userRemark", friend == null || MallServer.str(friend, "remark") == null ? "" : MallServer.str(friend, "remark"));
		o.addProperty("noRead", "0");
		o.addProperty("praise", String.valueOf(s.where("praises", "mid", MallServer.str(d, "id")).size()));
		o.addProperty("comments", String.valueOf(s.where("comments", "mid", MallServer.str(d, "id")).size()));
		o.addProperty("praiseState", praise(s, MallServer.str(d, "id"), viewer) != null ? "1" : "0");
		return o;
	}

	/** The page (page, size) of the dynamics, newest first, as boards. */
	static JsonArray page(MallServer s, Map<String, String> p, List<JsonObject> dynamics, String viewer) {
		List<JsonObject> rows = new ArrayList<JsonObject>(dynamics);
		Collections.reverse(rows);
		JsonArray a = new JsonArray();
		for (JsonObject d : CommunityCalls.slice(rows, p))
			a.add(board(s, d, viewer));
		return a;
	}

	/** Keeps a picture; it is served at url(s, picture). */
	static JsonObject picture(MallServer s, String name, byte[] data) {
		JsonObject picture = new JsonObject();
		picture.addProperty("name", name == null ? "picture.jpg" : name);
		picture.addProperty("data", Base64.getEncoder().encodeToString(data));
		return s.add("pictures", "id", picture);
	}

	static String url(MallServer s, JsonObject picture) {
		return "http://" + System.getProperty("mall.server", "localhost:" + s.port()) + "/upload/"
				+ MallServer.str(picture, "id") + "_" + MallServer.str(picture, "name");
	}

	private static JsonObject praise(MallServer s, String mid, String userId) {
		for (JsonObject r : s.where("praises", "mid", mid))
			if (MallServer.str(r, "userId").equals(userId))
				return r;
		return null;
	}

	private static String search(MallServer s, Map<String, String> p, String text, String... keys) {
		JsonObject user = s.user(p);
		if (user == null)
			return MallServer.reply("500", FriendCalls.NO_USER);
		if (SetCalls.empty(text))
			return MallServer.reply("500", "请输入搜索内容");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : others(s, user))
			for (String key : keys)
				if (MallServer.str(u, key) != null && MallServer.str(u, key).contains(text)) {
					rows.add(u);
					break;
				}
		return people(s, p, rows);
	}

	/** The users as NearbyInfo rows (their profiles), with code 200. */
	private static String people(MallServer s, Map<String, String> p, List<JsonObject> users) {
		JsonArray a = new JsonArray();
		for (JsonObject u : users) {
			JsonObject o = CommunityCalls.person(s, p, u);
			o.addProperty("loginTime", MallServer.str(u, "loginTime") == null ? "" : MallServer.str(u, "loginTime"));
			a.add(o);
		}
		return MallServer.reply("200", a.size() == 0 ? "没有找到相关的人" : "", "list", a);
	}

	private static List<JsonObject> others(MallServer s, JsonObject user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : s.rows("users"))
			if (!MallServer.str(u, "userId").equals(FriendCalls.id(user)))
				rows.add(u);
		return rows;
	}

	static boolean match(String wanted, String all, String value) {
		return SetCalls.empty(wanted) || all.equals(wanted) || wanted.equals(value);
	}

	/** The viewer of a list: loginUser, else the userId sent. */
	private static String viewer(Map<String, String> p) {
		return SetCalls.empty(p.get("loginUser")) ? p.get("userId") : p.get("loginUser");
	}

	private static Map<String, String> login(String userId, String pwd) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userId", userId);
		p.put("md5Pwd", pwd);
		return p;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
