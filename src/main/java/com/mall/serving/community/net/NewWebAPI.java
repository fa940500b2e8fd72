/*
 * Turns each community server operation into one method that hands call the operation name, the
 * reply callback, then alternating parameter names and values. Callers take the shared object from
 * getNewInstance and pass the logged-in user's userId and md5Pwd with each request. No state
 * besides that shared object is kept, and no method checks its arguments before passing them on.
 * All values travel as strings, so callers convert numbers such as page and size themselves, for
 * example page 2 as "2".
 */
package com.mall.serving.community.net;

import com.mall.net.WebRequestCallBack;

/**
 * The community's calls to the server (the app's NewWebAPI with the community's methods). Each reply reaches
 * the callback on the UI thread; userId and md5Pwd are the logged-in user's.
 */
public class NewWebAPI extends com.mall.net.NewWebAPI {

	/**
	 * The single shared object, created lazily by getNewInstance.
	 */
	private static NewWebAPI instance;

	/**
	 * The first call creates the object, and every later call returns that same one. Despite the
	 * name, it does not make a new object each time.
	 */
	public static NewWebAPI getNewInstance() {
		if (instance == null)
			instance = new NewWebAPI();
		return instance;
	}

	public void getUserInfoDataByUserId(String infoUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		// Two user ids travel here: infoUserId under its own key, and userId alongside md5Pwd.
		// Swapping them sends a different request.
		call("getUserInfoDataByUserId", cb, "infoUserId", infoUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getUserDataByVoipAccount(String voipAccount, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getUserDataByVoipAccount", cb, "voipAccount", voipAccount, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getUserInfoDataByUserTag(String tag, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getUserInfoDataByUserTag", cb, "tag", tag, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * The eleven profile fields, followed by userId and md5Pwd, are all positional Strings, so the
	 * compiler cannot catch two of them swapped. Each is sent under a key equal to its parameter
	 * name.
	 */
	public void updateMyData(String sex, String birthday, String emotion, String nickName, String sexuality, String city,
			String doing, String hasResources, String needResources, String ilike, String ihate, String userId, String md5Pwd,
			WebRequestCallBack cb) {
		call("updateMyData", cb, "sex", sex, "birthday", birthday, "emotion", emotion, "nickName", nickName, "sexuality",
				sexuality, "city", city, "doing", doing, "hasResources", hasResources, "needResources", needResources, "ilike",
				ilike, "ihate", ihate, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void addTag(String tagUserId, String tag, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("addTag", cb, "tagUserId", tagUserId, "tag", tag, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void updateUserRemark(String friendUserId, String remark, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("updateUserRemark", cb, "friendUserId", friendUserId, "remark", remark, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void publishTopic(String topic, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("publishTopic", cb, "topic", topic, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getMyTopic(String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getMyTopic", cb, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * lat, lon, distance, sex, city and role are all sent as text under their own names. None is
	 * parsed or checked here, so a bad value reaches the server unchanged.
	 */
	public void getAllNearbyUser(String lat, String lon, String distance, String sex, String city, String role, String userId,
			String md5Pwd, WebRequestCallBack cb) {
		call("getAllNearbyUser", cb, "lat", lat, "lon", lon, "distance", distance, "sex", sex, "city", city, "role", role,
				"userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * Unlike most methods here, userId and md5Pwd come first, with the paging and filter values
	 * after. Callers must follow this order rather than the usual trailing credentials.
	 */
	public void getRandomPhone(String userId, String md5Pwd, String page, String size, String sex, String city, String role,
			String random, WebRequestCallBack cb) {
		call("getRandomPhone", cb, "userId", userId, "md5Pwd", md5Pwd, "page", page, "size", size, "sex", sex, "city", city,
				"role", role, "random", random);
	}

	public void getSearchRandomPhone(String phone, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getSearchRandomPhone", cb, "phone", phone, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void joinRandomPhoneQueue(String userId, String md5Pwd, WebRequestCallBack cb) {
		// joinRandomPhoneQueue and cancelRandomPhoneQueue send only the credentials. Pairing them
		// is the caller's job, since nothing here records whether the user has joined.
		call("joinRandomPhoneQueue", cb, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void cancelRandomPhoneQueue(String userId, String md5Pwd, WebRequestCallBack cb) {
		call("cancelRandomPhoneQueue", cb, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void searchFriend(String search, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("searchFriend", cb, "search", search, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void isMyFriend(String friendUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("isMyFriend", cb, "friendUserId", friendUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	/** A friend request (type "0") or call request (type "2") to friendUserId with the message. */
	public void addFriend(String friendUserId, String message, String type, String userId, String md5Pwd,
			WebRequestCallBack cb) {
		// type travels as text, so callers pass "0" or "2" rather than ints.
		call("addFriend", cb, "friendUserId", friendUserId, "message", message, "type", type, "userId", userId, "md5Pwd",
				md5Pwd);
	}

	public void getVerificationFriend(String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getVerificationFriend", cb, "userId", userId, "md5Pwd", md5Pwd);
	}

	/** type: "agree" or "refusal". */
	public void refusalOrAgreeFriend(String id, String type, String userId, String md5Pwd, WebRequestCallBack cb) {
		// id is sent as given, and type is passed through unchecked, so any other word reaches the
		// server unchanged.
		call("refusalOrAgreeFriend", cb, "id", id, "type", type, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void deleteFriend(String friendUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("deleteFriend", cb, "friendUserId", friendUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * addBlacklist, cancelBlacklist and userInBlacklist all send the other user under the key
	 * blackUserId.
	 */
	public void addBlacklist(String blackUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("addBlacklist", cb, "blackUserId", blackUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void cancelBlacklist(String blackUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("cancelBlacklist", cb, "blackUserId", blackUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void userInBlacklist(String blackUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("userInBlacklist", cb, "blackUserId", blackUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void userReport(String reportUserId, String message, String description, String userId, String md5Pwd,
			WebRequestCallBack cb) {
		call("userReport", cb, "reportUserId", reportUserId, "message", message, "description", description, "userId",
				userId, "md5Pwd", md5Pwd);
	}

	public void sendFlowers(String flowerUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("sendFlowers", cb, "flowerUserId", flowerUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getYunTongXunInfo(String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getYunTongXunInfo", cb, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * page and size are passed as text in this order, before the credentials, as in
	 * getAllPhotoWallData, getRankList and getMyCallInfo.
	 */
	public void getMyFriendDynamic(String page, String size, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getMyFriendDynamic", cb, "page", page, "size", size, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * Here moodId comes after the credentials rather than before them as in the other methods. A
	 * call written in the usual order would send values under the wrong keys.
	 */
	public void deleteMood(String userId, String md5Pwd, String moodId, WebRequestCallBack cb) {
		call("deleteMood", cb, "userId", userId, "md5Pwd", md5Pwd, "moodId", moodId);
	}

	public void getAllPhotoWallData(String page, String size, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getAllPhotoWallData", cb, "page", page, "size", size, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getAlbums(String albumsUserId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getAlbums", cb, "albumsUserId", albumsUserId, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * picture and mode are forwarded as given. updateAlbums takes the same three values plus
	 * albumsId, all before the credentials.
	 */
	public void createAlbums(String albumsName, String mode, String picture, String userId, String md5Pwd,
			WebRequestCallBack cb) {
		call("createAlbums", cb, "albumsName", albumsName, "mode", mode, "picture", picture, "userId", userId, "md5Pwd",
				md5Pwd);
	}

	public void updateAlbums(String albumsName, String mode, String picture, String albumsId, String userId, String md5Pwd,
			WebRequestCallBack cb) {
		call("updateAlbums", cb, "albumsName", albumsName, "mode", mode, "picture", picture, "albumsId", albumsId, "userId",
				userId, "md5Pwd", md5Pwd);
	}

	public void deleteAlbums(String albumsId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("deleteAlbums", cb, "albumsId", albumsId, "userId", userId, "md5Pwd", md5Pwd);
	}

	/** The users ranked by the flowers they got (message: how many wait for a random call). */
	public void getRankList(String page, String size, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getRankList", cb, "page", page, "size", size, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void getMyCallInfo(String page, String size, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("getMyCallInfo", cb, "page", page, "size", size, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * startTime and endTime are text in whatever format the caller produces; nothing here orders
	 * or validates them.
	 */
	public void addCallInfo(String callUser, String callUserNo, String startTime, String endTime, String userId,
			String md5Pwd, WebRequestCallBack cb) {
		call("addCallInfo", cb, "callUser", callUser, "callUserNo", callUserNo, "startTime", startTime, "endTime", endTime,
				"userId", userId, "md5Pwd", md5Pwd);
	}

	public void deleteMyCallInfo(String callId, String userId, String md5Pwd, WebRequestCallBack cb) {
		call("deleteMyCallInfo", cb, "callId", callId, "userId", userId, "md5Pwd", md5Pwd);
	}

	/**
	 * Sends only the credentials, unlike deleteMyCallInfo, which names one callId.
	 */
	public void clearMyCallInfo(String userId, String md5Pwd, WebRequestCallBack cb) {
		call("clearMyCallInfo", cb, "userId", userId, "md5Pwd", md5Pwd);
	}
}
