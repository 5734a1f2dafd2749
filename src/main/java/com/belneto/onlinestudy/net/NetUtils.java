/*
 * Each public method fixes one endpoint path and passes its arguments as name/value pairs to get
 * or post. Both of those go through send, so every caller receives either the body text or the
 * literal Error and must compare against it, as UIMainHome does. send blocks until the reply
 * arrives, so callers run these methods off the UI thread, as UIMainHome's worker thread does.
 */
package com.belneto.onlinestudy.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's requests to the study server. Each method sends one request and returns the reply
 * body, or "Error" when the request fails. The server address is the system property
 * onlinestudy.server (default http://127.0.0.1:8080).
 */
public class NetUtils {

	public static String loginOfPost(String name, String password) {
		return post("/login", "name", name, "password", password);
	}

	public static String RegistOfPost(String name, String password) {
		return post("/regist", "name", name, "password", password);
	}

	public static String bindAidOfGet(String uid, String aid) {
		return get("/bindAid", "uid", uid, "aid", aid);
	}

	public static String unBindAidOfGet(String uid) {
		return get("/unBindAid", "uid", uid);
	}

	public static String checkVersion() {
		return get("/version");
	}

	public static String getClassifyVideoRoot(String category) {
		return get("/categories", "category", category);
	}

	public static String getClassifyVideoList(String category) {
		return get("/videoList", "category", category);
	}

	public static String onSearch(String word) {
		return get("/search", "word", word);
	}

	public static String VideoListOfGet() {
		return get("/allVideos");
	}

	public static String HomePageOfGet() {
		return get("/home");
	}

	public static String CommentsOfMoveGet(String vid) {
		return get("/comments", "vid", vid);
	}

	public static String SendCommentsOfMovePost(String uid, String vid, String content) {
		return post("/sendComment", "uid", uid, "vid", vid, "content", content);
	}

	public static String setFavComment(String id) {
		return get("/favComment", "id", id);
	}

	public static String onFavourite(String uid, String vid) {
		return get("/detail", "uid", uid, "vid", vid);
	}

	public static String setFavVideo(String vid) {
		return get("/favVideo", "vid", vid);
	}

	public static String favVideOfGet(String uid, String vid) {
		return get("/addFav", "uid", uid, "vid", vid);
	}

	public static String RemoveFavVideOfGet(String uid, String vid) {
		return get("/removeFav", "uid", uid, "vid", vid);
	}

	public static String FavVideoListOfGet(String uid) {
		return get("/favList", "uid", uid);
	}

	public static String MyHistoryOfGet(String uid) {
		return get("/history", "uid", uid);
	}

	public static String VideoOfGet(String uid, String vid) {
		return get("/play", "uid", uid, "vid", vid);
	}

	/**
	 * seconds is turned into text with String.valueOf, so 10f is sent as seconds=10.0.
	 */
	public static String VideoHistoryOfGet(String uid, String vid, float seconds) {
		return get("/saveHistory", "uid", uid, "vid", vid, "seconds", String.valueOf(seconds));
	}

	public static String CommentOfGet(String vid) {
		return get("/danmaku", "vid", vid);
	}

	public static String AskCommentOfGet(String vid) {
		return get("/questions", "vid", vid);
	}

	/**
	 * The text argument goes out under the name content. The double seconds and the int mode and
	 * fontSize are turned into text, so 12.5, 1 and 25 become seconds=12.5&mode=1&size=25.
	 */
	public static String askOfPost(String uid, String vid, String text, double seconds, int mode,
			int fontSize) {
		return post("/ask", "uid", uid, "vid", vid, "content", text, "seconds",
				String.valueOf(seconds), "mode", String.valueOf(mode), "size",
				String.valueOf(fontSize));
	}

	public static String setFavQuestion(String id) {
		return get("/favQuestion", "id", id);
	}

	/**
	 * Sends five pairs in the POST body, with askUid last.
	 */
	public static String ReplyOfPost(String uid, String vid, String content, String questionId,
			String askUid) {
		return post("/reply", "uid", uid, "vid", vid, "content", content, "questionId", questionId,
				"askUid", askUid);
	}

	public static String ItemCommentOfGet(String questionId) {
		return get("/answers", "questionId", questionId);
	}

	public static String setFavAnswer(String id) {
		return get("/favAnswer", "id", id);
	}

	public static String AskListOfGet(String uid) {
		return get("/myAsks", "uid", uid);
	}

	public static String getMyRespond(String uid) {
		return get("/myAnswers", "uid", uid);
	}

	public static String notificationQuestionOfGet(String questionId) {
		return get("/question", "questionId", questionId);
	}

	/**
	 * The verb is chosen only by the boolean passed to send.
	 */
	private static String get(String path, String... params) {
		return send(false, path, params);
	}

	private static String post(String path, String... params) {
		return send(true, path, params);
	}

	// params: name/value pairs, sent URL-encoded in the query (GET) or as a form body (POST)
	private static String send(boolean post, String path, String[] params) {
		// Declared outside the try so the finally block can disconnect it on every exit, including
		// the early Error returns.
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Steps two at a time over name/value pairs. With an odd count, params[i + 1] runs
			// past the end, and the exception comes back as Error through the catch.
			for (int i = 0; i < params.length; i += 2) {
				// Only values are URL-encoded; names are the fixed constants above. A null value
				// makes encode throw, so the call returns Error. Example: "uid","1","vid","4"
				// becomes uid=1&vid=4.
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			// A GET appends the query to the path, for example base + /detail?uid=1&vid=4. With no
			// parameters, the URL still ends with a bare "?".
			conn = (HttpURLConnection) new URL(System.getProperty("onlinestudy.server",
					"http://127.0.0.1:8080") + path + (post ? "" : "?" + form)).openConnection();
			// For a POST, output must be enabled before getOutputStream. The form is written as
			// UTF-8 bytes to match the declared charset.
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode carries out the request. Any status other than 200 is reported as
			// Error without reading the body.
			if (conn.getResponseCode() != 200) {
				return "Error";
			}
			InputStream in = conn.getInputStream();
			// The body is always decoded as UTF-8, whatever charset the reply declares.
			String reply = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return reply;
		} catch (Exception e) {
			return "Error";
		} finally {
			// Runs after each return and after the catch, so the connection is released on success
			// and on failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
