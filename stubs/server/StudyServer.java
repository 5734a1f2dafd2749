// Stand-in for the app's study server: an in-memory HTTP server on the JDK's com.sun.net.httpserver,
// seeded from /server/seed.txt, answering each NetUtils call with the XML its LoginXml parser reads.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Loads the seed lines into in-memory lists, then serves every path on a loopback port through
 * handle. Users and videos are numbered from 1 in seed order, and each new post takes the last id
 * in its list plus one. handle reads the parameters from a POST body or the query. It answers
 * /img/ with a solid 64x64 PNG, /file/ with placeholder bytes, and any other path with reply's XML
 * wrapped in a response element. /danmaku instead returns its own i document. An unknown path
 * gives 404 and an exception gives 500. The seven write paths answer Fail when uid matches no
 * user.
 */
public class StudyServer implements HttpHandler {

	static class Rec { int id; }
	static class User extends Rec { String name, password, nick, aid = ""; }
	static class Cat { String key, parent, name; }
	static class Video extends Rec { int count, likes; String cat, title, duration, tags, intro; }
	// a comment or question (parent: vid), an answer (parent: question id) or a favourite (parent: vid)
	static class Post extends Rec { int parent, uid, likes, mode, size; long time; double seconds; String text; }

	private HttpServer http;
	private final List<User> users = new ArrayList<>();
	private final List<Cat> cats = new ArrayList<>();
	private final List<Video> videos = new ArrayList<>();
	private final List<Post> comments = new ArrayList<>(), questions = new ArrayList<>(),
			answers = new ArrayList<>(), favourites = new ArrayList<>();
	private final Map<String, Double> history = new HashMap<>(); // "uid vid" -> seconds
	private volatile String version, feature;
	private String link;

	public static StudyServer start(int port) throws IOException {
		StudyServer s = new StudyServer();
		s.load();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	public void setVersion(String version, String feature) {
		this.version = version;
		this.feature = feature;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("StudyServer on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
	}

	private void load() throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				StudyServer.class.getResourceAsStream("/server/seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = r.readLine()) != null;) {
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "version": version = f[1]; feature = f[2]; link = f[3]; break;
			case "user": addUser(f[1], f[2], f[3]); break;
			case "category": Cat c = new Cat(); c.key = f[1]; c.parent = f[2]; c.name = f[3]; cats.add(c); break;
			case "video":
				Video v = new Video(); v.id = videos.size() + 1; v.cat = f[1]; v.title = f[2]; v.duration = f[3];
				v.count = Integer.parseInt(f[4]); v.likes = Integer.parseInt(f[5]); v.tags = f[6]; v.intro = f[7];
				videos.add(v);
				break;
			case "comment": case "question": case "answer": case "favourite":
				List<Post> list = f[0].equals("comment") ? comments : f[0].equals("question") ? questions
						: f[0].equals("answer") ? answers : favourites;
				Post p = add(list, Integer.parseInt(f[1]), Integer.parseInt(f[2]), f.length > 5 ? f[5] : "");
				p.likes = Integer.parseInt(f[3]);
				p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(f[4], new ParsePosition(0)).getTime() / 1000;
				if (f.length > 6) { p.seconds = Double.parseDouble(f[6]); p.mode = Integer.parseInt(f[7]); p.size = Integer.parseInt(f[8]); }
				break;
			case "history": history.put(f[1] + " " + f[2], Double.valueOf(f[3])); break;
			}
		}
		r.close();
	}

	private void addUser(String name, String password, String nick) {
		User u = new User(); u.id = users.size() + 1; u.name = name; u.password = password; u.nick = nick;
		users.add(u);
	}

