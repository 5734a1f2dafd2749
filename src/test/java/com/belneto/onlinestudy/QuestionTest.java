/*
 * Walks the question-and-answer screens against the test server: questions near a playback
 * position, answering and replying on them, liking and replying on video questions, and refusals
 * without login. The next helper moves between screens by building each activity from the intent
 * the previous one started. The send helper fills the latest AlertDialog and confirms it. Server
 * writes run on worker threads, so results are awaited through visible texts or counts instead of
 * being read at once.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.xml.LoginXml;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends ServerTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a new row view, so each call reflects the adapter's current data; the
	 * waits call it again on every poll rather than reusing an older row.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Checks the target class of the intent the activity started, then builds that activity from
	 * the same intent so it receives the extras the previous screen set.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// types into the latest dialog's field and presses its positive button
	private static void send(int field, String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click handler's posted work, and any toast it shows, before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		// Waits rather than asserting at once because the toast may follow a server reply on a
		// worker thread.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void questionsHereListsNearbyQuestionsAndTheirAnswers() {
		// Uid 1 is written to preferences so the posts below are made as a logged-in user.
		login("1", "xiaoming", "123456");
		PlayActivity play = start(PlayActivity.class, "vid", "1");
		DanmakuSurfaceView danmaku = play.findViewById(R.id.sv_danmuku);
		// The playback screen has loaded its two danmaku items before the position is moved.
		waitFor(() -> danmaku.getDanmakus().size() == 2);
		// A user seek to 14000 ms; the list opened by the ask button is then expected to hold
		// exactly one question for this position.
		play.onProgressChanged((SeekBar) play.findViewById(R.id.sb_media_control), 14000, true);
		play.findViewById(R.id.relative_media_response_ask).performClick();
		RespondActivity respond = next(play, RespondActivity.class);
		ListView near = respond.findViewById(R.id.listview_respond);
		assertEquals(1, near.getAdapter().getCount());
		assertEquals("main 方法为什么是 static?", text(row(near, 0), R.id.txt_respond));
		near.performItemClick(row(near, 0), 0, 0);

		ItemCommentActivity item = next(respond, ItemCommentActivity.class);
		TextView answer = item.findViewById(R.id.txt_comment_bottom_reply);
		// The reply count reaching 1 marks that the answers have loaded.
		waitFor(() -> answer.getText().toString().equals("1评论"));
		assertEquals("小明", text(item.getWindow().getDecorView(), R.id.txt_comment_userName));
		assertEquals("main 方法为什么是 static?", text(item.getWindow().getDecorView(), R.id.txt_comment_user_question));
		ListView answers = item.findViewById(R.id.listview_comment);
		assertEquals("调用 main 时还没有对象。", text(row(answers, 0), R.id.txt_comment_respond_listview));

		answer.performClick();
		// A single space is refused with a toast; the later count of 2 after one valid answer
		// shows it was not added.
		send(R.id.et_reply_content, " ");
		toast("亲请输入您要回答的问题");
		answer.performClick();
		send(R.id.et_reply_content, "因为它属于类");
		waitFor(() -> answer.getText().toString().equals("2评论"));
		assertEquals("因为它属于类", text(row(answers, 1), R.id.txt_comment_respond_listview));

		// The buttons are clicked on this kept row, but the like count is read from a newly built
		// row on each poll.
		View first = row(answers, 0);
		first.findViewById(R.id.relative_comment_resopnd_listview_zan).performClick();
		waitFor(() -> text(row(answers, 0), R.id.txt_comment_respond_zan_listview).equals("2"));
		first.findViewById(R.id.relative_comment_reply_listview).performClick();
		send(R.id.et_dialog_comment_content, "谢谢");
		// The reply lands as a third row, and the expected text puts a prefix with a user name
		// before it.
		waitFor(() -> answers.getAdapter().getCount() == 3);
		assertEquals("回复lihua:谢谢", text(row(answers, 2), R.id.txt_comment_respond_listview));
	}

	@Test
	public void videoQuestionsCanBeLikedRepliedToAndOpened() {
		login("1", "xiaoming", "123456");
		AboutVideoChatActivity chat = start(AboutVideoChatActivity.class, "vid", "1");
		ListView list = chat.findViewById(R.id.listview_about_video_chat);
		// The list is filled from the server on a worker thread, so counts are read only after the
		// adapter is set.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("变量 & 常量有什么区别?", text(second, R.id.txt_about_video_comment_respond_listview));
		assertEquals("lihua", text(second, R.id.txt_about_video_comment_userName_listview));
		assertEquals("0", text(second, R.id.txt_about_video_comment_respond_zan_listview));

		second.findViewById(R.id.relative_about_video_comment_resopnd_listview_zan).performClick();
		waitFor(() -> text(row(list, 1), R.id.txt_about_video_comment_respond_zan_listview).equals("1"));
		second.findViewById(R.id.relative_about_video_comment_reply_listview).performClick();
		// An empty reply is refused with a toast; the second, non-empty try waits for the success
		// toast because it goes to the server.
		send(R.id.et_dialog_comment_content, "");
		toast("亲请输入内容!");
		second.findViewById(R.id.relative_about_video_comment_reply_listview).performClick();
		send(R.id.et_dialog_comment_content, "常量不能再赋值");
		toast("评论成功");

		// The second question's screen should show the reply posted above as its only answer and
		// the like given above as 1.
		list.performItemClick(row(list, 1), 1, 1);
		InChatVideoActivity in = next(chat, InChatVideoActivity.class);
		TextView answer = in.findViewById(R.id.txt_in_chat_bottom_reply);
		waitFor(() -> answer.getText().toString().equals("1评论"));
		TextView like = in.findViewById(R.id.txt_in_chat_zan);
		assertEquals("1赞", like.getText().toString());
		assertEquals("李华", text(in.getWindow().getDecorView(), R.id.txt_in_chat_userName));
		ListView answers = in.findViewById(R.id.listview_in_chat);
		assertEquals("常量不能再赋值", text(row(answers, 0), R.id.txt_comment_respond_listview));

		like.performClick();
		waitFor(() -> like.getText().toString().equals("2赞"));
		// Reads the like count straight from the server through NetUtils and LoginXml, so the
		// label alone cannot pass. Index 1 is the question liked twice here.
		assertEquals("2", new LoginXml().parserXmlAskCommentList(NetUtils.AskCommentOfGet("1")).get(1).getFavour());
		answer.performClick();
		send(R.id.et_reply_content, "");
		toast("亲请输入您要回答的问题");
		answer.performClick();
		send(R.id.et_reply_content, "我也想知道");
		waitFor(() -> answer.getText().toString().equals("2评论"));
	}

	@Test
	public void answeringAndReplyingNeedLogin() {
		// No login call, so no user is stored and each action below should be refused.
		AboutVideoChatActivity chat = start(AboutVideoChatActivity.class, "vid", "1");
		ListView list = chat.findViewById(R.id.listview_about_video_chat);
		waitFor(() -> list.getAdapter() != null);
		row(list, 0).findViewById(R.id.relative_about_video_comment_reply_listview).performClick();
		send(R.id.et_dialog_comment_content, "问");
		// Read straight after send with no wait, so the refusal is expected during the click
		// itself.
		assertEquals("亲您还没有登陆呢!", ShadowToast.getTextOfLatestToast());

		list.performItemClick(row(list, 0), 0, 0);
		InChatVideoActivity in = next(chat, InChatVideoActivity.class);
		ListView answers = in.findViewById(R.id.listview_in_chat);
		waitFor(() -> answers.getAdapter() != null);
		in.findViewById(R.id.txt_in_chat_bottom_reply).performClick();
		assertEquals("亲请登陆后再来回答", ShadowToast.getTextOfLatestToast());
		row(answers, 0).findViewById(R.id.relative_comment_reply_listview).performClick();
		send(R.id.et_dialog_comment_content, "答");
		assertEquals("亲您还没有登陆呢!", ShadowToast.getTextOfLatestToast());
		// The server still holds one answer for question 1, so the refused reply was never sent.
		assertEquals(1, new LoginXml().parserXmlItemCommentList(NetUtils.ItemCommentOfGet("1")).size());
	}
}
