// Replacement of the app's backend server: the community's settings, profile, city, sign, reminders, albums and photos.
package server;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

class SetCalls {

	static void register(final MallServer s) {
		// the community profile (read back by getUserInfoDataByUserId and, after a new login, the User)
		s.on("updateMyData", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (empty(p.get("nickName")))
				return MallServer.reply("500", "呢称不能为空！");
			user.addProperty("communityNickName", p.get("nickName"));
			for (String key : new String[] { "sex", "birthday", "emotion", "sexuality", "city", "doing", "hasResources",
					"needResources", "ilike", "ihate" })
				user.addProperty(key, p.get(key) == null ? "" : p.get(key));
			return MallServer.reply("200", "修改成功");
		});
		// the hobby tags "title|_|title|_|", only of one's own profile
		s.on("addTag", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (!MallServer.str(user, "userId").equals(p.get("tagUserId")))
				return MallServer.reply("500", "只能修改自己的标签");
			user.addProperty("tag", p.get("tag") == null ? "" : p.get("tag"));
			return MallServer.reply("200", "修改成功");
		});
		// the topic of random calls: topics {id, userId, message, createTime}
		s.on("publishTopic", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (empty(p.get("topic")))
				return MallServer.reply("500", "话题不能为空");
			JsonObject topic = new JsonObject();
			topic.addProperty("userId", MallServer.str(user, "userId"));
			topic.addProperty("message", p.get("topic"));
			topic.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.add("topics", "id", topic);
			return MallServer.reply("200", "发布成功");
		});
		s.on("getMyTopic", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			List<JsonObject> rows = s.where("topics", "userId", MallServer.str(user, "userId"));
			Collections.reverse(rows);
			return MallServer.reply("200", "", "list", MallServer.array(rows));
		});
		// the level-2 areas of the city picker; the app reads it as gb2312, so only ASCII goes out
		s.on("Film_getAreaList", p -> ascii(MallServer.array(s.rows("areas")).toString()));

		// albums: {id, userId, albumsName, mode, picture (path on the picture host), createTime}
		s.on("getAlbums", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			return MallServer.reply("200", "", "list", MallServer.array(s.where("albums", "userId", p.get("albumsUserId"))));
		});
		s.on("createAlbums", p -> {
			JsonObject user = s.user(p);
			if (user == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			if (empty(p.get("albumsName")) || empty(p.get("picture")))
				return MallServer.reply("500", "相册名和封面不能为空！");
			JsonObject album = new JsonObject();
			album.addProperty("userId", MallServer.str(user, "userId"));
			album.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.add("albums", "id", fill(album, p));
			return MallServer.reply("200", "创建成功");
		});
		s.on("updateAlbums", p -> {
			JsonObject album = own(s, p, "albums", p.get("albumsId"));
			if (album == null)
				return MallServer.reply("500", "相册不存在");
			fill(album, p);
			return MallServer.reply("200", "修改成功");
		});
		s.on("deleteAlbums", p -> {
			JsonObject album = own(s, p, "albums", p.get("albumsId"));
			if (album == null)
				return MallServer.reply("500", "相册不存在");
			s.remove("albums", album);
			for (JsonObject photo : s.where("photos", "albumsId", p.get("albumsId")))
				s.remove("photos", photo);
			return MallServer.reply("200", "删除成功");
		});
		// an album's photos: {id, userId, albumsId, picture, createTime} (Web getList: a bare array)
		s.on("getAlbumsPhoto", p -> s.user(p) == null ? "[]"
				: MallServer.array(s.where("photos", "albumsId", p.get("albumsId"))).toString());
		s.on("addAlbumsPhoto", p -> {
			if (own(s, p, "albums", p.get("albumsId")) == null)
				return MallServer.reply("500", "相册不存在");
			JsonObject photo = photo(s, p);
			photo.addProperty("albumsId", p.get("albumsId"));
			s.add("photos", "id", photo);
			return MallServer.reply("200", "上传成功");
		});
		s.on("deleteAlbumsPhoto", p -> {
			List<String> ids = Arrays.asList((p.get("ids") == null ? "" : p.get("ids")).split(","));
			JsonObject user = s.user(p);
			int n = 0;
			for (JsonObject photo : s.rows("photos"))
				if (user != null && ids.contains(MallServer.str(photo, "id"))
						&& MallServer.str(user, "userId").equals(MallServer.str(photo, "userId"))) {
					s.remove("photos", photo);
					n++;
				}
			return n == 0 ? MallServer.reply("500", "删除失败") : MallServer.reply("200", "删除成功");
		});
		// the user's own photo wall (photoWall {id, userId, picture, createTime}, all users' in getAllPhotoWallData)
		s.on("getMyPhotoWall", p -> s.user(p) == null ? "[]"
				: MallServer.array(s.where("photoWall", "userId", MallServer.str(s.user(p), "userId"))).toString());
		s.on("addPhotoWall", p -> {
			if (s.user(p) == null)
				return MallServer.reply("500", FriendCalls.NO_USER);
			s.add("photoWall", "id", photo(s, p));
			return MallServer.reply("200", "上传成功");
		});
		// the picture upload of albums and photos: its address on the picture host
		s.on("upAlbumsPicturePhoto", p -> empty(p.get("data")) ? "error"
				: FindCalls.url(s, FindCalls.picture(s, p.get("name"), Base64.getDecoder().decode(p.get("data")))));
	}

	/** The row of the table with that id when it is the calling user's. */
	static JsonObject own(MallServer s, Map<String, String> p, String table, String id) {
		JsonObject user = s.user(p);
		JsonObject row = s.find(table, "id", id);
		return user == null || row == null || !MallServer.str(user, "userId").equals(MallServer.str(row, "userId")) ? null
				: row;
	}

	static JsonObject fill(JsonObject album, Map<String, String> p) {
		album.addProperty("albumsName", p.get("albumsName"));
		album.addProperty("mode", empty(p.get("mode")) ? "0" : p.get("mode"));
		album.addProperty("picture", path(p.get("picture")));
		return album;
	}

	static JsonObject photo(MallServer s, Map<String, String> p) {
		JsonObject photo = new JsonObject();
		photo.addProperty("userId", MallServer.str(s.user(p), "userId"));
		photo.addProperty("picture", path(p.get("picture")));
		photo.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return photo;
	}

	/** An uploaded address as the path the app puts after "http://" + Web.imgServer. */
	static String path(String url) {
		if (url == null)
			return "";
		int start = url.startsWith("http://") ? url.indexOf('/', 7) : 0;
		return start < 0 ? "" : url.substring(start);
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	/** The text with every non-ASCII character as a JSON \\u escape. */
	static String ascii(String json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toCharArray())
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}
}
