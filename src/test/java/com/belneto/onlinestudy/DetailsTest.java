/*
 * Exercises the video details screen and its dialogs against the study server, opening it with the
 * same extras the video list passes. Comment and reply flows go through send, which fills the
 * latest AlertDialog, presses its positive button and runs the main looper so posted work
 * finishes. Results are then checked on screen and on the server, by reading video 1's comments
 * back through NetUtils and LoginXml. network fakes the active connection type, which decides
 * whether playback asks before starting.
 */
package com.belneto.onlinestudy;

import static com.belneto.onlinestudy.BrowseTest.next;
import static com.belneto.onlinestudy.BrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belneto.onlinestudy.entity.Comment;
import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DetailsTest extends ServerTestBase {

	@Test
	public void detailsShowTheVideoAndLikeAddsOne() {
		MoveDetailsActivity d = open("1", "Java 入门", "120");
		ListView list = comments(d);
		// The title is shown both in the header and in the details body.
		assertEquals("Java 入门", text(d, R.id.txt_move_details_title));
		assertEquals("Java 入门", text(d, R.id.txt_title_heard));
		assertEquals("120", text(d, R.id.txt_move_details_click_times));
		assertEquals("从零开始学习 Java 语言的基本语法。", text(d, R.id.txt_move_details_content));
		// Each tag is shown with a trailing comma; video 1 fills all four tag slots.
		assertEquals("java,编程,入门,基础,", text(d, R.id.txt_video_tag_one) + text(d, R.id.txt_video_tag_two)
				+ text(d, R.id.txt_video_tag_three) + text(d, R.id.txt_video_tag_four));
		assertEquals("8", text(d, R.id.txt_move_details_zan));
		assertEquals("讲得很清楚;谢谢分享;", rows(list, R.id.txt_comment_respond_listview));
		ImageView cover = (ImageView) d.findViewById(R.id.iv_move_details);
		// The cover comes from the server's /img/v_1.png and is set asynchronously.
		waitFor(() -> cover.getDrawable() != null);

		// Liking raises the shown count from 8 to 9 and toasts "+1"; the server's count is then
		// checked directly through NetUtils.
		d.findViewById(R.id.txt_move_zan).performClick();
		waitFor(() -> text(d, R.id.txt_move_details_zan).equals("9"));
		assertEquals("+1", ShadowToast.getTextOfLatestToast());
		assertTrue(NetUtils.onFavourite("0", "1").contains("<favour>9</favour>"));

		// Tapping a tag searches for its text without the comma: "编程," becomes searchContent "编程".
		d.findViewById(R.id.txt_video_tag_two).performClick();
		Intent intent = next(SearchActivity.class);
		assertEquals("编程", intent.getStringExtra("searchContent"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView results = (ListView) search.findViewById(R.id.listview_function);
		waitFor(() -> results.getAdapter() != null);
		assertEquals("Java 入门;", rows(results, R.id.txt_function_video_title));
	}

	@Test
	public void blankTagViewOfAVideoWithTwoTagsCanBeTapped() {
		// Video 2 has only two tags, so slots three and four are blank.
		MoveDetailsActivity d = open("2", "HTML 与 CSS", "75");
		comments(d);
		assertEquals("html,css,", text(d, R.id.txt_video_tag_one) + text(d, R.id.txt_video_tag_two)
				+ text(d, R.id.txt_video_tag_three) + text(d, R.id.txt_video_tag_four));
		// Tapping a blank tag slot must not close the screen.
		d.findViewById(R.id.txt_video_tag_three).performClick();
		assertFalse(d.isFinishing());
	}

	@Test
	public void withoutLoginFavouriteCommentAndReplyOnlyToast() {
		MoveDetailsActivity d = open("1", "Java 入门", "120");
		comments(d);
		// Without a login the favourite tap only toasts, and the lit icon stays hidden.
		d.findViewById(R.id.linear_video_fav).performClick();
		assertEquals("亲您还没有登陆呢!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.iv_video_fav_light).getVisibility());

		d.findViewById(R.id.relative_about_video_comment).performClick();
		send("你好");
		assertEquals("亲 你还没有登陆呢!", ShadowToast.getTextOfLatestToast());

		ListView list = comments(d);
		// The reply button of comment 0 opens the same kind of dialog, which also refuses without
		// a login.
		list.getAdapter().getView(0, null, list).findViewById(R.id.relative_comment_reply_listview).performClick();
		send("你好");
		assertEquals("亲您还没有登陆呢!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither the comment nor the reply reached the server: video 1 still has its two
		// comments.
		assertEquals(2, serverComments().size());
	}

	@Test
	public void favouriteTurnsOffAndOn() {
		login("1", "xiaoming", "123456");
		MoveDetailsActivity d = open("2", "HTML 与 CSS", "75");
		View light = d.findViewById(R.id.iv_video_fav_light), dark = d.findViewById(R.id.iv_video_fav_no_light);
		// Video 2 starts as a favourite of user 1, so the lit icon appears once that state has
		// loaded.
		waitFor(() -> light.getVisibility() == View.VISIBLE);
		d.findViewById(R.id.linear_video_fav).performClick();
		waitFor(() -> light.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, dark.getVisibility());
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		// The removal is confirmed on the server's favourite list, not just on screen.
		assertFalse(NetUtils.FavVideoListOfGet("1").contains("<vid>2</vid>"));
		d.findViewById(R.id.linear_video_fav).performClick();
		waitFor(() -> light.getVisibility() == View.VISIBLE);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(NetUtils.FavVideoListOfGet("1").contains("<vid>2</vid>"));
	}

	@Test
	public void postCommentBlankKeepsDialogThenPosts() {
		login("2", "lihua", "654321");
		MoveDetailsActivity d = open("1", "Java 入门", "120");
		ListView list = comments(d);
		d.findViewById(R.id.relative_about_video_comment).performClick();
		// A blank comment toasts and keeps the dialog attached, so the second send reuses the same
		// dialog.
		AlertDialog dialog = send("  ");
		assertEquals("亲您还没说点什么呢!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
		send("很有帮助");
		// The new comment is third, both in the list and on the server.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		Comment added = serverComments().get(2);
		assertEquals("很有帮助 lihua", added.getContent() + " " + added.getUsername());
		// The dialog closes after the post completes, so its detaching is awaited.
		waitFor(() -> !dialog.getWindow().getDecorView().isAttachedToWindow());
	}

	@Test
	public void replyToAndLikeAComment() {
		login("1", "xiaoming", "123456");
		MoveDetailsActivity d = open("1", "Java 入门", "120");
		ListView list = comments(d);
		// Row 0 is rendered outside the list, but its reply and like buttons still act on comment
		// 0.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.relative_comment_reply_listview).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The reply hint names comment 0's author, and the stored reply is that hint followed by
		// the typed text.
		assertEquals("回复lihua:", ((EditText) dialog.findViewById(R.id.et_dialog_comment_content)).getHint().toString());
		send("不客气");
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("回复lihua:不客气", serverComments().get(2).getContent());
		assertEquals(3, list.getAdapter().getCount());

		// Liking comment 0 takes its favour count to 2 on the server and in row 0; the other two
		// rows stay at 0.
		row.findViewById(R.id.relative_comment_resopnd_listview_zan).performClick();
		waitFor(() -> "成功点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", serverComments().get(0).getFavour());
		assertEquals("2;0;0;", rows(list, R.id.txt_comment_respond_zan_listview));
	}

	@Test
	public void questionsAndPlayOnWifiOrAfterMobileDialog() {
		MoveDetailsActivity d = open("1", "Java 入门", "120");
		d.findViewById(R.id.iv_about_video_chat).performClick();
		assertEquals("1", next(AboutVideoChatActivity.class).getStringExtra("vid"));

		// On Wi-Fi, play starts PlayActivity at once and the details screen finishes.
		network(ConnectivityManager.TYPE_WIFI);
		d.findViewById(R.id.btn_move_details_play).performClick();
		assertEquals("1", next(PlayActivity.class).getStringExtra("vid"));
		assertTrue(d.isFinishing());

		// On mobile data, play first shows a confirmation dialog and starts nothing until it is
		// accepted.
		network(ConnectivityManager.TYPE_MOBILE);
		MoveDetailsActivity m = open("3", "矩阵运算", "40");
		m.findViewById(R.id.btn_move_details_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(m).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前使用的是手机流量,确认继续么?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("3", next(PlayActivity.class).getStringExtra("vid"));
	}

	// as VideoListActivity opens it
	private MoveDetailsActivity open(String vid, String title, String count) {
		// time is left empty, and the cover URL points at the test server's /img/v_<vid>.png.
		return start(MoveDetailsActivity.class, "vid", vid, "title", title, "time", "", "count", count,
				"imageUrl", "http://127.0.0.1:" + server.port() + "/img/v_" + vid + ".png");
	}

	private static String text(MoveDetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static ListView comments(MoveDetailsActivity d) {
		ListView list = (ListView) d.findViewById(R.id.listview_video_comment);
		// Waits for the comment list's adapter, which is set once the comments have loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static AlertDialog send(String content) {
		// Acts on whichever AlertDialog was shown most recently, so the caller must have opened
		// one first.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.et_dialog_comment_content)).setText(content);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted before the caller checks
		// toasts or lists.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static List<Comment> serverComments() {
		// Always reads video 1's comments, the video the comment tests use.
		return new LoginXml().parserXmlCommentList(NetUtils.CommentsOfMoveGet("1"));
	}

	private static void network(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Replaces the active network with a connected one of the given type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}
}
