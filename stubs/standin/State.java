package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the storage of the app's JSON server: all it holds, in memory.
 * Seeded from starter.json (users who are Weibo friends of the test account, official tags, POIs,
 * interest groups, the filter and sticker market per effect type, upgrade info); everything else
 * comes from use.
 * Tests may read the public fields; the server changes them only while holding this object's lock.
 * Relations are kept as "a\tb" keys in insertion (= time) order, the value being the time.
 */
public final class State {
	public static final class User {
		public String id, name, gender = "", province = "", city = "", about = "", vip = "", category = "", starType = "";
		public String token, refreshToken, expiresIn, icon, lang = "zh-chs";
		/** blocked: the account is shut out; its sign-in is refused with the force-logout code "000001". */
		public boolean registered, verified, firstLogin, blocked;
		public long joined, friendsSeen;
		public int feedSeen;
		public Map<String, Integer> switches = new LinkedHashMap<String, Integer>();
		public List<JsonObject> pushes = new ArrayList<JsonObject>();
	}

	public static final class Pic {
		public String id, owner, blob, title = "", locDesc = "", lat = "", lon = "", poi, audio = "", effect = "";
		public long time;
		public boolean deleted;
		public JsonArray points = new JsonArray();
		public List<String> tags = new ArrayList<String>(), sysTags = new ArrayList<String>();
		public JsonObject data;
	}

	public static final class Comment {
		public String id, pic, user, content, replyUser, replyTo;
		public long time;
		public boolean deleted;
	}

	public static final class Message {
		public String id, to, from, pic, comment, oldComment, text;
		public int type;
		public long time;
		public boolean read, deleted;
	}

	public static final class Tag {
		public String id, tag, description = "", ntype = "1", icon, banner;
		public int seq;
		public long time;
	}

	public static final class Poi {
		public String id, name, address = "";
		public double lat, lon;
	}

	public static final class Group {
		public String id, name, icon;
		public List<String> users = new ArrayList<String>(), tags = new ArrayList<String>();
	}

	public static final class Code {
		public String code;
		public int max = 1;
		public List<String> users = new ArrayList<String>();
	}

	public static final class Blob {
		public String id, type, owner;
		public byte[] bytes;
		public long time;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final Map<String, Long> follows = new LinkedHashMap<String, Long>(), blocks = new LinkedHashMap<String, Long>(),
			friends = new LinkedHashMap<String, Long>(), invites = new LinkedHashMap<String, Long>(),
			likes = new LinkedHashMap<String, Long>(), tagFollows = new LinkedHashMap<String, Long>();
	public final Map<String, Pic> pics = new LinkedHashMap<String, Pic>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Message> messages = new ArrayList<Message>();
	public final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
	/** Link tags (tag texts used on pictures that are no official tag): title -> id. */
	public final Map<String, String> linkTags = new LinkedHashMap<String, String>();
	public final Map<String, Poi> pois = new LinkedHashMap<String, Poi>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final Map<String, Code> codes = new LinkedHashMap<String, Code>();
	public final Map<String, Blob> blobs = new HashMap<String, Blob>();
	/** Records kept as they are written: feedback, reports, forwards, stats lines, notification taps, Weibo statuses and comments, crash reports. */
	public final List<JsonObject> feedback = new ArrayList<JsonObject>(), reports = new ArrayList<JsonObject>(),
			forwards = new ArrayList<JsonObject>(), stats = new ArrayList<JsonObject>(), pushClicks = new ArrayList<JsonObject>(),
			weiboStatuses = new ArrayList<JsonObject>(), weiboComments = new ArrayList<JsonObject>(), crashes = new ArrayList<JsonObject>();
	public final Map<String, Integer> defaultSwitches = new LinkedHashMap<String, Integer>();
	public final boolean inviteRequired;
	public JsonObject upgrade;
	/** The effect markets by type (FILTER, WATERMARK), in the app's market layout. */
	public final JsonObject market;
	public final String activityVersion;
	private int seq = 1000;

