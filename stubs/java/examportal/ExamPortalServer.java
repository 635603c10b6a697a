// Stand-in for the exam portal server, which cannot be had here: the HTTP side (127.0.0.1:80) and the
// routes the app calls, answered from the state in Portal.
package examportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPortalServer implements HttpHandler {

	private static final String WWW = "http://www.exam-portal.example/";
	private static final Set<String> SESSION_ROUTES = Set.of("user-app-inform", "exam-app-index-setCurrentBasic",
			"exam-app-lesson", "exam-app-lesson-lessonnumber", "exam-app-exam-order", "exam-app-exam",
			"exam-app-exam-selectquestions", "exam-app-exam-score", "exam-app-exam-result", "exam-app-score",
			"exam-app-simulate-simulatelist", "exam-app-simulate-addslvip", "exam-app-simulate-selectquestions",
			"exam-app-simulate-score", "exam-app-simulate-result", "exam-app-simulate-ranking");
	private static final byte[] PNG = png();

	private final Portal portal;

	private ExamPortalServer(Portal portal) {
		this.portal = portal;
	}

	/** Starts the server once per JVM (the flag is a system property, as each sandbox has its own classes). */
	public static synchronized void start() {
		if (System.getProperty("examportal.started") != null) {
			return;
		}
		try {
			Portal portal = new Portal(System.getProperty("examportal.data", "stubs/portal-data.json"));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new ExamPortalServer(portal));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "examportal");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty("examportal.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("exam portal stand-in did not start", e);
		}
	}

	private static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String sid;
		String newSid;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int num(String k, int otherwise) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Req r = new Req();
			String first = parse(ex.getRequestURI().getRawQuery(), r.p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type, r);
			} else {
				parse(new String(body, StandardCharsets.UTF_8), r.p);
			}
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			Matcher m = Pattern.compile("PHPSESSID=([0-9a-f]+)").matcher(cookies == null ? "" : cookies);
			r.sid = m.find() ? m.group(1) : null;
			synchronized (portal) {
				if (path.equals("/index.php")) {
					String route = "dbsource".equals(r.p.get("m")) ? "tcall-" + r.p.get("a") : first;
					JSONObject reply = route(route, r);
					if (reply != null) {
						if (r.newSid != null) {
							ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newSid + "; Path=/");
						}
						send(ex, 200, "application/json; charset=utf-8", ascii(reply.toString()).getBytes());
						return;
					}
				} else if (path.equals("/lesson")) {
					JSONArray a = new JSONArray();
					for (JSONObject q : portal.questions.values()) {
						if (q.getInt("knowsid") == r.num("knowsid", 0) && q.getInt("questiontype") == r.num("questype", 0)) {
							a.put(Portal.view(q));
						}
					}
					send(ex, 200, "application/json; charset=utf-8", ascii(reply(110000, "获取成功", a).toString()).getBytes());
					return;
				} else if (file(ex, path.substring(1))) {
					return;
				}
			}
			send(ex, 404, "text/plain", "404 Not Found".getBytes());
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	private boolean file(HttpExchange ex, String path) throws Exception {
		byte[] photo = portal.photos.get(path);
		if (photo != null) {
			send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", photo);
			return true;
		}
		Matcher cover = Pattern.compile("images/book/(\\d{1,9})\\.png").matcher(path);
		if (path.equals("images/avatar.png")
				|| cover.matches() && portal.find("books", "id", Integer.parseInt(cover.group(1))) != null) {
			send(ex, 200, "image/png", PNG);
			return true;
		}
		Matcher m = Pattern.compile("item/(material|book)/(\\d{1,9})(-buy)?\\.html").matcher(path);
		JSONObject item = m.matches() ? portal.find(m.group(1) + "s", "id", Integer.parseInt(m.group(2))) : null;
		if (item == null || m.group(3) != null && m.group(1).equals("material")) {
			return false;
		}
		String title = (m.group(3) != null ? "购买：" : "") + item.getString("title");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + item.getString("description") + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		return true;
	}

	private JSONObject route(String route, Req r) throws Exception {
		if (route == null) {
			return null;
		}
		JSONObject user = portal.users.get(r.get("username"));
		JSONArray list = new JSONArray();
		switch (route) {
		case "user-app-register":
			for (String k : new String[] { "username", "userpsd", "name", "area", "subject" }) {
				if (r.get(k).isEmpty()) {
					return reply(110001, "信息不完整", "");
				}
			}
			if (user != null) {
				return reply(110004, "该手机号已注册", "");
			}
			user = new JSONObject().put("phone", r.get("username")).put("password", r.get("userpsd"))
					.put("name", r.get("name")).put("area", r.get("area")).put("subject", r.get("subject"))
					.put("nickname", r.get("name")).put("photo", "images/avatar.png");
			portal.addUser(user, portal.now());
			return reply(110000, "注册成功", new JSONObject().put("sessionid", newSession(r, user)));
		case "user-app-login":
			if (user == null) {
				return reply(110002, "该手机号未注册", "");
			}
			if (!user.getString("password").equals(r.get("userpsd"))) {
				return reply(110003, "密码错误", "");
			}
			newSession(r, user);
			return reply(110000, "登录成功",
					new JSONObject().put("nickname", user.getString("nickname")).put("photo", user.getString("photo")));
		case "user-app-forget":
			if (user == null) {
				return reply(110002, "该手机号未注册", "");
			}
			if (!user.getString("name").equals(r.get("name"))) {
				return reply(110005, "姓名与注册信息不符", "");
			}
			if (r.get("userpsd").isEmpty()) {
				return reply(110001, "信息不完整", "");
			}
			user.put("password", r.get("userpsd"));
			return reply(110000, "新密码设置成功", "");
		case "user-app-modify_password":
			if (user == null) {
				return reply(110002, "该手机号未注册", "");
			}
			if (!user.getString("password").equals(r.get("useroldpsd"))) {
				return reply(110003, "原密码错误", "");
			}
			if (r.get("userpsd").isEmpty()) {
				return reply(110001, "信息不完整", "");
			}
			user.put("password", r.get("userpsd"));
			return reply(110000, "密码修改成功", "");
		case "user-app-modify_nick":
			if (user == null) {
				return reply(110002, "该手机号未注册", "");
			}
			if (r.get("nickname").isEmpty()) {
				return reply(110001, "昵称不能为空", "");
			}
			user.put("nickname", r.get("nickname"));
			return reply(110000, "昵称修改成功", "");
		case "user-app-modify_photo":
			if (user == null) {
				return reply(110002, "该手机号未注册", "");
			}
			if (r.files.get("photo") == null) {
				return reply(110001, "请选择头像图片", "");
			}
			String name = r.fileNames.get("photo").toLowerCase();
			String path = "uploads/photo/" + user.getString("phone") + "_" + ++portal.photoCount
					+ (name.endsWith(".png") ? ".png" : ".jpg");
			portal.photos.put(path, r.files.get("photo"));
			user.put("photo", path);
			return reply(110000, "头像上传成功", new JSONObject().put("usercoin", path));
		case "tcall-get":
			int catid = r.num("catid", 0);
			int page = Math.max(1, r.num("page", 1));
			List<JSONObject> items = new ArrayList<>();
			for (String kind : new String[] { "materials", "books" }) {
				for (JSONObject o : portal.list(kind)) {
					if (o.getInt("catid") == catid) {
						items.add(o);
					}
				}
			}
			for (int i = (page - 1) * 10; i < Math.min(items.size(), page * 10); i++) {
				JSONObject o = items.get(i);
				int id = o.getInt("id");
				JSONObject v = new JSONObject().put("id", id).put("title", o.getString("title"))
						.put("description", o.getString("description"));
				if (o.has("readpoint")) {
					v.put("readpoint", o.getInt("readpoint")).put("url", WWW + "item/material/" + id + ".html")
							.put("attach", o.getString("attach")).put("inputtime", portal.time(o, "inputtime"));
				} else {
					v.put("preprice", o.getString("preprice")).put("orprice", o.getString("orprice"))
							.put("thumb", "http://media.example/images/book/" + id + ".png")
							.put("tburl", WWW + "item/book/" + id + "-buy.html").put("url", WWW + "item/book/" + id + ".html");
				}
				list.put(v);
			}
			return reply(110000, "获取成功", new JSONObject().put("list", list));
		case "tcall-getCourse":
			for (JSONObject o : portal.list("courses")) {
				if (o.getInt("catid") == r.num("catid", 0)) {
					JSONObject v = new JSONObject().put("id", o.getInt("id"));
					for (String k : new String[] { "title", "description", "subject", "courseTime", "period", "cost" }) {
						v.put(k, o.getString(k));
					}
					list.put(v);
				}
			}
			return reply(110000, "获取成功", new JSONObject().put("list", list));
		case "tcall-addCourse":
			if (r.get("category").isEmpty() || r.get("name").isEmpty() || r.get("tel").isEmpty()) {
				return reply(110001, "信息不完整", "");
			}
			boolean known = false;
			for (JSONObject o : portal.list("courses")) {
				known |= o.getString("title").equals(r.get("category"));
			}
			if (!known) {
				return reply(110001, "没有这门课程", "");
			}
			if (!portal.courseSignups.add(r.get("category") + "|" + r.get("tel"))) {
				return reply(110004, "该手机号已报名此课程", "");
			}
			return reply(110000, "报名成功，我们会尽快与您联系", "");
		}
		if (!SESSION_ROUTES.contains(route)) {
			return null;
		}
		Portal.Session s = portal.sessions.get(r.sid);
		if (s == null) {
			return reply(110006, "登录失效，请重新登录", "");
		}
		return sessionRoute(route, r, s, portal.users.get(s.phone));
	}

	private JSONObject sessionRoute(String route, Req r, Portal.Session s, JSONObject user) throws Exception {
		int subject = user.getInt("basicid");
		boolean mock = route.startsWith("exam-app-simulate-");
		JSONArray list = new JSONArray();
		switch (route) {
		case "user-app-inform":
			for (JSONObject n : portal.notices.getOrDefault(s.phone, List.of())) {
				list.put(n);
			}
			return reply(110000, "获取成功", list);
		case "exam-app-index-setCurrentBasic":
			if (portal.find("subjects", "basicid", r.num("basicid", -1)) == null) {
				return reply(110001, "没有这个考试科目", "");
			}
			user.put("basicid", r.num("basicid", -1));
			return reply(110000, "设置成功", "");
		case "exam-app-lesson":
			for (JSONObject sec : portal.list("sections")) {
				if (sec.getInt("subject") == subject) {
					JSONArray points = new JSONArray();
					for (JSONObject p : Portal.list(sec, "points")) {
						points.put(new JSONObject().put("knowsid", p.getInt("knowsid")).put("knows", p.getString("knows")));
					}
					list.put(new JSONObject().put("sectionid", sec.getInt("sectionid")).put("section", sec.getString("section"))
							.put("sectionsubjectid", subject).put("result", points.length() > 0 ? points : JSONObject.NULL));
				}
			}
			return reply(110000, "获取成功", list);
		case "exam-app-lesson-lessonnumber":
			int knowsid = r.num("knowsid", 0);
			Map<Integer, Integer> counts = new java.util.TreeMap<>();
			for (JSONObject q : portal.questions.values()) {
				if (q.getInt("knowsid") == knowsid) {
					counts.merge(q.getInt("questiontype"), 1, Integer::sum);
				}
			}
			for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
				int t = e.getKey();
				list.put(new JSONObject().put("questid", t).put("questype", t == 1 ? "单项选择题" : t == 2 ? "多项选择题" : "主观题")
						.put("count", e.getValue()).put("url", "lesson?knowsid=" + knowsid + "&questype=" + t));
			}
			return reply(110000, "获取成功", list);
		case "exam-app-exam-order":
			List<JSONObject> qs = portal.subjectQuestions(subject);
			int group = Math.max(1, r.num("group", 1));
			for (int i = (group - 1) * 10; i < Math.min(qs.size(), group * 10); i++) {
				list.put(Portal.view(qs.get(i)));
			}
			return reply(110000, "获取成功", list);
		case "exam-app-exam":
			if (r.p.containsKey("sectionid")) {
				for (JSONObject p : portal.list("papers")) {
					if (p.optInt("sectionid", -1) == r.num("sectionid", 0)) {
						list.put(paperRow(p, s.phone));
					}
				}
				JSONArray data = new JSONArray();
				if (list.length() > 0) {
					data.put(new JSONObject().put("examslist", list));
				}
				return reply(110000, "获取成功", new JSONObject().put("data", data));
			}
			boolean bySection = portal.find("subjects", "basicid", subject).optBoolean("bysection");
			for (JSONObject sec : portal.list(bySection ? "sections" : "papers")) {
				if (sec.getInt("subject") == subject) {
					list.put(bySection ? new JSONObject().put("sectionid", sec.getInt("sectionid"))
							.put("section", sec.getString("section")) : paperRow(sec, s.phone));
				}
			}
			return reply(110000, "获取成功", new JSONObject().put("type", bySection ? 1 : 2).put("data", list));
		case "exam-app-exam-selectquestions":
		case "exam-app-simulate-selectquestions":
		case "exam-app-exam-result":
		case "exam-app-simulate-result":
			JSONObject paper = portal.paper(r.num("examid", 0), mock);
			if (paper == null) {
				return reply(110001, mock ? "没有这场模考" : "没有这套试卷", "");
			}
			JSONObject last = portal.latest(s.phone, paper.getInt("examid"), mock);
			for (JSONObject q : portal.questionsOf(paper)) {
				JSONObject v = Portal.view(q);
				if (route.endsWith("-result")) {
					v.put("SubResult", last == null ? "" : last.getJSONObject("answers").optString(String.valueOf(q.getInt("questionid"))));
				}
				list.put(v);
			}
			if (route.endsWith("-result")) {
				return reply(110000, "获取成功", list);
			}
			s.examid = paper.getInt("examid");
			s.mock = mock;
			return reply(110000, "获取成功", new JSONObject().put("questions", list));
		case "exam-app-exam-score":
		case "exam-app-simulate-score":
			paper = s.examid != 0 && s.mock == mock ? portal.paper(s.examid, mock) : null;
			if (paper == null) {
				return reply(110001, "没有正在进行的考试", "");
			}
			JSONObject answers;
			try {
				answers = new JSONObject(r.get("questions"));
			} catch (JSONException e) {
				answers = new JSONObject();
			}
			return reply(110000, "提交成功", portal.submit(s.phone, paper, mock, answers, portal.now()));
		case "exam-app-score":
			Set<Integer> papers = new HashSet<>();
			for (JSONObject p : portal.list("papers")) {
				if (p.getInt("subject") == subject) {
					papers.add(p.getInt("examid"));
				}
			}
			List<JSONObject> rows = portal.ranking(false, papers);
			JSONObject self = new JSONObject().put("index", 0).put("score", 0).put("starttime", "0");
			for (JSONObject row : rows) {
				list.put(rankRow(row).put("ehstarttime", String.valueOf(row.getLong("time"))));
				if (row.getString("phone").equals(s.phone)) {
					self.put("index", list.length()).put("score", row.getInt("score"))
							.put("starttime", String.valueOf(row.getLong("time")));
				}
			}
			return reply(110000, "获取成功", new JSONObject().put("self", self).put("list", list));
		case "exam-app-simulate-ranking":
			rows = portal.ranking(true, Set.of(r.num("examid", 0)));
			self = new JSONObject().put("index", 0).put("score", 0);
			for (JSONObject row : rows) {
				list.put(rankRow(row));
				if (row.getString("phone").equals(s.phone)) {
					self.put("index", list.length()).put("score", row.getInt("score"));
				}
			}
			return reply(110000, "获取成功", new JSONObject().put("self", self).put("list", list));
		case "exam-app-simulate-simulatelist":
			for (JSONObject sim : portal.list("simulates")) {
				if (sim.getInt("subject") == subject) {
					int id = sim.getInt("id");
					list.put(new JSONObject().put("id", id).put("name", sim.getString("name"))
							.put("usernum", portal.signupCount(id)).put("num", sim.getInt("num"))
							.put("kuptime", portal.time(sim, "kuptime")).put("kendtime", portal.time(sim, "kendtime"))
							.put("examid", sim.getInt("examid")).put("uptime", portal.time(sim, "uptime"))
							.put("endtime", portal.time(sim, "endtime")).put("isregester", portal.signedUp(s.phone, id) ? 1 : 0)
							.put("issubmit", portal.latest(s.phone, sim.getInt("examid"), true) != null ? 1 : 0));
				}
			}
			return reply(110000, "获取成功", list);
		case "exam-app-simulate-addslvip":
			JSONObject sim = portal.find("simulates", "id", r.num("simulateId", 0));
			if (sim == null) {
				return reply(110001, "没有这场模考", "");
			}
			if (portal.signedUp(s.phone, sim.getInt("id"))) {
				return reply(140001, "您已报名该模考", "");
			}
			long now = portal.now();
			if (now < portal.t0 + sim.getLong("uptime") || now > portal.t0 + sim.getLong("endtime")) {
				return reply(140002, "不在报名时间内", "");
			}
			if (portal.signupCount(sim.getInt("id")) >= sim.getInt("num")) {
				return reply(140002, "报名人数已满", "");
			}
			JSONObject form = new JSONObject();
			for (String k : new String[] { "name", "tel", "area", "subject" }) {
				form.put(k, r.get(k));
			}
			portal.signUp(s.phone, sim, form, now);
			return reply(110000, "报名成功", "");
		}
		return null;
	}

	private JSONObject paperRow(JSONObject p, String phone) throws JSONException {
		return new JSONObject().put("examid", p.getInt("examid")).put("exam", p.getString("exam"))
				.put("issubmit", portal.latest(phone, p.getInt("examid"), false) != null ? 1 : 0)
				.put("examsetting", new JSONObject().put("examtime", p.getInt("examtime")).put("score", portal.full(p)));
	}

	private JSONObject rankRow(JSONObject row) throws JSONException {
		String phone = row.getString("phone");
		return new JSONObject().put("photo", portal.users.get(phone).getString("photo"))
				.put("ehusername", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone)
				.put("ehscore", row.getInt("score"));
	}

	private String newSession(Req r, JSONObject user) throws JSONException {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) {
			id.append(String.format("%02x", x));
		}
		Portal.Session s = new Portal.Session();
		s.phone = user.getString("phone");
		portal.sessions.put(id.toString(), s);
		r.newSid = id.toString();
		return r.newSid;
	}

	private static JSONObject reply(int code, String message, Object result) throws JSONException {
		return new JSONObject().put("code", code).put("message", message).put("result", result);
	}

	/** Adds the k=v pairs of a query or form body; answers the first word when it is a route (no '='). */
	private static String parse(String query, Map<String, String> into) throws IOException {
		String first = null;
		if (query == null || query.isEmpty()) {
			return null;
		}
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			int eq = pair.indexOf('=');
			if (eq < 0) {
				first = i == 0 ? URLDecoder.decode(pair, "UTF-8") : first;
			} else {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return first;
	}

	private static void multipart(byte[] body, String type, Req r) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = all.indexOf(boundary); at >= 0;) {
			int next = all.indexOf(boundary, at + boundary.length());
			if (next < 0) {
				break;
			}
			String part = all.substring(at + boundary.length() + 2, next - 2);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, Math.max(split, 0));
			byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (split >= 0 && name.find()) {
				if (file.find()) {
					r.files.put(name.group(1), content);
					r.fileNames.put(name.group(1), file.group(1));
				} else {
					r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	/** JSON with every non-ASCII character escaped, so the app reads it whatever its default charset. */
	private static String ascii(String json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toCharArray()) {
			b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A 16x16 grey PNG, the placeholder picture. */
	private static byte[] png() {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < 16; y++) {
					z.write(0);
					for (int x = 0; x < 48; x++) {
						z.write(0xc0);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(d, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
			chunk(d, "IDAT", pixels.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
