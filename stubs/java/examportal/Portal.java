// Stand-in for the exam portal server, which cannot be had here: its state (the data file's content,
// users, sessions, submissions, sign-ups, notices, photos) and the marking and ranking done on it.
package examportal;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Portal {

	static class Session {
		String phone;
		int examid;
		boolean mock;
	}

	final long t0 = System.currentTimeMillis() / 1000;
	final JSONObject data;
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<Integer, JSONObject> questions = new LinkedHashMap<>();
	final Map<Integer, Integer> knowsSubject = new HashMap<>();
	final List<JSONObject> submissions = new ArrayList<>();
	final List<JSONObject> signups = new ArrayList<>();
	final Map<String, List<JSONObject>> notices = new HashMap<>();
	final Set<String> courseSignups = new HashSet<>();
	final Map<String, byte[]> photos = new HashMap<>();
	int photoCount;

	Portal(String file) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		for (JSONObject s : list("sections")) {
			for (JSONObject p : list(s, "points")) {
				knowsSubject.put(p.getInt("knowsid"), s.getInt("subject"));
			}
		}
		for (JSONObject q : list("questions")) {
			questions.put(q.getInt("questionid"), q);
		}
		for (JSONObject u : list("users")) {
			addUser(u, t0 + u.optLong("time"));
		}
		for (JSONObject s : list("signups")) {
			JSONObject simulate = find("simulates", "id", s.getInt("simulateId"));
			signUp(s.getString("phone"), simulate, s, t0 + simulate.getLong("uptime"));
		}
		for (JSONObject s : list("submissions")) {
			boolean mock = s.optBoolean("mock");
			submit(s.getString("phone"), paper(s.getInt("examid"), mock), mock, s.getJSONObject("answers"),
					t0 + s.getLong("time"));
		}
	}

	List<JSONObject> list(String key) throws JSONException {
		return list(data, key);
	}

	static List<JSONObject> list(JSONObject o, String key) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	JSONObject find(String key, String field, int value) throws JSONException {
		for (JSONObject o : list(key)) {
			if (o.optInt(field, -1) == value) {
				return o;
			}
		}
		return null;
	}

	JSONObject paper(int examid, boolean mock) throws JSONException {
		return find(mock ? "simulates" : "papers", "examid", examid);
	}

	String time(JSONObject o, String key) throws JSONException {
		return String.valueOf(t0 + o.getLong(key));
	}

	long now() {
		return System.currentTimeMillis() / 1000;
	}

	void addUser(JSONObject u, long time) throws JSONException {
		u.put("basicid", 12);
		users.put(u.getString("phone"), u);
		notify(u.getString("phone"), "欢迎注册，祝您考试顺利", time);
	}

	void notify(String phone, String title, long time) throws JSONException {
		List<JSONObject> l = notices.computeIfAbsent(phone, k -> new ArrayList<>());
		int at = 0;
		while (at < l.size() && Long.parseLong(l.get(at).getString("time")) > time) {
			at++;
		}
		l.add(at, new JSONObject().put("title", title).put("time", String.valueOf(time)));
	}

	static JSONObject view(JSONObject q) throws JSONException {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "questionid", "questiontype", "question", "questionselect", "questionanswer",
				"questiondescribe" }) {
			v.put(k, q.get(k));
		}
		return v;
	}

	List<JSONObject> questionsOf(JSONObject paper) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		JSONArray ids = paper.getJSONArray("questions");
		for (int i = 0; i < ids.length(); i++) {
			l.add(questions.get(ids.getInt(i)));
		}
		return l;
	}

	List<JSONObject> subjectQuestions(int subject) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject q : questions.values()) {
			if (Integer.valueOf(subject).equals(knowsSubject.get(q.optInt("knowsid")))) {
				l.add(q);
			}
		}
		return l;
	}

	int full(JSONObject paper) throws JSONException {
		int full = 0;
		for (JSONObject q : questionsOf(paper)) {
			full += q.getInt("points");
		}
		return full;
	}

	JSONObject mark(JSONObject paper, JSONObject answers) throws JSONException {
		int score = 0, full = 0, wrong = 0;
		for (JSONObject q : questionsOf(paper)) {
			full += q.getInt("points");
			if (q.getString("questionanswer").equals(answers.optString(String.valueOf(q.getInt("questionid")), null))) {
				score += q.getInt("points");
			} else {
				wrong++;
			}
		}
		return new JSONObject().put("score", score).put("full", full).put("wrongnum", wrong);
	}

	JSONObject submit(String phone, JSONObject paper, boolean mock, JSONObject answers, long time)
			throws JSONException {
		JSONObject m = mark(paper, answers);
		submissions.add(new JSONObject().put("phone", phone).put("examid", paper.getInt("examid")).put("mock", mock)
				.put("answers", answers).put("score", m.getInt("score")).put("time", time));
		notify(phone, "您已提交《" + paper.optString(mock ? "name" : "exam") + "》，得分" + m.getInt("score") + "分", time);
		return m;
	}

	JSONObject latest(String phone, int examid, boolean mock) throws JSONException {
		JSONObject last = null;
		for (JSONObject s : submissions) {
			if (s.getString("phone").equals(phone) && s.getInt("examid") == examid && s.getBoolean("mock") == mock) {
				last = s;
			}
		}
		return last;
	}

	/** Each user's best submission to the given papers or mock exams, best first, the earlier first on a tie. */
	List<JSONObject> ranking(boolean mock, Set<Integer> examids) throws JSONException {
		Map<String, JSONObject> best = new LinkedHashMap<>();
		for (JSONObject s : submissions) {
			JSONObject b = best.get(s.getString("phone"));
			if (s.getBoolean("mock") == mock && examids.contains(s.getInt("examid"))
					&& (b == null || s.getInt("score") > b.getInt("score"))) {
				best.put(s.getString("phone"), s);
			}
		}
		List<JSONObject> l = new ArrayList<>(best.values());
		l.sort((a, b) -> a.optInt("score") != b.optInt("score") ? b.optInt("score") - a.optInt("score")
				: Long.compare(a.optLong("time"), b.optLong("time")));
		return l;
	}

	boolean signedUp(String phone, int simulateId) throws JSONException {
		for (JSONObject s : signups) {
			if (s.getString("phone").equals(phone) && s.getInt("simulateId") == simulateId) {
				return true;
			}
		}
		return false;
	}

	int signupCount(int simulateId) throws JSONException {
		int n = 0;
		for (JSONObject s : signups) {
			n += s.getInt("simulateId") == simulateId ? 1 : 0;
		}
		return n;
	}

	void signUp(String phone, JSONObject simulate, JSONObject form, long time) throws JSONException {
		signups.add(form.put("phone", phone).put("simulateId", simulate.getInt("id")));
		notify(phone, "您已报名《" + simulate.getString("name") + "》", time);
	}
}
