/*
 * Runs each command envelope against one shared State. command keeps the headers, language, data
 * and multipart parts in fields; headers and data keep their earlier values when an envelope lacks
 * them. It then finds the signed-in user from sid and calls the handler named by cmd. The result
 * is wrapped as {rsp:1, code "1", msg, data}, or as {rsp:0, code, level, msg} when a handler
 * throws Fail; every known command except login, the operation log and the hot list needs a
 * session. Handlers read arguments through str, num and strs, page lists through paged (by offset
 * and num, 20 when num is missing or not positive), and build JSON through o, which leaves out
 * null values. The Sina and Weibo uploads and crash reports come in through their own methods
 * rather than command, and texts are Chinese when lang starts with zh, else English.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State.Comment;
import standin.State.Message;
import standin.State.Pic;
import standin.State.Poi;
import standin.State.Tag;
import standin.State.User;

/**
 * Stands in for the app's JSON server (its commands and the Sina and Weibo uploads): one object per
 * request, which reads the envelope {headers, cmd, sid, data}, changes the State and answers typed
 * as the app parses it. Nothing is canned: every answer comes from the state.
 */
final class Commands {
	/** A request the server refuses: answered as {rsp:0, code, level, msg}. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final Pattern HASH_TAG = Pattern.compile("#([^#\\s][^#]*)#"), AT = Pattern.compile("@([^\\s@:：#,，]+)");
	private static final String[] POINT_TYPES = {"normal", "people", "audio", "other", "unkonwen"};
	private static final long DAY = 24L * 3600 * 1000;

	private final State s;
	private final String base;
	private String lang = "zh-chs";
	private JsonObject headers = new JsonObject(), d = new JsonObject();
	private User me;
	private Map<String, StandInServer.Part> parts;

	Commands(State s, String base) {
		this.s = s;
		this.base = base;
	}

	/** Runs one command envelope; parts are the multipart parts when it came as multipart. */
	JsonObject command(JsonObject env, Map<String, StandInServer.Part> parts) {
		this.parts = parts;
		String cmd = str(env, "cmd");
		if (env.has("headers") && env.get("headers").isJsonObject()) {
			headers = env.getAsJsonObject("headers");
		}
		if (str(headers, "lang") != null) {
			lang = str(headers, "lang");
		}
		if (env.has("data") && env.get("data").isJsonObject()) {
			d = env.getAsJsonObject("data");
		}
		String sid = str(env, "sid");
		me = sid == null ? null : s.registered(s.sessions.get(sid));
		if (me != null) {
			me.lang = lang;
		}
		try {
			Supplier<JsonObject> f = handler(cmd == null ? "" : cmd);
			if (f == null) {
				System.err.println("[standin] unknown command " + cmd + " data " + d);
				return o("rsp", 0, "code", "404", "level", 0, "msg", t("Unknown command: ", "未知命令：") + cmd);
			}
			if (me == null && !cmd.equals("camera_user_login") && !cmd.equals("camera_android_operationlog")
					&& !cmd.equals("camera_place_gethotplacelist")) {
				throw fail("-1", "Please sign in again", "请重新登录");
			}
			return o("rsp", 1, "code", "1", "msg", "ok", "data", f.get());
		} catch (Fail e) {
			return o("rsp", 0, "code", e.code, "level", 0, "msg", e.getMessage());
		}
	}

	private Supplier<JsonObject> handler(String cmd) {
		switch (cmd) {
		case "camera_user_login": return this::login;
		case "camera_user_setinvitcode": return this::setInviteCode;
		case "camera_user_getswitches": return this::getSwitches;
		case "camera_user_setswitches": return this::setSwitches;
		case "camera_feedback_add": return this::feedback;
		case "camera_android_operationlog": return this::operationLog;
		case "camera_static_push": return this::pushClick;
		case "camera_push_get": return this::push;
		case "camera_relation_friendsusedcamera": return this::friendsUsingApp;
		case "camera_relation_follow": return this::followFriends;
		case "camera_user_setrecommended": return this::setRecommended;
		case "camera_user_weiboshare": return this::weiboShare;
		case "camera_relation_getsinafriendsnew": return this::sinaFriends;
		case "camera_relation_getunfollowcamerauser": return this::newFriends;
		case "camera_relation_invite": return this::invite;
		case "camera_user_addfollowees": return this::addFollowees;
		case "camera_user_deletefollowees": return this::deleteFollowees;
		case "camera_user_getfollows": return () -> users(s.outs(s.follows, userId()));
		case "camera_user_getfans": return () -> users(s.ins(s.follows, userId()));
		case "camera_user_block": return this::block;
		case "camera_user_blocklist": return () -> users(s.outs(s.blocks, me.id));
		case "camera_user_home": return this::userHome;
		case "camera_user_getplacelist": return this::userPlaces;
		case "camera_user_taglist": return this::userTags;
		case "camera_user_tagphotolist": return this::userTagPhotos;
		case "camera_user_goodlist": return this::userGoodList;
		case "camera_search_user": return this::searchUser;
		case "camera_place_uploadaudio": return this::uploadAudio;
		case "camera_place_addpicdetail": return this::addPicture;
		case "camera_place_detail": return () -> pic(picture(str("place_id")));
		case "camera_place_remove": return this::removePicture;
		case "camera_place_report": return this::report;
		case "camera_place_setgood": return this::setGood;
		case "camera_place_goodlist": return this::goodList;
		case "camera_place_comment_list": return () -> commentList(picture(str("place_id")));
		case "camera_place_comment_reply": return this::addComment;
		case "camera_place_comment_remove": return this::removeComment;
		case "camera_place_comment_weibolist": return this::weiboComments;
		case "camera_place_comment_weiboreply": return this::weiboReply;
		case "camera_place_addforward": return this::forward;
		case "camera_event_list": return this::feed;
		case "camera_place_gethotplacelist": return this::hotPictures;
		case "camera_place_list": return this::pictureList;
		case "camera_search_place": return this::searchPlace;
		case "camera_tag_brand": return this::tagBrand;
		case "camera_tag_systemrank": return this::tagRank;
		case "camera_tag_detail": return this::tagDetail;
		case "camera_tag_participatelist": return this::tagParticipants;
		case "camera_tag_followadd": return this::tagFollow;
		case "camera_tag_followlist": return () -> paged("list", s.outs(s.tagFollows, userId()), id -> tagFollowed(userId(), id));
		case "camera_search_tag": return this::searchTag;
		case "camera_search_minicard": return this::minicard;
		case "camera_wall_square": return this::wallSquare;
		case "camera_wall_newlist": return this::wallOld;
		case "camera_wall_user": return this::wallUser;
		case "camera_wall_usertoplist": return this::userTop;
		case "camera_wall_usercategorylist": return () -> usersWithPlaces(filter(s.registeredUsers(), u -> u.category.equals(str("ntype"))));
		case "camera_wall_star": return () -> usersWithPlaces(filter(s.registeredUsers(), u -> u.starType.equals(str("type"))));
		case "camera_message_list": return this::messageList;
		case "camera_message_remove": return this::removeMessage;
		case "search_nearpoi": return this::nearPoi;
		case "camera_filter_geteffect": return this::stickerEffect;
		case "camera_effect_list": return this::effectList;
		default: return null;
		}
	}

	// ---- account and settings