	/** Reads the starter file: system property standin.starter, else stubs/standin/starter.json, else the class path. */
	public static JsonObject starter() {
		File f = new File(System.getProperty("standin.starter", "stubs/standin/starter.json"));
		try (InputStream in = f.exists() ? new FileInputStream(f) : State.class.getResourceAsStream("starter.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public State(JsonObject st) {
		Gson g = new Gson();
		long now = System.currentTimeMillis();
		inviteRequired = st.get("invite_required").getAsBoolean();
		for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("switches").entrySet()) {
			defaultSwitches.put(e.getKey(), e.getValue().getAsInt());
		}
		for (JsonElement e : st.getAsJsonArray("invite_codes")) {
			Code c = g.fromJson(e, Code.class);
			codes.put(c.code, c);
		}
		for (JsonElement e : st.getAsJsonArray("users")) {
			User u = g.fromJson(e, User.class);
			u.icon = image(u.id, 96, 96, u.name).id;
			if (u.registered) {
				u.joined = u.friendsSeen = now;
				u.switches.putAll(defaultSwitches);
			}
			users.put(u.id, u);
		}
		for (JsonElement e : st.getAsJsonArray("friends")) {
			JsonArray p = e.getAsJsonArray();
			befriend(p.get(0).getAsString(), p.get(1).getAsString());
		}
		for (JsonElement e : st.getAsJsonArray("invitations")) {
			add(invites, e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
		}
		for (JsonElement e : st.getAsJsonArray("tags")) {
			Tag t = g.fromJson(e, Tag.class);
			t.time = now;
			t.icon = image(null, 96, 96, t.tag).id;
			if (e.getAsJsonObject().has("banner")) {
				t.banner = image(null, 320, 120, "#" + t.tag + "#").id;
			}
			tags.put(t.id, t);
		}
		for (JsonElement e : st.getAsJsonArray("pois")) {
			Poi p = g.fromJson(e, Poi.class);
			pois.put(p.id, p);
		}
		for (JsonElement e : st.getAsJsonArray("groups")) {
			Group gr = g.fromJson(e, Group.class);
			gr.icon = image(null, 96, 96, gr.name).id;
			groups.put(gr.id, gr);
		}
		market = st.getAsJsonObject("market");
		activityVersion = st.get("activity_version").getAsString();
		upgrade = st.getAsJsonObject("upgrade");
	}

	public synchronized String next() {
		return String.valueOf(++seq);
	}

	static String key(String a, String b) {
		return a + "\t" + b;
	}

	public boolean has(Map<String, Long> m, String a, String b) {
		return a != null && b != null && m.containsKey(key(a, b));
	}

	public void add(Map<String, Long> m, String a, String b) {
		if (!has(m, a, b)) {
			m.put(key(a, b), System.currentTimeMillis());
		}
	}

	public void remove(Map<String, Long> m, String a, String b) {
		m.remove(key(a, b));
	}

	/** The b's of a, newest first. */
	public List<String> outs(Map<String, Long> m, String a) {
		return side(m, a, 0);
	}

	/** The a's of b, newest first. */
	public List<String> ins(Map<String, Long> m, String b) {
		return side(m, b, 1);
	}

	private static List<String> side(Map<String, Long> m, String v, int i) {
		List<String> r = new ArrayList<String>();
		for (String k : m.keySet()) {
			String[] p = k.split("\t");
			if (p[i].equals(v)) {
				r.add(0, p[1 - i]);
			}
		}
		return r;
	}

	public void befriend(String a, String b) {
		add(friends, a, b);
		add(friends, b, a);
	}

	public boolean blocked(String a, String b) {
		return has(blocks, a, b) || has(blocks, b, a);
	}

	public User registered(String id) {
		User u = id == null ? null : users.get(id);
		return u != null && u.registered ? u : null;
	}

	public List<User> registeredUsers() {
		List<User> r = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.registered) {
				r.add(u);
			}
		}
		return r;
	}

	public List<User> registered(List<String> ids) {
		List<User> r = new ArrayList<User>();
		for (String id : ids) {
			if (registered(id) != null) {
				r.add(users.get(id));
			}
		}
		return r;
	}

	/** A picture that is not deleted, or null. */
	public Pic pic(String id) {
		Pic p = id == null ? null : pics.get(id);
		return p == null || p.deleted ? null : p;
	}

	/** All pictures that are not deleted, newest first; of one owner when owner is not null. */
	public List<Pic> pics(String owner) {
		List<Pic> r = new ArrayList<Pic>();
		for (Pic p : pics.values()) {
			if (!p.deleted && (owner == null || owner.equals(p.owner))) {
				r.add(0, p);
			}
		}
		return r;
	}

	/** The pictures carrying an official tag, newest first. */
	public List<Pic> tagPics(String tagId) {
		List<Pic> r = new ArrayList<Pic>();
		for (Pic p : pics(null)) {
			if (p.sysTags.contains(tagId)) {
				r.add(p);
			}
		}
		return r;
	}

	/** The comments on a picture that are not deleted, newest first. */
	public List<Comment> comments(String pic) {
		List<Comment> r = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (!c.deleted && c.pic.equals(pic)) {
				r.add(0, c);
			}
		}
		return r;
	}

	public Comment comment(String id) {
		for (Comment c : comments) {
			if (!c.deleted && c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Likes a user's pictures received since a time (0: all). */
	public int goodCount(String owner, long since) {
		int n = 0;
		for (Map.Entry<String, Long> e : likes.entrySet()) {
			Pic p = pic(e.getKey().split("\t")[1]);
			if (p != null && p.owner.equals(owner) && e.getValue() >= since) {
				n++;
			}
		}
		return n;
	}

	/** Likes plus comments a picture got since a time. */
	public int score(Pic p, long since) {
		int n = 0;
		for (Map.Entry<String, Long> e : likes.entrySet()) {
			if (e.getKey().endsWith("\t" + p.id) && e.getValue() >= since) {
				n++;
			}
		}
		for (Comment c : comments(p.id)) {
			if (c.time >= since) {
				n++;
			}
		}
		return n;
	}

	public Blob blob(String type, String owner, byte[] bytes) {
		Blob b = new Blob();
		b.id = next();
		b.type = type;
		b.owner = owner;
		b.bytes = bytes;
		b.time = System.currentTimeMillis();
		blobs.put(b.id, b);
		return b;
	}

	/** A generated PNG (a colour block with a text), stored as a file: avatars, tag icons, banners, stickers. */
	public Blob image(String owner, int w, int h, String text) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((text.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 4)));
		String shown = w > h * 1.5 ? text : text.substring(0, Math.min(2, text.length()));
		g.drawString(shown, Math.max(2, (w - g.getFontMetrics().stringWidth(shown)) / 2), h / 2 + h / 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return blob("image/png", owner, out.toByteArray());
	}
}
