/*
 * Stand-in for the app's own server and for the Sina Weibo API (v2), for the tests and the start:
 * one small HTTP server on loopback. App paths are served at "/" + path (search, onpage, shake...),
 * Weibo paths at "/2/" + path (statuses/show.json...), pictures at "/pic/<kind>/<id>". Every answer
 * is computed from the data file stubs/server/data.json and from what was sent since the start;
 * the state lives in memory and is never written back.
 */
package com.elmeren.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	// The data file's shapes; comments get their post after loading.
	static class U { long id; String token, name, location, description; }
	static class S { long sid, ssid, ic, wid; int cuisine, price, prc; double lat, lng; String sname, ssname, tel, addr; }
	static class C { long id, uid, time; String text; transient P post; }
	static class P { long id, uid, ssid, time, rt, with; boolean pic; String text, wtype, reason, annotations; List<C> comments = new ArrayList<C>(); }
	static class Push { long pid, uid, time; String type; }
	static class L { String label, describe; int type; }
	static class Data { List<String> cuisines; List<U> users; Map<Long, Set<Long>> follows; List<S> shops; List<L> labels; List<P> posts; List<Push> push; }

	/** An answer of HTTP 400 with {"error":..., "error_code":...}. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	static final Gson GSON = new Gson();
	static final int PAGE = 10; // the app server's page size; pages count from 0
	static final int SHOPS = 4; // onpage's page size (the shop list's screenful)

	private final HttpServer server;
	private final Data d;
	private final String base;
	private final Map<Long, byte[]> pics = new HashMap<Long, byte[]>();
	private final Map<Long, Set<Long>> shown = new HashMap<Long, Set<Long>>();
	private final SimpleDateFormat weiboDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
	private long lastId;

	/** Reads the data file and listens on 127.0.0.1:port (0: any free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer(int port) throws IOException {
		d = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8), Data.class);
		for (P p : d.posts) {
			lastId = Math.max(lastId, p.id);
			for (C c : p.comments) {
				c.post = p;
				lastId = Math.max(lastId, c.id);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + getPort() + "/";
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("App server: " + s.base + "\nWeibo API:  " + s.base + "2/");
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), q);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] pic = null;
			if (ct != null && ct.startsWith("multipart/form-data")) {
				pic = multipart(body, ct, q);
			} else {
				form(new String(body, UTF_8), q);
			}
			if (path.startsWith("/pic/")) {
				out = picture(path.split("/"));
				type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
			} else {
				JsonElement answer = path.startsWith("/2/") ? weibo(path.substring(3).replace(".json", ""), q, pic) : app(path.substring(1), q);
				out = answer.toString().getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			// Every failure answers HTTP 400 with only error and error_code, while the Weibo API's
			// error JSON also carries request, the path that was asked for.
			code = 400;
			out = o("error", e instanceof Fail ? e.getMessage() : e.toString(), "error_code", e instanceof Fail ? ((Fail) e).code : 10008).toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
		}
	}

	/** Puts the text parts into q and returns the bytes of the file part (null when none). */
	private static byte[] multipart(byte[] body, String ct, Map<String, String> q) {
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9);
		byte[] file = null;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String head = part.substring(0, i);
			byte[] value = part.substring(i + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=")) {
				file = value;
			} else if (m.find()) {
				q.put(m.group(1), new String(value, UTF_8));
			}
		}
		return file;
	}

	/** /pic/avatar/<uid>: a solid square per user; /pic/<kind>/<post id>: the uploaded bytes or a solid square. */
	private byte[] picture(String[] path) {
		long id = Long.parseLong(path[3]);
		if ("avatar".equals(path[2])) {
			user(id);
		} else if (pics.containsKey(id)) {
			return pics.get(id);
		} else if (!post(id).pic) {
			throw new Fail(20101, "no picture");
		}
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, java.awt.Color.HSBtoRGB((id % 12) / 12f, 0.5f, 0.9f));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	// ---- the app server ----

	private JsonElement app(String path, Map<String, String> q) {
		double lat = dbl(q, "lati"), lng = dbl(q, "long");
		long page = num(q, "page", 0);
		switch (path) {
		case "search": {
			return ok(o("shops", array(byDistance(shops(s -> snm(s).contains(q.get("query"))), lat, lng), s -> o("distance", dist(s, lat, lng),
					"sid", s.sid, "ssid", s.ssid, "sname", s.sname, "ssname", s.ssname, "snm", snm(s), "lati", s.lat, "lngi", s.lng,
					"lati_google", s.lat, "longi_google", s.lng))));
		}
		case "onpage": {
			long distance = num(q, "distance", 0), favor = num(q, "favor", 0), price = num(q, "price", 0);
			List<String> fids = q.containsKey("fids") ? Arrays.asList(q.get("fids").split(",")) : null;
			List<S> found = byDistance(shops(s -> (distance <= 0 || dist(s, lat, lng) <= distance) && (favor <= 0 || s.cuisine == favor)
					&& (price <= 0 || s.price == price) && (fids == null || !postsAt(s, p -> fids.contains(Long.toString(p.uid))).isEmpty())), lat, lng);
			JsonArray shops = new JsonArray();
			JsonObject labels = new JsonObject();
			for (S s : page(found, page, SHOPS)) {
				shops.add(shop(s));
				labels.add(Long.toString(s.ic), labels(s));
			}
			return ok(o("shops", shops, "labels", labels));
		}
		case "showshop": {
			S s = shop(num(q, "ssid", 0));
			return ok(o("shopInfo", shop(s), "labels", labels(s)));
		}
		case "shake": return shake(q, lat, lng);
		case "local": {
			return ok(o("shops", array(page(byDistance(d.shops, lat, lng), page, PAGE), s -> o("distance", dist(s, lat, lng),
					"sid", s.sid, "ssid", s.ssid, "sname", s.sname, "ssname", s.ssname, "snm", snm(s)))));
		}
		case "label": {
			String label = q.get("label");
			List<P> found = postsAt(shop(num(q, "ssid", 0)), p -> "全部".equals(label) || p.text.contains(label));
			return ok(o("records", array(page(found, page, PAGE), p -> o("tm", p.time, "up", avatar(p.uid), "un", user(p.uid).name, "txt", p.text))));
		}
		case "home": {
			long uid = num(q, "uid", 0);
			Set<Long> authors = "1".equals(q.get("all")) ? follows(uid) : Collections.singleton(uid);
			return ok(o("items", array(page(posts(p -> p.ssid != 0 && authors.contains(p.uid)), page, PAGE), this::timeLine)));
		}
		case "write": {
			P p = post(JsonParser.parseString(q.get("json")).getAsJsonObject().get("id").getAsLong());
			p.ssid = shop(num(q, "ssid", 0)).ssid;
			p.wtype = p.wtype == null ? "2" : p.wtype;
			p.reason = p.reason == null ? "" : p.reason;
			return ok(timeLine(p));
		}
		case "friends": {
			JsonArray items = new JsonArray(), active = new JsonArray();
			for (long id : follows(num(q, "uid", 0))) {
				JsonObject friend = o("uid", id, "name", user(id).name, "icon", avatar(id));
				items.add(friend);
				if (!posts(p -> p.uid == id && p.ssid != 0).isEmpty()) active.add(friend);
			}
			return ok(o("items", items, "timeline_friend", active));
		}
		case "relationship": {
			long uid = num(q, "uid", 0);
			for (String id : q.get("following").split(",")) {
				long f = user(Long.parseLong(id)).id;
				if (f != uid) follows(uid).add(f);
			}
			return ok(o("total", follows(uid).size()));
		}
		case "push_data": {
			List<Push> found = pushes(num(q, "uid", 0), 0);
			JsonArray items = array(page(found, page, num(q, "number", PAGE)), x -> {
				S s = shop(post(x.pid).ssid);
				return o("pid", x.pid, "time", x.time, "type", x.type, "shopBasicInfo", o("sname", snm(s), "ssid", s.ssid, "sid", s.sid),
						"userBasicInfo", o("uname", user(x.uid).name, "upic", avatar(x.uid)));
			});
			return ok(o("total", found.size(), "favor", favors(found), "push_data", items));
		}
		case "recom_data": {
			long uid = num(q, "uid", 0);
			return ok(recom(pushes(uid, 0), uid, 0));
		}
		default: throw new Fail(10014, "no such path: " + path);
		}
	}

	/** Records the rating of the shop shown last, then answers the nearest shop with posts not shown since the last restart. */
	private JsonElement shake(Map<String, String> q, double lat, double lng) {
		long uid = num(q, "uid", 0);
		Set<Long> seen = shown.computeIfAbsent(uid, k -> new HashSet<Long>());
		if ("1".equals(q.get("restart"))) seen.clear();
		String rated = q.get("ssid");
		if (rated != null && !rated.isEmpty()) {
			Push x = new Push();
			x.pid = q.containsKey("pid") ? post(num(q, "pid", 0)).id : asks(shop(Long.parseLong(rated)), uid).get(0).id;
			x.uid = uid;
			x.type = q.get("pref_type");
			x.time = now();
			d.push.add(x);
		}
		List<S> next = shops(s -> !postsAt(s).isEmpty() && !seen.contains(s.ssid));
		if (next.isEmpty()) { // every shop was shown: start over
			seen.clear();
			next = shops(s -> !postsAt(s).isEmpty());
		}
		S s = byDistance(next, lat, lng).get(0);
		seen.add(s.ssid);
		JsonArray ask = new JsonArray();
		for (P p : asks(s, uid)) {
			U w = p.with == 0 ? null : user(p.with);
			ask.add(o("pid", Long.toString(p.id), "wtype", p.wtype, "reason", p.reason, "F_uid", p.uid, "F_un", user(p.uid).name, "F_up", avatar(p.uid),
					"S_uid", w == null ? "" : Long.toString(w.id), "S_un", w == null ? "" : w.name, "S_up", w == null ? "" : avatar(w.id),
					"recom_data", recom(pushes(p.uid, p.id), p.uid, s.sid)));
		}
		return ok(o("sid", s.sid, "ssid", s.ssid, "ic", s.ic, "snm", snm(s), "sname", s.sname, "ssname", s.ssname, "fav", d.cuisines.get(s.cuisine),
				"price", s.prc, "lati", s.lat, "lngi", s.lng, "tel", s.tel, "addr", s.addr, "idUserWeibo", s.wid,
				"count", postsAt(s).size(), "labels", labels(s), "ask", ask));
	}

	/** The shop's posts, those of whom uid follows first, newest first within each. */
	private List<P> asks(S s, long uid) {
		List<P> l = postsAt(s);
		l.sort(Comparator.comparing((P p) -> !follows(uid).contains(p.uid)));
		return l;
	}

	private JsonObject shop(S s) {
		JsonArray p = new JsonArray();
		String img = "";
		for (P x : postsAt(s)) {
			p.add(o("pid", x.id, "uid", x.uid, "sid", s.sid, "un", user(x.uid).name, "up", avatar(x.uid), "tm", x.time, "txt", x.text,
					"pp", pic(x, "bmiddle"), "pps", pic(x, "thumbnail"), "fav", d.cuisines.get(s.cuisine)));
			img = img.isEmpty() ? pic(x, "bmiddle") : img;
		}
		return o("sid", s.sid, "ssid", s.ssid, "ic", s.ic, "snm", snm(s), "name", snm(s), "sname", s.sname, "subsnm", s.ssname,
				"fav", d.cuisines.get(s.cuisine), "prc", s.prc, "price", s.price, "tel", s.tel, "addr", s.addr, "lati", s.lat, "lngi", s.lng,
				"wid", s.wid, "idUserWeibo", s.wid, "wnm", user(s.wid).name, "img", img, "p", p);
	}

	/** "全部" with all the shop's posts, then each label of the data held by the text of some post. */
	private JsonArray labels(S s) {
		JsonArray a = new JsonArray();
		a.add(o("label", "全部", "describe", "全部", "total", postsAt(s).size(), "type", 0));
		for (L l : d.labels) {
			int n = postsAt(s, p -> p.text.contains(l.label)).size();
			if (n > 0) a.add(o("label", l.label, "describe", l.describe, "total", n, "type", l.type));
		}
		return a;
	}

	private JsonObject timeLine(P p) {
		S s = shop(p.ssid);
		return o("idPostWeibo", p.id, "uname", user(p.uid).name, "upic", avatar(p.uid), "sname", snm(s), "sid", s.sid, "ssid", s.ssid,
				"text", p.text, "picture", pic(p, "thumbnail"));
	}

	/** The ratings of post pid, or (pid 0) of all the posts of author, newest first. */
	private List<Push> pushes(long author, long pid) {
		List<Push> l = new ArrayList<Push>();
		for (Push x : d.push) {
			if (pid != 0 ? x.pid == pid : post(x.pid).uid == author) l.add(x);
		}
		l.sort(Comparator.comparingLong((Push x) -> -x.time));
		return l;
	}

	private static int favors(List<Push> l) {
		int n = 0;
		for (Push x : l) n += "favor".equals(x.type) ? 1 : 0;
		return n;
	}

	private static JsonObject recom(List<Push> l, long uid, long sid) {
		return o("uid", uid, "sid", sid, "show", l.size(), "favor", favors(l), "new_push", l.size());
	}

	// ---- the Weibo API ----

	private JsonElement weibo(String path, Map<String, String> q, byte[] pic) {
		U me = signedIn(q.get("access_token"));
		// count defaults to 20 on every Weibo path, while on the Weibo API the comment lists and
		// friendships/friends default to 50.
		long count = num(q, "count", 20), page = num(q, "page", 1) - 1;
		switch (path) {
		case "statuses/user_timeline": {
			long uid = q.containsKey("uid") ? user(num(q, "uid", 0)).id : me.id;
			return listed("statuses", posts(p -> p.uid == uid), page, count, p -> status(p, me));
		}
		case "friendships/friends": { // pages by cursor, the offset of its first user
			List<Long> l = new ArrayList<Long>(follows(user(num(q, "uid", 0)).id));
			int from = (int) Math.min(l.size(), num(q, "cursor", 0));
			// The Weibo API also answers previous_cursor, which this stub leaves out.
			return o("users", array(page(l.subList(from, l.size()), 0, count), id -> user(user(id), me)), "total_number", l.size(),
					"next_cursor", from + count < l.size() ? from + count : 0);
		}
		case "statuses/show": return status(post(num(q, "id", 0)), me);
		case "comments/show": {
			P p = post(num(q, "id", 0));
			return listed("comments", comments(c -> c.post == p), page, count, c -> comment(c, me));
		}
		case "statuses/repost_timeline": {
			long id = post(num(q, "id", 0)).id;
			return listed("reposts", posts(p -> p.rt == id), page, count, p -> status(p, me));
		}
		case "users/show": return user(user(num(q, "uid", 0)), me);
		case "comments/to_me": return listed("comments", comments(c -> c.post.uid == me.id && c.uid != me.id), page, count, c -> comment(c, me));
		case "comments/mentions": return listed("comments", comments(c -> c.text.contains("@" + me.name)), page, count, c -> comment(c, me));
		case "comments/create": return comment(comment(post(num(q, "id", 0)), me, said(q)), me);
		case "comments/reply": {
			P p = post(num(q, "id", 0));
			long cid = num(q, "cid", 0);
			List<C> to = comments(c -> c.post == p && c.id == cid);
			if (to.isEmpty()) throw new Fail(20101, "target comment does not exist");
			return comment(comment(p, me, "回复@" + user(to.get(0).uid).name + ":" + said(q)), me);
		}
		case "statuses/repost": {
			P p = post(num(q, "id", 0)), n = newPost(me, q.get("status"));
			n.rt = p.id;
			// Only is_comment 1 is handled, which comments on the reposted post; the Weibo API
			// also takes 2 and 3 to comment on the original post.
			if ("1".equals(q.get("is_comment"))) comment(p, me, q.get("status"));
			return status(n, me);
		}
		// update and upload share one case here, so update keeps a picture sent with it and upload
		// works without one. On the Weibo API only upload takes pic, and it requires it.
		case "statuses/update":
		case "statuses/upload": {
			P n = newPost(me, q.get("status"));
			n.annotations = q.get("annotations");
			if (pic != null) {
				pics.put(n.id, pic);
				n.pic = true;
			}
			return status(n, me);
		}
		case "friendships/create": {
			U u = user(num(q, "uid", 0));
			if (u == me) throw new Fail(20504, "can not follow yourself");
			follows(me.id).add(u.id);
			return user(u, me);
		}
		default: throw new Fail(10014, "no such path: " + path);
		}
	}

	/** The comment's text; the Weibo API refuses an empty one. */
	private static String said(Map<String, String> q) {
		String text = q.get("comment");
		if (text == null || text.isEmpty()) throw new Fail(20008, "content is null");
		return text;
	}

	private P newPost(U me, String text) {
		P p = new P();
		p.id = ++lastId;
		p.uid = me.id;
		p.time = now();
		p.text = text;
		d.posts.add(p);
		return p;
	}

	private C comment(P p, U me, String text) {
		C c = new C();
		c.id = ++lastId;
		c.uid = me.id;
		c.time = now();
		c.text = text;
		c.post = p;
		p.comments.add(c);
		return c;
	}

	private JsonObject status(P p, U me) {
		JsonObject o = o("created_at", weiboDate.format(new Date(p.time * 1000)), "id", p.id, "idstr", Long.toString(p.id), "text", p.text,
				"user", user(user(p.uid), me), "comments_count", p.comments.size(), "reposts_count", posts(x -> x.rt == p.id).size());
		if (p.pic) {
			o.addProperty("thumbnail_pic", pic(p, "thumbnail"));
			o.addProperty("bmiddle_pic", pic(p, "bmiddle"));
			o.addProperty("original_pic", pic(p, "large"));
		}
		if (p.rt != 0) o.add("retweeted_status", status(post(p.rt), me));
		if (p.annotations != null) o.add("annotations", JsonParser.parseString(p.annotations));
		return o;
	}

	private JsonObject comment(C c, U me) {
		return o("created_at", weiboDate.format(new Date(c.time * 1000)), "id", c.id, "idstr", Long.toString(c.id), "text", c.text,
				"user", user(user(c.uid), me), "status", status(c.post, me));
	}

	private JsonObject user(U u, U me) {
		int followers = 0;
		for (U x : d.users) followers += follows(x.id).contains(u.id) ? 1 : 0;
		return o("id", u.id, "idstr", Long.toString(u.id), "screen_name", u.name, "name", u.name, "profile_image_url", avatar(u.id),
				"location", u.location, "description", u.description, "followers_count", followers, "friends_count", follows(u.id).size(),
				"statuses_count", posts(p -> p.uid == u.id).size(), "following", follows(me.id).contains(u.id));
	}

	// ---- look-ups and helpers ----

	private U signedIn(String token) {
		for (U u : d.users) if (u.token.equals(token)) return u;
		throw new Fail(21332, "invalid_access_token");
	}

	private U user(long id) {
		for (U u : d.users) if (u.id == id) return u;
		throw new Fail(20101, "user does not exist: " + id);
	}

	private P post(long id) {
		for (P p : d.posts) if (p.id == id) return p;
		throw new Fail(20101, "target weibo does not exist: " + id);
	}

	private S shop(long ssid) {
		for (S s : d.shops) if (s.ssid == ssid) return s;
		throw new Fail(20101, "shop does not exist: " + ssid);
	}

	private List<S> shops(Predicate<S> f) {
		List<S> l = new ArrayList<S>();
		for (S s : d.shops) if (f.test(s)) l.add(s);
		return l;
	}

	/** Posts matching f, newest first. */
	private List<P> posts(Predicate<P> f) {
		List<P> l = new ArrayList<P>();
		for (P p : d.posts) if (f.test(p)) l.add(p);
		l.sort(Comparator.comparingLong((P p) -> -p.time).thenComparingLong(p -> -p.id));
		return l;
	}

	private List<P> postsAt(S s) {
		return posts(p -> p.ssid == s.ssid);
	}

	private List<P> postsAt(S s, Predicate<P> f) {
		return posts(p -> p.ssid == s.ssid && f.test(p));
	}

	/** Comments matching f, newest first. */
	private List<C> comments(Predicate<C> f) {
		List<C> l = new ArrayList<C>();
		for (P p : d.posts) for (C c : p.comments) if (f.test(c)) l.add(c);
		l.sort(Comparator.comparingLong((C c) -> -c.time).thenComparingLong(c -> -c.id));
		return l;
	}

	private Set<Long> follows(long uid) {
		return d.follows.computeIfAbsent(uid, k -> new LinkedHashSet<Long>());
	}

	private static List<S> byDistance(List<S> shops, double lat, double lng) {
		List<S> l = new ArrayList<S>(shops);
		l.sort(Comparator.comparingDouble(s -> dist(s, lat, lng)));
		return l;
	}

	/** Great-circle distance in whole metres. */
	private static double dist(S s, double lat, double lng) {
		double a = Math.toRadians(lat), b = Math.toRadians(s.lat), dl = Math.toRadians(s.lng - lng);
		double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dl / 2), 2);
		return Math.round(2 * 6378137.0 * Math.asin(Math.sqrt(h)));
	}

	private static <T> JsonArray array(List<T> l, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (T x : l) a.add(f.apply(x));
		return a;
	}

	/** A page of l as the Weibo API lists it: {key: [...], "total_number": N}. */
	private static <T> JsonObject listed(String key, List<T> l, long page, long count, Function<T, JsonElement> f) {
		return o(key, array(page(l, page, count), f), "total_number", l.size());
	}

	private static <T> List<T> page(List<T> l, long page, long size) {
		int from = (int) Math.min(l.size(), Math.max(0, page) * size);
		return l.subList(from, (int) Math.min(l.size(), from + size));
	}

	private static String snm(S s) {
		return s.ssname.isEmpty() ? s.sname : s.sname + "(" + s.ssname + ")";
	}

	private String avatar(long uid) {
		return base + "pic/avatar/" + uid;
	}

	/** The post's picture URL of that kind (thumbnail, bmiddle, large), "" when it has none. */
	private String pic(P p, String kind) {
		return p.pic ? base + "pic/" + kind + "/" + p.id : "";
	}

	private static long num(Map<String, String> q, String key, long otherwise) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? otherwise : Long.parseLong(v);
	}

	private static double dbl(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JsonObject ok(Object data) {
		return o("status", 1, "data", data);
	}

	/** A JSON object from key, value pairs. */
	private static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}
}