	private JsonObject login() {
		String uid = str("third_id");
		if (empty(uid)) {
			throw fail("400", "Weibo sign-in gave no user id", "微博授权没有返回用户 id");
		}
		User u = s.users.get(uid);
		if (u != null && u.blocked) {
			throw fail("000001", "This account has been blocked", "该账号已被封禁");
		}
		if (u == null) {
			u = new User();
			u.id = uid;
			u.name = "weibo_" + uid;
			u.icon = s.image(uid, 96, 96, u.name).id;
			s.users.put(uid, u);
		}
		u.lang = lang;
		if (!u.registered) {
			register(u);
		}
		u.token = str("access_token");
		u.refreshToken = str("refresh_token");
		u.expiresIn = str("expires_in");
		String sid = UUID.randomUUID().toString().replace("-", "");
		s.sessions.put(sid, u.id);
		int need = s.inviteRequired && !u.verified && s.ins(s.invites, u.id).isEmpty() ? 1 : 0;
		me = u;
		JsonObject user = user(u, false);
		user.addProperty("is_first_login", u.firstLogin);
		if (need == 0) {
			u.firstLogin = false;
		}
		List<Tag> hot = new ArrayList<Tag>(s.tags.values());
		Collections.sort(hot, Comparator.comparingInt((Tag t) -> -s.tagPics(t.id).size()).thenComparingInt(t -> t.seq));
		JsonObject upgrade = s.upgrade.deepCopy();
		if (orEmpty(str(upgrade, "url")).startsWith("/")) {
			upgrade.addProperty("url", base + str(upgrade, "url"));
		}
		JsonArray groups = new JsonArray();
		for (State.Group g : s.groups.values()) {
			groups.add(o("id", g.id, "name", g.name, "icon_url", url(g.icon), "status", 1, "seq_no", g.id));
		}
		return o("sid", sid, "User", user, "need_invitcode", need, "Tag", map(hot.subList(0, Math.min(10, hot.size())), this::tag),
				"RecommendedGroup", groups, "Upgrade", upgrade);
	}

	/** A Weibo account becomes an app user: its registered Weibo friends are told. */
	private void register(User u) {
		u.registered = u.firstLogin = true;
		u.joined = u.friendsSeen = System.currentTimeMillis();
		u.switches.putAll(s.defaultSwitches);
		for (User f : s.registered(s.outs(s.friends, u.id))) {
			if (f != u) {
				notify(u, f.id, 4, null, null, null, "Your Weibo friend joined", "你的微博好友加入了");
			}
		}
	}

	private JsonObject setInviteCode() {
		State.Code c = s.codes.get(str("code") == null ? "" : str("code").trim());
		if (!me.verified && (c == null || c.users.size() >= c.max)) {
			throw fail("400", "Wrong invite code", "邀请码不正确");
		}
		if (!me.verified) {
			c.users.add(me.id);
			me.verified = true;
		}
		return ok();
	}

	private JsonObject getSwitches() {
		JsonObject j = new JsonObject();
		for (Map.Entry<String, Integer> e : me.switches.entrySet()) {
			j.addProperty(e.getKey(), e.getValue());
		}
		return j;
	}

	private JsonObject setSwitches() {
		String type = str("type");
		int v = num("value", -1);
		if (type == null || !me.switches.containsKey(type) || v < 0) {
			throw fail("400", "Unknown setting", "未知的设置");
		}
		me.switches.put(type, v);
		return o("is_success", true);
	}

	private JsonObject feedback() {
		if (empty(str("content"))) {
			throw fail("400", "Please write something", "请填写反馈内容");
		}
		s.feedback.add(o("user", me.id, "content", str("content"), "ua", str(headers, "ua"), "lang", lang, "time", date(now())));
		return ok();
	}

	private JsonObject operationLog() {
		int n = log(str("log"));
		return o("msg", "ok", "count", n);
	}

	private int log(String text) {
		int n = 0;
		for (String line : text == null ? new String[0] : text.split("\n")) {
			if (!line.trim().isEmpty()) {
				s.stats.add(o("user", me == null ? null : me.id, "line", line, "time", date(now())));
				n++;
			}
		}
		return n;
	}

	private JsonObject pushClick() {
		JsonElement pc = d.get("push_content");
		if (pc != null && pc.isJsonObject() && pc.getAsJsonObject().has("nameValuePairs")) {
			pc = pc.getAsJsonObject().get("nameValuePairs");
		}
		s.pushClicks.add(o("user", me.id, "push", pc, "time", date(now())));
		return ok();
	}

	/** The pulse: counters, versions, and the pending notifications (given once). */
	private JsonObject push() {
		log(str("log"));
		me.feedSeen = Math.max(me.feedSeen, num("event_id", 0));
		int badge = 0, unread = 0, friends = newFriendList(true).size();
		for (Pic p : s.pics(null)) {
			if (Integer.parseInt(p.id) > me.feedSeen && s.has(s.follows, me.id, p.owner) && !s.blocked(me.id, p.owner)) {
				badge++;
			}
		}
		for (Message m : s.messages) {
			if (m.to.equals(me.id) && !m.read && !m.deleted) {
				unread++;
			}
		}
		JsonArray push = new JsonArray();
		for (JsonObject p : me.pushes) {
			push.add(p);
		}
		me.pushes.clear();
		return o("unread_message", unread, "feed_badge", badge, "is_new_event", badge > 0, "sina_friends_count", friends,
				"filter_version", str(s.market.getAsJsonObject("FILTER"), "version"), "sticker_version", str(s.market.getAsJsonObject("WATERMARK"), "version"),
				"activity_version", s.activityVersion,
				"open_adv_version", "0", "push", push);
	}

	// ---- Weibo friends and onboarding

	private List<User> friendsUsingApp(boolean followedToo) {
		List<User> r = new ArrayList<User>();
		for (User u : s.registered(s.outs(s.friends, me.id))) {
			if (followedToo || !s.has(s.follows, me.id, u.id)) {
				r.add(u);
			}
		}
		return r;
	}

	private JsonObject friendsUsingApp() {
		int from = num("cursor", num("offset", 0));
		d.addProperty("offset", from);
		JsonObject r = paged("list", friendsUsingApp(false), u -> o("id", u.id, "name", u.name, "avatar", url(u.icon),
				"description", u.about, "sina_vip", u.vip));
		r.addProperty("cursor", String.valueOf(from + pageSize()));
		return r;
	}

	private JsonObject followFriends() {
		List<String> ids = strs("except");
		if ("all".equals(str("oper"))) {
			List<String> all = new ArrayList<String>();
			for (User u : friendsUsingApp(false)) {
				if (!ids.contains(u.id)) {
					all.add(u.id);
				}
			}
			ids = all;
		}
		for (String id : ids) {
			follow(id, false);
		}
		if (d.has("auto_follow")) {
			me.switches.put("auto_syn_weibo_follow", num("auto_follow", 1));
		}
		return ok();
	}

	private JsonObject setRecommended() {
		for (String gid : strs("group_ids")) {
			State.Group g = s.groups.get(gid);
			if (g != null) {
				for (String u : g.users) {
					follow(u, false);
				}
				for (String t : g.tags) {
					s.add(s.tagFollows, me.id, t);
				}
			}
		}
		return ok();
	}

	private JsonObject weiboShare() {
		weibo(me, t("I'm sharing my photos here, come and join me!", "我在这里分享照片，快来加入吧！"), null);
		return ok();
	}