	private static Post add(List<Post> list, int parent, int uid, String text) {
		Post p = new Post();
		p.id = list.isEmpty() ? 1 : list.get(list.size() - 1).id + 1;
		p.parent = parent; p.uid = uid; p.text = text;
		p.time = System.currentTimeMillis() / 1000;
		list.add(p);
		return p;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "text/xml; charset=UTF-8";
		byte[] body;
		int code = 200;
		try {
			String q = "POST".equals(ex.getRequestMethod())
					? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
			Map<String, String> p = new HashMap<>();
			for (String kv : q == null ? new String[0] : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
			if (path.startsWith("/img/")) {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				int[] px = new int[64 * 64];
				Arrays.fill(px, path.hashCode() & 0xffffff);
				img.setRGB(0, 0, 64, 64, px, 0, 64);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				body = out.toByteArray();
				type = "image/png";
			} else if (path.startsWith("/file/")) {
				body = ("placeholder file " + path).getBytes(StandardCharsets.UTF_8);
				type = "application/octet-stream";
			} else {
				String reply = reply(path, p);
				if (reply == null) code = 404;
				body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private String reply(String path, Map<String, String> p) {
		StringBuilder s = new StringBuilder();
		String uid = p.get("uid"), vid = p.get("vid");
		User me = find(users, uid);
		Video v = find(videos, vid);
		if (me == null && Arrays.asList("/bindAid", "/unBindAid", "/sendComment", "/addFav", "/saveHistory", "/ask", "/reply").contains(path)) {
			path = "/fail";
		}
		switch (path) {
		case "/fail":
			x(s, "result", "Fail");
			break;
		case "/login": {
			User u = user(p.get("name"));
			boolean ok = u != null && u.password.equals(p.get("password"));
			x(s.append("<login>"), "result", ok ? "Success" : "Fail", "uid", ok ? u.id : 0).append("</login>");
			break;
		}
		case "/regist": {
			boolean ok = user(p.get("name")) == null;
			if (ok) addUser(p.get("name"), p.get("password"), p.get("name"));
			x(s.append("<signup>"), "result", ok ? "Success" : "Fail", "errcode", ok ? 0 : -1).append("</signup>");
			break;
		}
		case "/bindAid": case "/unBindAid":
			me.aid = path.equals("/bindAid") ? p.get("aid") : "";
			x(s, "result", "Success");
			break;
		case "/version":
			x(s.append("<update>"), "version", version, "feature", feature, "link", base() + link).append("</update>");
			break;
		case "/categories":
			s.append("<root>");
			for (Cat c : cats) {
				if (c.parent.equals(p.get("category"))) {
					catFields(x(s.append("<category>"), "category_name", c.name, "url_cover", base() + "/img/c_" + c.key + ".png"), c).append("</category>");
				}
			}
			s.append("</root>");
			break;
		case "/videoList": case "/search": case "/allVideos": case "/history":
			s.append("<videolist>");
			String word = p.get("word");
			for (Video w : videos) {
				if (path.equals("/allVideos") || path.equals("/videoList") && w.cat.equals(p.get("category"))
						|| path.equals("/history") && history.containsKey(uid + " " + w.id)
						|| path.equals("/search") && (w.title + "\n" + w.tags + "\n" + w.intro).contains(word)) {
					video(s, w, "introduction", w.intro);
				}
			}
			s.append("</videolist>");
			break;
		case "/home":
			s.append("<HomePages>");
			for (Cat c : cats) {
				if (c.parent.equals("root")) {
					catFields(x(s.append("<Page>"), "name", c.name), c).append("</Page><Videos>");
					int n = 0;
					for (Video w : videos) {
						if (n < 4 && under(w.cat, c.key)) {
							n++;
							video(s, w);
						}
					}
					s.append("</Videos>");
				}
			}
			s.append("</HomePages>");
			break;
		case "/comments":
			s.append("<comments>");
			for (Post c : comments) {
				if (c.parent == v.id) item(s, "comment", c);
			}
			s.append("</comments>");
			break;
		case "/sendComment":
			add(comments, v.id, me.id, p.get("content"));
			x(s, "result", "Success");
			break;
		case "/favComment": case "/favQuestion": case "/favAnswer":
			find(path.equals("/favComment") ? comments : path.equals("/favQuestion") ? questions : answers, p.get("id")).likes++;
			x(s, "result", "Success");
			break;
		case "/detail": {
			Post f = favourite(uid, v);
			x(s.append("<videodetail>"), "introduction", v.intro, "url_hd", stream(v, "hd"), "url_sd", stream(v, "sd"), "tag", v.tags,
					"favourite_id", f == null ? "" : f.id, "favour", v.likes).append("</videodetail>");
			break;
		}
		case "/favVideo":
			v.likes++;
			x(s, "result", "Success");
			break;
		case "/addFav":
			if (favourite(uid, v) == null) add(favourites, v.id, me.id, "");
			x(s, "result", "Success");
			break;
		case "/removeFav":
			favourites.remove(favourite(uid, v));
			x(s, "result", "Success");
			break;
		case "/favList":
			s.append("<favourites>");
			for (Post f : favourites) {
				if (String.valueOf(f.uid).equals(uid)) video(s, videos.get(f.parent - 1), "createtime", date(f.time));
			}
			s.append("</favourites>");
			break;
		case "/play": {
			Double at = history.get(uid + " " + v.id);
			x(s.append("<videodetail>"), "url_hd", stream(v, "hd"), "url_sd", stream(v, "sd"), "position", at == null ? "" : at).append("</videodetail>");
			break;
		}
		case "/saveHistory":
			history.put(uid + " " + v.id, Double.valueOf(p.get("seconds")));
			x(s, "result", "Success");
			break;
		case "/danmaku":
			s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i>");
			for (Post q : questions) {
				if (q.parent == v.id) {
					s.append("<d p=\"").append(q.seconds).append(',').append(q.mode).append(',').append(q.size).append(",16777215,")
							.append(q.time).append(",0,").append(q.uid).append(',').append(q.id).append("\">").append(esc(q.text)).append("</d>");
				}
			}
			return s.append("</i>").toString();
		case "/questions": case "/myAsks": case "/myAnswers": case "/question":
			s.append(path.equals("/myAnswers") ? "<answers>" : "<questions>");
			for (Post q : questions) {
				Post mine = null;
				for (Post a : answers) {
					if (a.parent == q.id && String.valueOf(a.uid).equals(uid) && mine == null) mine = a;
				}
				if (path.equals("/questions") && q.parent == v.id || path.equals("/myAsks") && String.valueOf(q.uid).equals(uid)
						|| path.equals("/question") && String.valueOf(q.id).equals(p.get("questionId"))) {
					question(s, q).append("</question>");
				} else if (path.equals("/myAnswers") && mine != null) {
					x(question(s, q), "answer_detail", mine.text).append("</question>");
				}
			}
			s.append(path.equals("/myAnswers") ? "</answers>" : "</questions>");
			break;
		case "/ask": {
			Post q = add(questions, v.id, me.id, p.get("content"));
			q.seconds = Double.parseDouble(p.get("seconds"));
			q.mode = Integer.parseInt(p.get("mode"));
			q.size = Integer.parseInt(p.get("size"));
			x(s, "result", "Success");
			break;
		}
		case "/reply":
			add(answers, find(questions, p.get("questionId")).id, me.id, p.get("content"));
			x(s, "result", "Success");
			break;
		case "/answers":
			s.append("<answers>");
			for (Post a : answers) {
				if (String.valueOf(a.parent).equals(p.get("questionId"))) item(s, "answer", a);
			}
			s.append("</answers>");
			break;
		default:
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + s + "</response>";
	}

	private String base() { return "http://127.0.0.1:" + port(); }

	private String stream(Video v, String quality) { return base() + "/file/v" + v.id + "_" + quality + ".mp4"; }

	private User user(String name) {
		for (User u : users) if (u.name.equals(name)) return u;
		return null;
	}

	private static <T extends Rec> T find(List<T> list, String id) {
		for (T t : list) if (String.valueOf(t.id).equals(id)) return t;
		return null;
	}

	private Post favourite(String uid, Video v) {
		for (Post f : favourites) if (String.valueOf(f.uid).equals(uid) && f.parent == v.id) return f;
		return null;
	}

	private boolean under(String key, String top) {
		for (Cat c = cat(key); c != null; c = cat(c.parent)) if (c.key.equals(top)) return true;
		return false;
	}

	private Cat cat(String key) {
		for (Cat c : cats) if (c.key.equals(key)) return c;
		return null;
	}

	// sub_category and entry of a category: a node with children opens them, a leaf lists its videos
	private StringBuilder catFields(StringBuilder s, Cat c) {
		boolean node = false;
		for (Cat child : cats) node |= child.parent.equals(c.key);
		return x(s, "sub_category", node ? c.key : "", "entry", node ? "" : c.key);
	}

	private void video(StringBuilder s, Video v, Object... more) {
		x(s.append("<video>"), "vid", v.id, "title", v.title, "url_pic", base() + "/img/v_" + v.id + ".png",
				"duration_string", v.duration, "count", v.count, "favour", v.likes);
		x(s, more).append("</video>");
	}

	private void item(StringBuilder s, String tag, Post c) {
		User u = users.get(c.uid - 1);
		x(s.append('<').append(tag).append('>'), tag + "_id", c.id, "uid", c.uid, "content", c.text, "username", u.name,
				"nickname", u.nick, "favour", c.likes, "createtime", date(c.time)).append("</").append(tag).append('>');
	}

	// an open <question> with its fields
	private StringBuilder question(StringBuilder s, Post q) {
		User u = users.get(q.uid - 1);
		boolean resolved = false;
		for (Post a : answers) resolved |= a.parent == q.id;
		return x(s.append("<question>"), "question_id", q.id, "vid", q.parent, "uid", q.uid, "content", q.text, "position", q.seconds,
				"username", u.name, "nickname", u.nick, "resolved", resolved ? 1 : 0, "favour", q.likes, "createtime", date(q.time));
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	// appends <name>value</name> for each name/value pair
	private static StringBuilder x(StringBuilder s, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			s.append('<').append(kv[i]).append('>').append(esc(String.valueOf(kv[i + 1]))).append("</").append(kv[i]).append('>');
		}
		return s;
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