	private JsonObject sinaFriends() {
		List<User> all = friendsUsingApp(true);
		for (String id : s.outs(s.friends, me.id)) {
			if (s.registered(id) == null) {
				all.add(s.users.get(id));
			}
		}
		int off = Math.max(0, num("offset", 0));
		List<User> page = all.subList(Math.min(off, all.size()), Math.min(all.size(), off + pageSize()));
		JsonArray follow = new JsonArray(), invit = new JsonArray();
		for (User u : page) {
			(u.registered ? follow : invit).add(user(u, false));
		}
		return o("follow", follow, "invit", invit, "total", "" + all.size(), "havenextpage", off + pageSize() < all.size());
	}

	/** Weibo friends who use the app and whom I don't follow, newest joined first; only those not seen yet when fresh. */
	private List<User> newFriendList(boolean fresh) {
		List<User> r = filter(friendsUsingApp(false), u -> !fresh || u.joined > me.friendsSeen);
		Collections.sort(r, Comparator.comparingLong((User u) -> -u.joined));
		return r;
	}

	private JsonObject newFriends() {
		List<User> r = newFriendList(false);
		if (num("offset", 0) == 0) {
			me.friendsSeen = now();
		}
		return paged("list", r, u -> user(u, false));
	}

	private JsonObject invite() {
		User u = target(str("user_id"));
		s.add(s.invites, me.id, u.id);
		return ok();
	}

	// ---- users

	/** Follows a user; strict requests fail when it isn't allowed, others skip. */
	private void follow(String id, boolean strict) {
		User u = s.registered(id);
		if (u == null || u == me || s.blocked(me.id, id)) {
			if (strict) {
				throw u == null || u == me ? fail("400", "You can't follow this user", "无法关注该用户")
						: fail("403", "You can't follow this user because of a block", "因为拉黑，无法关注该用户");
			}
			return;
		}
		if (!s.has(s.follows, me.id, id)) {
			s.add(s.follows, me.id, id);
			notify(me, id, 1, null, null, null, "started following you", "关注了你");
		}
	}

	private JsonObject addFollowees() {
		for (String id : strs("follow_ids")) {
			follow(id, true);
		}
		return ok();
	}

	private JsonObject deleteFollowees() {
		for (String id : strs("follow_ids")) {
			s.remove(s.follows, me.id, id);
		}
		return ok();
	}

	private String userId() {
		return empty(str("user_id")) ? me.id : str("user_id");
	}

	private JsonObject users(List<String> ids) {
		return paged("list", s.registered(ids), u -> user(u, false));
	}

	private JsonObject usersWithPlaces(List<User> us) {
		return paged("list", us, u -> user(u, true));
	}

	private JsonObject block() {
		User u = target(str("user_id"));
		if ("unblock".equals(str("action"))) {
			s.remove(s.blocks, me.id, u.id);
		} else if (u != me) {
			s.add(s.blocks, me.id, u.id);
			s.remove(s.follows, me.id, u.id);
			s.remove(s.follows, u.id, me.id);
		}
		return ok();
	}

	private JsonObject userHome() {
		User u = empty(str("id")) ? null : s.users.get(str("id"));
		for (User x : s.registeredUsers()) {
			if (u == null && x.name.equalsIgnoreCase(orEmpty(str("display_name")))) {
				u = x;
			}
		}
		if (u == null) {
			return o("is_find", "false");
		}
		JsonObject photos = paged("list", s.pics(u.id), this::pic);
		photos.addProperty("new_visitors_num", 0);
		return o("is_find", "true", "UserSummary", user(u, false), "photos", photos);
	}

	/** The next page of a user's pictures: the profile pages them by since_id (the last picture it has), not by offset. */
	private JsonObject userPlaces() {
		List<Pic> ps = s.pics(target(userId()).id);
		int from = 0;
		for (int i = 0; i < ps.size(); i++) {
			from = ps.get(i).id.equals(str("since_id")) ? i + 1 : from;
		}
		d.addProperty("offset", from);
		return o("photos", paged("list", ps, this::pic));
	}

	/** The tag names on a user's pictures, each with its pictures (newest first). */
	private Map<String, List<Pic>> userTagMap(String uid) {
		Map<String, List<Pic>> m = new LinkedHashMap<String, List<Pic>>();
		for (Pic p : s.pics(uid)) {
			for (String t : p.tags) {
				if (!m.containsKey(t)) {
					m.put(t, new ArrayList<Pic>());
				}
				m.get(t).add(p);
			}
		}
		return m;
	}

	private JsonObject userTags() {
		String uid = target(userId()).id;
		Map<String, List<Pic>> m = userTagMap(uid);
		return paged("list", new ArrayList<String>(m.keySet()), t -> {
			List<Pic> ps = m.get(t);
			List<String> ids = new ArrayList<String>();
			for (Pic p : ps) {
				ids.add(p.id);
			}
			return o("id", tagId(t), "tag", t, "place_ids", String.join(",", ids), "place_count", "" + ps.size(),
					"create_time", date(ps.get(ps.size() - 1).time), "update_time", date(ps.get(0).time), "user_id", uid,
					"places_list", map(ps, this::pic));
		});
	}

	private JsonObject userTagPhotos() {
		List<Pic> ps = userTagMap(target(userId()).id).get(strip(str("tag")));
		return paged("list", ps == null ? new ArrayList<Pic>() : ps, this::pic);
	}

	private JsonObject userGoodList() {
		User u = target(userId());
		List<Pic> ps = new ArrayList<Pic>();
		if (u == me || on(u, "has_show_good_photo")) {
			for (String id : s.outs(s.likes, u.id)) {
				if (s.pic(id) != null) {
					ps.add(s.pic(id));
				}
			}
		}
		return paged("list", ps, this::pic);
	}

	private JsonObject searchUser() {
		String key = str("searchkey");
		if (empty(key)) {
			throw fail("400", "Please enter a name", "请输入名字");
		}
		return paged("list", filter(s.registeredUsers(), u -> u.name.toLowerCase().contains(key.trim().toLowerCase())), u -> user(u, false));
	}

	// ---- pictures

	private JsonObject uploadAudio() {
		JsonObject r = new JsonObject();
		for (StandInServer.Part p : parts == null ? new ArrayList<StandInServer.Part>() : parts.values()) {
			if (p.filename != null && !p.name.equals("json")) {
				r.addProperty(p.name, url(s.blob("audio/amr", me.id, p.data).id));
			}
		}
		if (r.size() == 0) {
			throw fail("400", "No audio was uploaded", "没有上传语音");
		}
		return r;
	}

	private JsonObject addPicture() {
		State.Blob img = str("pic_id") == null ? null : s.blobs.get(str("pic_id"));
		if (img == null || !img.type.startsWith("image/")) {
			throw fail("400", "The picture was not uploaded", "图片没有上传成功");
		}
		JsonArray points;
		try {
			points = empty(str("tag_points")) ? new JsonArray() : JsonParser.parseString(str("tag_points")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw fail("400", "Bad tag data", "标签数据有误");
		}
		Pic p = new Pic();
		p.id = s.next();
		p.owner = me.id;
		p.blob = img.id;
		p.time = now();
		p.data = d;
		p.title = str("title") != null ? str("title") : str("desc") != null ? str("desc") : "";
		p.lat = orEmpty(str("lat"));
		p.lon = orEmpty(str("long"));
		p.effect = orEmpty(str("effect"));
		p.poi = s.pois.containsKey(str("poiid")) ? str("poiid") : null;
		List<String> people = new ArrayList<String>();
		for (JsonElement e : points) {
			JsonObject tp = e.getAsJsonObject();
			String type = pointType(str(tp, "type")), id = orEmpty(str(tp, "id")), name = strip(orEmpty(str(tp, "name")));
			tp.addProperty("type", type);
			if (type.equals("normal") && !name.isEmpty()) {
				if (s.pois.containsKey(id)) {
					p.poi = p.poi == null ? id : p.poi;
				}
				String tagId = tag(p, name, id);
				tp.addProperty("id", s.pois.containsKey(id) ? id : tagId);
				tp.addProperty("url", s.tags.containsKey(tagId) ? "gypsiiweibo://ch/" + tagId : "gypsiiweibo://wall/place/tagencode/" + enc(name));
			} else if (type.equals("people") && s.registered(id) != null) {
				people.add(id);
				tp.addProperty("url", "gypsiiweibo://user/detail/" + id);
			} else if (type.equals("audio") && p.audio.isEmpty()) {
				p.audio = orEmpty(str(tp, "url"));
			}
		}
		p.points = points;
		Matcher m = HASH_TAG.matcher(p.title);
		while (m.find()) {
			tag(p, m.group(1).trim(), "");
		}
		if (p.poi == null && !empty(str("loc_desc"))) {
			p.poi = poi(str("loc_desc"), p.lat, p.lon).id;
		}
		p.locDesc = !empty(str("loc_desc")) ? str("loc_desc") : p.poi != null ? s.pois.get(p.poi).name : "";
		s.pics.put(p.id, p);
		m = AT.matcher(p.title);
		while (m.find()) {
			for (User u : s.registeredUsers()) {
				if (u.name.equals(m.group(1)) && !people.contains(u.id)) {
					people.add(u.id);
				}
			}
		}
		for (String id : people) {
			notify(me, id, 6, p, null, null, "mentioned you in a picture", "在图片中提到了你");
		}
		for (User f : s.registered(s.ins(s.follows, me.id))) {
			if (on(f, "new_feed_push") && on(f, "message_notice")) {
				f.pushes.add(o("jump", "feed", "user_id", me.id, "message", me.name + (f.lang.startsWith("zh") ? " 发布了新图片" : " posted a new picture"),
						"create_time", date(now())));
			}
		}
		if ("1".equals(str("sync"))) {
			weibo(me, p.title, p.blob);
		}
		return o("Place", pic(p), "event_id", p.id, "event_type", "1", "User", user(me, false));
	}

	/** Files a tag name on a picture: an official tag by id or name, else a link tag; gives the id. */
	private String tag(Pic p, String name, String id) {
		Tag t = s.tags.get(id);
		for (Tag x : s.tags.values()) {
			if (t == null && x.tag.equalsIgnoreCase(name)) {
				t = x;
			}
		}
		if (!p.tags.contains(t != null ? t.tag : name)) {
			p.tags.add(t != null ? t.tag : name);
		}
		if (t != null) {
			if (!p.sysTags.contains(t.id)) {
				p.sysTags.add(t.id);
			}
			return t.id;
		}
		return tagId(name);
	}

	/** The id of a link tag, made on first use. */
	private String tagId(String name) {
		for (Tag t : s.tags.values()) {
			if (t.tag.equalsIgnoreCase(name)) {
				return t.id;
			}
		}
		if (!s.linkTags.containsKey(name)) {
			s.linkTags.put(name, "lt" + s.next());
		}
		return s.linkTags.get(name);
	}

	private Poi poi(String name, String lat, String lon) {
		for (Poi p : s.pois.values()) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		Poi p = new Poi();
		p.id = "poi" + s.next();
		p.name = name;
		p.lat = dbl(lat);
		p.lon = dbl(lon);
		s.pois.put(p.id, p);
		return p;
	}

	private JsonObject removePicture() {
		Pic p = picture(str("place_id"));
		if (!p.owner.equals(me.id)) {
			throw fail("403", "You can only delete your own pictures", "只能删除自己的图片");
		}
		p.deleted = true;
		for (Message m : s.messages) {
			m.deleted |= p.id.equals(m.pic);
		}
		return ok();
	}

	private JsonObject report() {
		Pic p = picture(str("place_id"));
		s.reports.add(o("user", me.id, "place_id", p.id, "type", str("report_type"), "reason", str("report_reason"), "time", date(now())));
		return ok();
	}

	private JsonObject setGood() {
		Pic p = picture(str("place_id"));
		if (num("is_reduce", 0) == 1) {
			s.remove(s.likes, me.id, p.id);
			return ok();
		}
		if (s.blocked(me.id, p.owner)) {
			throw fail("403", "You can't like this picture", "无法赞这张图片");
		}
		if (!s.has(s.likes, me.id, p.id)) {
			s.add(s.likes, me.id, p.id);
			notify(me, p.owner, 2, p, null, null, "liked your picture", "赞了你的图片");
		}
		return ok();
	}

	private JsonObject goodList() {
		Pic p = picture(str("place_id"));
		return paged("list", s.ins(s.likes, p.id), u -> o("place_id", p.id, "content", "", "create_time",
				date(s.likes.get(State.key(u, p.id))), "User", user(s.users.get(u), false)));
	}

	private JsonObject commentList(Pic p) {
		JsonObject r = paged("list", s.comments(p.id), this::comment);
		List<JsonObject> wb = weiboCommentsOf(p.id);
		r.addProperty("weibo_total", "" + wb.size());
		r.addProperty("weibo_hasnew", "0");
		r.addProperty("weibo_last_time", wb.isEmpty() ? "" : wb.get(0).get("create_time").getAsString());
		return r;
	}

	private JsonObject addComment() {
		Pic p = picture(str("place_id"));
		String text = orEmpty(str("content")).trim();
		if (text.isEmpty()) {
			throw fail("400", "The comment is empty", "评论内容不能为空");
		}
		User owner = s.users.get(p.owner);
		int who = owner.switches.get("feed_all_comment");
		if (s.blocked(me.id, p.owner) || me != owner && (who == 2 || who == 1 && !s.has(s.follows, owner.id, me.id))) {
			throw fail("403", "You can't comment on this picture", "你无法评论这张图片");
		}
		Comment reply = empty(str("comment_id")) ? null : s.comment(str("comment_id"));
		if (!empty(str("comment_id")) && (reply == null || !reply.pic.equals(p.id))) {
			throw fail("400", "The comment you reply to doesn't exist", "回复的评论不存在");
		}
		Comment c = new Comment();
		c.id = s.next();
		c.pic = p.id;
		c.user = me.id;
		c.time = now();
		c.content = reply == null ? text : String.format(t("Reply @%s:", "回复@%s:"), s.users.get(reply.user).name) + text;
		c.replyUser = reply == null ? null : reply.user;
		c.replyTo = reply == null ? null : reply.id;
		s.comments.add(c);
		if (reply != null) {
			notify(me, reply.user, 8, p, c.id, reply.id, "replied to your comment: " + text, "回复了你的评论：" + text);
		}
		if (reply == null || !reply.user.equals(p.owner)) {
			notify(me, p.owner, 3, p, c.id, null, "commented: " + text, "评论了你的图片：" + text);
		}
		Matcher m = AT.matcher(text);
		while (m.find()) {
			for (User u : s.registeredUsers()) {
				if (u.name.equals(m.group(1)) && !u.id.equals(p.owner) && !u.id.equals(c.replyUser)) {
					notify(me, u.id, 6, p, c.id, null, "mentioned you: " + text, "提到了你：" + text);
				}
			}
		}
		d.addProperty("offset", 0);
		return o("is_success", true, "comment_list", commentList(p));
	}

	private JsonObject removeComment() {
		Comment c = s.comment(str("comment_id"));
		if (c == null) {
			throw fail("400", "The comment doesn't exist", "评论不存在");
		}
		if (!c.user.equals(me.id) && !s.pics.get(c.pic).owner.equals(me.id)) {
			throw fail("403", "You can't delete this comment", "你无法删除这条评论");
		}
		c.deleted = true;
		d.addProperty("offset", 0);
		return o("is_success", true, "comment_list", commentList(s.pics.get(c.pic)));
	}

	private List<JsonObject> weiboCommentsOf(String pic) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : s.weiboComments) {
			if (pic.equals(str(c, "place_id"))) {
				r.add(0, c);
			}
		}
		return r;
	}

	private JsonObject weiboComments() {
		JsonObject r = paged("list", weiboCommentsOf(picture(str("place_id")).id), c -> c);
		r.addProperty("url", "");
		return r;
	}

	private JsonObject weiboReply() {
		JsonObject to = null;
		for (JsonObject c : s.weiboComments) {
			to = c.get("id").getAsString().equals(str("comment_id")) ? c : to;
		}
		if (to == null || empty(str("content"))) {
			throw fail("400", to == null ? "The Weibo comment doesn't exist" : "The comment is empty", to == null ? "微博评论不存在" : "评论内容不能为空");
		}
		s.weiboComments.add(o("id", s.next(), "place_id", str(to, "place_id"), "create_time", date(now()), "profile", "http://www.weibo.com/u/" + me.id,
				"content", String.format(t("Reply @%s:", "回复@%s:"), str(to, "third_user_name")) + str("content"),
				"third_user_id", me.id, "third_user_name", me.name, "avatar", url(me.icon)));
		return ok();
	}

	private JsonObject forward() {
		Pic p = picture(str("place_id"));
		s.forwards.add(o("user", me.id, "place_id", p.id, "content", str("content"), "time", date(now())));
		weibo(me, orEmpty(str("content")), p.blob);
		return ok();
	}

	/** The home feed: my pictures and my followees', and pictures my followees liked. */
	private JsonObject feed() {
		List<String> fol = s.outs(s.follows, me.id);
		List<Pic> items = new ArrayList<Pic>();
		for (Pic p : s.pics(null)) {
			if (!s.blocked(me.id, p.owner) && (p.owner.equals(me.id) || fol.contains(p.owner) || followeeLikes(p, fol) > 0)) {
				items.add(p);
			}
		}
		JsonObject r = paged("list", items, p -> {
			JsonObject j = pic(p);
			if (!p.owner.equals(me.id) && !fol.contains(p.owner)) {
				j.addProperty("event_type", "5");
				j.addProperty("follow_good_count", "" + followeeLikes(p, fol));
			}
			return j;
		});
		r.addProperty("event_id", items.isEmpty() ? "0" : items.get(0).id);
		if (num("offset", 0) == 0) {
			me.feedSeen = Math.max(me.feedSeen, items.isEmpty() ? 0 : Integer.parseInt(items.get(0).id));
			List<User> cands = recommendedUsers();
			JsonArray rec = new JsonArray();
			for (User u : cands.subList(0, Math.min(cands.size(), num("recommender_count", 50)))) {
				List<Pic> ps = s.pics(u.id);
				JsonObject j = ps.isEmpty() ? new JsonObject() : pic(ps.get(0));
				j.add("User", user(u, true));
				int fans = s.ins(s.follows, u.id).size();
				j.addProperty("reason", s.has(s.friends, me.id, u.id) ? t("Your Weibo friend", "你的微博好友") : String.format(t("%d fans", "%d 个粉丝"), fans));
				rec.add(j);
			}
			r.add("recommenders", rec);
			for (Tag tg : sortedTags()) {
				if (num("mRequestCounter", 0) == 1 && !r.has("recommend_system_tag") && !s.has(s.tagFollows, me.id, tg.id)) {
					r.add("recommend_system_tag", o("title", tg.tag, "icon_url", url(tg.icon), "is_card", "1", "system_tag", tag(tg),
							"reason", String.format(t("%d people joined", "%d 人参与"), participants(tg.id).size())));
				}
			}
		}
		return r;
	}

	private int followeeLikes(Pic p, List<String> fol) {
		int n = 0;
		for (String u : s.ins(s.likes, p.id)) {
			n += fol.contains(u) ? 1 : 0;
		}
		return n;
	}

	/** Users to follow: registered, not me, not followed, no block; Weibo friends first, then by likes received. */
	private List<User> recommendedUsers() {
		List<User> r = filter(s.registeredUsers(), u -> u != me && !s.has(s.follows, me.id, u.id) && !s.blocked(me.id, u.id));
		Collections.sort(r, Comparator.comparingInt((User u) -> s.has(s.friends, me.id, u.id) ? 0 : 1)
				.thenComparingInt(u -> -s.goodCount(u.id, 0)));
		return r;
	}

	/** Pictures by likes and comments since a time, then newest; only those that got some when positiveOnly. */
	private List<Pic> hot(long since, boolean positiveOnly) {
		List<Pic> r = new ArrayList<Pic>();
		for (Pic p : s.pics(null)) {
			if (!positiveOnly || s.score(p, since) > 0) {
				r.add(p);
			}
		}
		Collections.sort(r, Comparator.comparingInt((Pic p) -> -s.score(p, since)));
		return r;
	}

	/** A picture recommended for its likes, with the reason shown instead of its time. */
	private JsonObject recommended(Pic p) {
		JsonObject j = pic(p);
		j.addProperty("hot_recommend_reason", String.format(t("%d likes", "%d 个赞"), s.ins(s.likes, p.id).size()));
		return j;
	}

	private JsonObject hotPictures() {
		return "true".equals(str("only_recommend")) ? paged("list", hot(0, true), this::recommended) : paged("list", hot(0, false), this::pic);
	}

	private JsonObject pictureList() {
		String type = orEmpty(str("type"));
		JsonObject latest = paged("list", s.pics(null), this::pic), hot = paged("list", hot(now() - DAY, true), this::pic),
				rec = paged("list", hot(0, true), this::recommended);
		if (type.equals("all")) {
			latest.add("lastest", latest.deepCopy());
			latest.add("hot", hot);
			latest.add("recommend", rec);
		}
		return type.equals("hot") ? hot : type.equals("recommend") ? rec : latest;
	}

	private JsonObject searchPlace() {
		String key = strip(orEmpty(str("searchkey"))).toLowerCase();
		if (key.isEmpty()) {
			throw fail("400", "Please enter a tag", "请输入标签");
		}
		List<Pic> r = new ArrayList<Pic>();
		for (Pic p : s.pics(null)) {
			boolean hit = p.title.toLowerCase().contains(key);
			for (String t : p.tags) {
				hit |= t.toLowerCase().contains(key);
			}
			if (hit) {
				r.add(p);
			}
		}
		return paged("list", r, this::pic);
	}

	// ---- tags, walls, square

	/** Official tags (by seq), then link tags as tag-shaped items. */
	private JsonObject tagBrand() {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (Tag t : sortedTags()) {
			all.add(tag(t));
		}
		if ("1".equals(str("has_link_tag"))) {
			for (Map.Entry<String, String> e : s.linkTags.entrySet()) {
				all.add(o("id", e.getValue(), "tag", e.getKey(), "ntype", "0", "status", "1", "link_tag", o("id", e.getValue(), "title", e.getKey())));
			}
		}
		return paged("list", all, j -> j);
	}

	private List<Tag> sortedTags() {
		List<Tag> r = new ArrayList<Tag>(s.tags.values());
		Collections.sort(r, Comparator.comparingInt((Tag t) -> t.seq));
		return r;
	}

	private JsonObject tagRank() {
		List<Tag> r = sortedTags();
		Collections.sort(r, Comparator.comparingInt((Tag t) -> -participants(t.id).size()).thenComparingInt(t -> -s.tagPics(t.id).size()));
		return paged("list", r, t -> {
			JsonObject j = tag(t);
			List<Pic> ps = s.tagPics(t.id);
			j.add("PlaceList", o("list", map(ps.subList(0, Math.min(2, ps.size())), this::pic)));
			return j;
		});
	}

	private Tag officialTag(String id) {
		Tag t = id == null ? null : s.tags.get(id);
		if (t == null) {
			throw fail("400", "No such tag", "标签不存在");
		}
		return t;
	}

	private JsonObject tagDetail() {
		Tag t = officialTag(str("system_tag_id"));
		List<Pic> ps = s.tagPics(t.id);
		Collections.sort(ps, Comparator.comparingInt((Pic p) -> -s.score(p, 0)));
		JsonObject r = paged("list", ps, this::pic);
		List<String> fans = s.ins(s.tagFollows, t.id);
		JsonArray fl = new JsonArray();
		for (String u : fans.subList(0, Math.min(10, fans.size()))) {
			fl.add(tagFollowed(u, t.id));
		}
		r.add("system_tag", tag(t));
		r.addProperty("has_followed", s.has(s.tagFollows, me.id, t.id));
		r.add("follow_list", o("list", fl, "total", "" + fans.size()));
		r.add("share", o("topic", "#" + t.tag + "#", "link", base + "/share/tag/" + t.id, "topic_title", "#" + t.tag + "#", "topic_content", t.description));
		return r;
	}

	/** The owners of a tag's pictures with their newest picture there, latest first. */
	private Map<String, Pic> participants(String tagId) {
		Map<String, Pic> m = new LinkedHashMap<String, Pic>();
		for (Pic p : s.tagPics(tagId)) {
			if (!m.containsKey(p.owner)) {
				m.put(p.owner, p);
			}
		}
		return m;
	}

	private JsonObject tagParticipants() {
		Tag t = officialTag(str("system_tag_id"));
		Map<String, Pic> m = participants(t.id);
		return paged("list", new ArrayList<String>(m.keySet()), u -> o("id", t.id + "_" + u, "user_id", u, "User", user(s.users.get(u), false),
				"system_tag_id", t.id, "system_tag", tag(t), "place_id", m.get(u).id, "Place", pic(m.get(u)), "update_time", date(m.get(u).time),
				"has_followed", s.has(s.follows, me.id, u)));
	}

	private JsonObject tagFollow() {
		Tag t = officialTag(str("system_tag_id"));
		if (flag("is_reduce")) {
			s.remove(s.tagFollows, me.id, t.id);
		} else {
			s.add(s.tagFollows, me.id, t.id);
		}
		return ok();
	}

	private JsonObject tagFollowed(String user, String tagId) {
		return o("id", user + "_" + tagId, "user_id", user, "User", user(s.users.get(user), false), "system_tag_id", tagId,
				"system_tag", tag(s.tags.get(tagId)), "create_time", date(s.tagFollows.get(State.key(user, tagId))));
	}

	private JsonObject searchTag() {
		String key = strip(orEmpty(str("searchkey"))).toLowerCase();
		if (key.isEmpty()) {
			throw fail("400", "Please enter a tag", "请输入标签");
		}
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (Tag t : sortedTags()) {
			if (t.tag.toLowerCase().contains(key)) {
				r.add(o("system_tag", tag(t)));
			}
		}
		for (Map.Entry<String, String> e : s.linkTags.entrySet()) {
			if (e.getKey().toLowerCase().contains(key)) {
				r.add(o("system_tag", new JsonObject(), "link_tag", o("id", e.getValue(), "title", e.getKey())));
			}
		}
		return paged("list", r, j -> j);
	}

	private JsonObject minicard() {
		String key = strip(orEmpty(str("searchkey")));
		for (Tag t : s.tags.values()) {
			if (t.tag.equalsIgnoreCase(key)) {
				return o("is_success", true, "system_tag", tag(t));
			}
		}
		return o("is_success", false);
	}

	/** An official tag as a wall card, with its first pictures. */
	private JsonObject wall(Tag t, int pics) {
		List<Pic> ps = s.tagPics(t.id);
		return o("id", t.id, "pos_id", "" + t.seq, "has_banner", t.banner != null ? "1" : "0", "search_title", t.tag, "search_effect_id", "",
				"create_time", date(t.time), "update_time", date(ps.isEmpty() ? t.time : ps.get(0).time),
				"cover_icon_url", url(t.banner != null ? t.banner : t.icon), "banner_icon_url", url(t.banner != null ? t.banner : t.icon),
				"status", "1", "ntype", t.ntype, "participate_count", "" + participants(t.id).size(), "place_count", "" + ps.size(),
				"follow_count", "" + s.ins(s.tagFollows, t.id).size(), "place_list", o("list", map(ps.subList(0, Math.min(pics, ps.size())), this::pic)),
				"system_tag", tag(t));
	}

	private JsonObject walls(String ntype, boolean bannersOnly) {
		JsonArray a = new JsonArray();
		for (Tag t : sortedTags()) {
			if ((ntype == null || ntype.equals(t.ntype)) && (!bannersOnly || t.banner != null)) {
				a.add(wall(t, 3));
			}
		}
		return o("list", a);
	}

	private JsonObject wallSquare() {
		List<Pic> hot = hot(0, false);
		List<User> rec = recommendedUsers();
		return o("topic", walls(null, true), "hotPhoto", o("list", map(hot.subList(0, Math.min(10, hot.size())), this::pic)),
				"recommendUser", o("list", map(rec.subList(0, Math.min(10, rec.size())), u -> user(u, true))), "recommendTopic", walls(null, false));
	}

	private JsonObject wallOld() {
		List<String> mine = s.outs(s.tagFollows, me.id);
		return o("topic", walls("1", false), "brand", walls("2", false), "hobby", walls("3", false),
				"mine", o("list", map(mine, id -> tagFollowed(me.id, id)), "total", "" + mine.size()),
				"star", o("list", map(filter(s.registeredUsers(), u -> u.starType.equals("1")), u -> user(u, true))),
				"expert", o("list", map(filter(s.registeredUsers(), u -> u.starType.equals("2")), u -> user(u, true))));
	}

	private JsonObject wallUser() {
		List<User> top = filter(s.registeredUsers(), u -> true);
		Collections.sort(top, Comparator.comparingInt((User u) -> -s.ins(s.follows, u.id).size()));
		return o("top_users", o("list", map(top.subList(0, Math.min(10, top.size())), u -> user(u, false))),
				"recommed_users", paged("list", filter(recommendedUsers(), u -> !s.pics(u.id).isEmpty()), u -> user(u, true)));
	}

	private JsonObject userTop() {
		long since = "1".equals(str("ntype")) ? now() - DAY : 0;
		List<User> r = filter(s.registeredUsers(), u -> s.goodCount(u.id, since) > 0);
		Collections.sort(r, Comparator.comparingInt((User u) -> -s.goodCount(u.id, since)));
		return usersWithPlaces(r);
	}

	// ---- messages

	/** Tells a user something: a message, and a notification when the user's switches allow. */
	private void notify(User from, String to, int type, Pic p, String comment, String old, String en, String zh) {
		User r = s.registered(to);
		if (r == null || r == from || s.blocked(r.id, from.id)) {
			return;
		}
		Message m = new Message();
		m.id = s.next();
		m.to = to;
		m.from = from.id;
		m.type = type;
		m.pic = p == null ? null : p.id;
		m.comment = comment;
		m.oldComment = old;
		m.text = r.lang.startsWith("zh") ? zh : en;
		m.time = now();
		s.messages.add(m);
		String sw = type == 1 ? "fans_push" : type == 2 ? "good_push" : type == 4 ? "weibo_friend_push" : type == 6 ? "at_push" : "comment_push";
		if (on(r, sw) && on(r, "message_notice")) {
			r.pushes.add(o("jump", p != null ? "place/detail/" + p.id : "user/detail/" + from.id, "user_id", from.id,
					"message", from.name + " " + m.text, "create_time", date(m.time)));
		}
	}

	private JsonObject messageList() {
		List<Message> r = new ArrayList<Message>();
		for (Message m : s.messages) {
			if (m.to.equals(me.id) && !m.deleted) {
				r.add(0, m);
			}
		}
		JsonObject j = paged("list", r, m -> {
			Pic p = s.pic(m.pic);
			return o("id", m.id, "operation_type", "" + m.type, "ext_type", "0", "ext_content", o("comment_id", m.comment, "old_comment_id", m.oldComment),
					"is_read", m.read ? "1" : "0", "content", m.text, "create_time", date(m.time), "place_id", m.pic,
					"thumbnail_url", p == null ? null : url(p.blob), "title", p == null ? null : p.title, "place_summary", p == null ? null : pic(p),
					"sender_summary", user(s.users.get(m.from), false));
		});
		if (num("offset", 0) == 0) {
			for (Message m : r) {
				m.read = true;
			}
		}
		return j;
	}

	private JsonObject removeMessage() {
		for (Message m : s.messages) {
			if (m.id.equals(str("message_id")) && m.to.equals(me.id) && !m.deleted) {
				m.deleted = true;
				return ok();
			}
		}
		throw fail("400", "The message doesn't exist", "消息不存在");
	}

	// ---- camera helpers

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** POIs nearest first from a point. */
	private List<Poi> near(double lat, double lon) {
		List<Poi> r = new ArrayList<Poi>(s.pois.values());
		Collections.sort(r, Comparator.comparingDouble((Poi p) -> distance(lat, lon, p.lat, p.lon)));
		return r;
	}

	private JsonObject nearPoi() {
		double lat = dbl(str("lat")), lon = dbl(str("lon"));
		List<Poi> r = near(lat, lon);
		JsonObject j = paged("poiarray", r, p -> o("poiid", p.id, "name", p.name, "address", p.address, "latitude", "" + p.lat, "longitude", "" + p.lon,
				"distance", "" + Math.round(distance(lat, lon, p.lat, p.lon)), "thumbnail_url", "", "fromgypsii", "false"));
		j.addProperty("mylocation", !r.isEmpty() && distance(lat, lon, r.get(0).lat, r.get(0).lon) < 1000 ? r.get(0).name
				: String.format(Locale.US, "%.4f,%.4f", lat, lon));
		j.addProperty("lat", orEmpty(str("lat")));
		j.addProperty("lon", orEmpty(str("lon")));
		j.addProperty("fromgypsii", "false");
		return j;
	}

	/** A server-made (type 1) sticker: the photo's place (nearest POI, else coordinates) and date drawn as a PNG. */
	private JsonObject stickerEffect() {
		String when = !empty(str("create_time")) ? str("create_time") : orEmpty(str("local_datetime"));
		String lat = !empty(str("create_lat")) ? str("create_lat") : str("lat"), lon = !empty(str("create_lon")) ? str("create_lon") : str("lon");
		List<Poi> r = near(dbl(lat), dbl(lon));
		String text = (r.isEmpty() ? String.format(Locale.US, "%.3f,%.3f", dbl(lat), dbl(lon)) : r.get(0).name) + "  " + when.split(" ")[0];
		State.Blob b = s.image(me.id, 360, 80, text.trim());
		return o("watermark", arr(o("source", url(b.id), "type", "png", "rect", "")), "havenextpage", false);
	}

	/** The effect market of one type (data.type: FILTER or WATERMARK). */
	private JsonObject effectList() {
		JsonElement m = s.market.get(orEmpty(str("type")));
		if (m == null) {
			throw fail("400", "Unknown effect type", "未知的特效类型");
		}
		return m.getAsJsonObject().deepCopy();
	}

	// ---- outside services that post here

	/** The Sina picture upload (multipart access_token, print_mark, ori, pic): stores the image, answers its pic_id. */
	JsonObject sinaUpload(Map<String, StandInServer.Part> parts, String path) {
		User u = owner(parts);
		StandInServer.Part pic = parts.get("pic");
		if (u == null || pic == null || pic.data.length == 0) {
			return o("request", path, "error", u == null ? "invalid access_token" : "no picture", "error_code", u == null ? "21332" : "10008");
		}
		String type = pic.type != null && pic.type.startsWith("image/") ? pic.type : "image/jpeg";
		State.Blob b = s.blob(type, u.id, pic.data);
		return o("pic_id", b.id, "original_pic", url(b.id), "bmiddle_pic", url(b.id), "thumbnail_pic", url(b.id));
	}

	/** The Weibo statuses/upload (multipart access_token, status, pic): keeps the status with its picture. */
	JsonObject weiboUpload(Map<String, StandInServer.Part> parts, String path) {
		User u = owner(parts);
		if (u == null) {
			return o("request", path, "error", "invalid access_token", "error_code", "21332");
		}
		StandInServer.Part pic = parts.get("pic");
		String blob = pic == null || pic.data.length == 0 ? null : s.blob(pic.type != null ? pic.type : "image/jpeg", u.id, pic.data).id;
		return weibo(u, parts.containsKey("status") ? parts.get("status").text() : "", blob);
	}

	private User owner(Map<String, StandInServer.Part> parts) {
		String token = parts.containsKey("access_token") ? parts.get("access_token").text().trim() : null;
		for (User u : s.registeredUsers()) {
			if (token != null && token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	private JsonObject weibo(User u, String text, String blob) {
		String id = s.next();
		JsonObject st = o("id", Long.parseLong(id), "idstr", id, "text", text, "created_at", date(now()), "original_pic", blob == null ? null : url(blob),
				"user", o("id", u.id, "idstr", u.id, "screen_name", u.name));
		s.weiboStatuses.add(st);
		return st;
	}

	/** A fir crash report: kept once per request_id. */
	JsonObject crash(String body) {
		JsonObject c;
		try {
			c = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			c = o("raw", body);
		}
		for (JsonObject x : s.crashes) {
			if (c.has("request_id") && c.get("request_id").equals(x.get("request_id"))) {
				return o("errors", "request_id repeated");
			}
		}
		s.crashes.add(c);
		return o("status", "ok");
	}

	// ---- JSON shapes

	private JsonObject user(User u, boolean places) {
		if (u == null) {
			return null;
		}
		String m = me == null ? null : me.id;
		JsonObject j = o("id", u.id, "user_id", u.id, "sina_uid", u.id, "sina_display_name", u.name, "display_name", u.name,
				"sina_icon_url", url(u.icon), "thumbnail_url", url(u.icon), "sina_vip", u.vip, "is_vip", !u.vip.isEmpty(),
				"gender", u.gender, "province", u.province, "city", u.city, "sina_about_me", u.about,
				"fan_count", "" + s.registered(s.ins(s.follows, u.id)).size(), "followee_count", "" + s.registered(s.outs(s.follows, u.id)).size(),
				"place_count", "" + s.pics(u.id).size(), "good_count", "" + s.goodCount(u.id, 0),
				"is_follow", s.has(s.follows, m, u.id), "is_follow_me", s.has(s.follows, u.id, m), "is_block", s.has(s.blocks, m, u.id),
				"is_being_blocked", "" + s.has(s.blocks, u.id, m), "is_camera_logined", u.registered, "bHasInvited", s.has(s.invites, m, u.id),
				"star_type", u.starType, "is_super_star", "1".equals(u.starType), "is_online", "0",
				"has_show_good_photo", u.registered ? "" + u.switches.get("has_show_good_photo") : "0");
		if (places) {
			List<Pic> ps = s.pics(u.id);
			j.add("PlaceList", o("list", map(ps.subList(0, Math.min(4, ps.size())), this::pic)));
		}
		return j;
	}

	private JsonObject pic(Pic p) {
		String url = url(p.blob);
		List<String> likers = s.ins(s.likes, p.id);
		List<Comment> cs = s.comments(p.id);
		String link = base + "/share/place/" + p.id;
		int forwards = 0;
		boolean reported = false;
		for (JsonObject f : s.forwards) {
			forwards += p.id.equals(str(f, "place_id")) ? 1 : 0;
		}
		for (JsonObject r : s.reports) {
			reported |= p.id.equals(str(r, "place_id")) && me != null && me.id.equals(str(r, "user"));
		}
		User owner = s.users.get(p.owner);
		JsonObject j = o("id", p.id, "url", url, "thumbnail_url", url, "s_thumbnail_url", url, "User", user(owner, false), "create_time", date(p.time),
				"title", p.title, "location_desc", p.locDesc, "longitude", p.lon, "latitude", p.lat,
				"good_count", "" + likers.size(), "is_good", me != null && likers.contains(me.id),
				"good_users", map(likers.subList(0, Math.min(10, likers.size())), u -> user(s.users.get(u), false)),
				"comment_count", "" + cs.size(), "Comments", o("list", map(cs.subList(0, Math.min(3, cs.size())), this::comment), "total", "" + cs.size(),
						"havenextpage", cs.size() > 3),
				"forward_count", "" + forwards, "is_reported", reported, "tag_new", p.tags, "tag", String.join(" ", p.tags), "audio", p.audio,
				"effect_type", p.effect, "event_type", "", "short_link", link,
				"share", o("link", link, "forward_title", owner.name, "forward_content", p.title, "add_title", owner.name, "add_content", p.title));
		if (p.points.size() > 0) {
			j.add("Tag_points", o("list", p.points));
		}
		return j;
	}

	private JsonObject comment(Comment c) {
		boolean can = me != null && (c.user.equals(me.id) || s.pics.get(c.pic).owner.equals(me.id));
		return o("id", c.id, "content", c.content, "create_time", date(c.time), "User", user(s.users.get(c.user), false),
				"is_can_delete", "" + can, "is_verified", "false", "audio", "", "audio_length", "", "play_count", "0");
	}

	private JsonObject tag(Tag t) {
		List<Pic> ps = s.tagPics(t.id);
		return o("id", t.id, "tag", t.tag, "description", t.description, "ntype", t.ntype, "seq_no", "" + t.seq, "status", "1",
				"create_time", date(t.time), "update_time", date(ps.isEmpty() ? t.time : ps.get(0).time), "icon_url", url(t.icon),
				"follow_count", "" + s.ins(s.tagFollows, t.id).size(), "place_count", "" + ps.size(), "participate_count", participants(t.id).size());
	}

	/** One page [offset, offset+num) of a list under key, with total, since_id and havenextpage. */
	private <T> JsonObject paged(String key, List<T> all, Function<T, JsonObject> f) {
		int off = Math.max(0, num("offset", 0)), n = pageSize();
		List<T> page = all.subList(Math.min(off, all.size()), Math.min(all.size(), off + n));
		JsonArray a = map(page, f);
		String last = a.size() == 0 ? "" : orEmpty(str(a.get(a.size() - 1).getAsJsonObject(), "id"));
		return o(key, a, "total", "" + all.size(), "since_id", last, "havenextpage", off + n < all.size());
	}

	private int pageSize() {
		int n = num("num", 20);
		return n > 0 ? n : 20;
	}

	// ---- small helpers

	private Fail fail(String code, String en, String zh) {
		return new Fail(code, t(en, zh));
	}

	private String t(String en, String zh) {
		return lang.startsWith("zh") ? zh : en;
	}

	private static JsonObject ok() {
		return o("state", 1, "is_success", true);
	}

	private User target(String id) {
		User u = id == null ? null : s.users.get(id);
		if (u == null) {
			throw fail("400", "No such user", "用户不存在");
		}
		return u;
	}

	private Pic picture(String id) {
		Pic p = s.pic(id);
		if (p == null) {
			throw fail("404", "The picture doesn't exist or was deleted", "图片不存在或已被删除");
		}
		return p;
	}

	private boolean on(User u, String sw) {
		Integer v = u.switches.get(sw);
		return v != null && v != 0;
	}

	private String url(String blob) {
		return blob == null ? null : base + "/files/" + blob;
	}

	private static String pointType(String type) {
		for (int i = 0; i < POINT_TYPES.length; i++) {
			if (POINT_TYPES[i].equalsIgnoreCase(type) || String.valueOf(i).equals(type)) {
				return POINT_TYPES[i];
			}
		}
		return "normal";
	}

	private static String strip(String tag) {
		return tag == null ? "" : tag.replaceAll("^#+|#+$", "").trim();
	}

	private static String enc(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	static String date(long t) {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(t));
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	private static String orEmpty(String v) {
		return v == null ? "" : v;
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private String str(String k) {
		return str(d, k);
	}

	static String str(JsonObject j, String k) {
		JsonElement e = j == null ? null : j.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private int num(String k, int def) {
		try {
			return (int) Double.parseDouble(str(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private boolean flag(String k) {
		return "true".equalsIgnoreCase(str(k)) || "1".equals(str(k));
	}

	private List<String> strs(String k) {
		List<String> r = new ArrayList<String>();
		JsonElement e = d.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				r.add(x.getAsString());
			}
		} else if (!empty(str(k))) {
			r.add(str(k));
		}
		return r;
	}

	private static <T> List<T> filter(List<T> in, java.util.function.Predicate<T> p) {
		List<T> r = new ArrayList<T>();
		for (T x : in) {
			if (p.test(x)) {
				r.add(x);
			}
		}
		return r;
	}

	private static <T> JsonArray map(List<T> in, Function<T, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (T x : in) {
			a.add(f.apply(x));
		}
		return a;
	}

	private static JsonArray arr(Object... items) {
		JsonArray a = new JsonArray();
		for (Object x : items) {
			a.add(x instanceof JsonElement ? (JsonElement) x : new com.google.gson.JsonPrimitive(String.valueOf(x)));
		}
		return a;
	}

	/** An object from key/value pairs; null values are left out, collections become arrays. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				j.add(k, (JsonElement) v);
			} else if (v instanceof Boolean) {
				j.addProperty(k, (Boolean) v);
			} else if (v instanceof Number) {
				j.addProperty(k, (Number) v);
			} else if (v instanceof Collection) {
				j.add(k, arr(((Collection<?>) v).toArray()));
			} else if (v != null) {
				j.addProperty(k, v.toString());
			}
		}
		return j;
	}
}
