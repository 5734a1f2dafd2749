/*
 * Drives PlayActivity for video 1 with Robolectric's shadow video player, firing the recorded
 * prepared listener by hand and setting the duration itself. The first test follows a logged-in
 * session from the saved-position prompt through pause, seeking, danmaku toggling and the
 * double-back exit, to the position saved on destroy. The other tests cover posting a question as
 * a danmaku. ask detects a finished post through the askCount shared preference.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belneto.onlinestudy.net.NetUtils;
import com.belneto.onlinestudy.videoview.MyVideoView;

import java.time.Duration;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PlaybackTest extends ServerTestBase {

	// as MoveDetailsActivity starts it
	private static ActivityController<PlayActivity> play() {
		// Only vid is passed, the extra PlayActivity needs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("vid", "1");
		return Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	@Test
	public void playsFromSavedPositionWithQuestionsAndSavesPositionOnStop() {
		login("1", "xiaoming", "123456");
		ActivityController<PlayActivity> controller = play();
		PlayActivity a = controller.get();
		MyVideoView video = a.findViewById(R.id.videoview);
		ShadowVideoView player = shadowOf(video);
		DanmakuSurfaceView danmaku = a.findViewById(R.id.sv_danmuku);
		// Waits until the player has its prepared listener and both stored questions have been
		// loaded as danmaku.
		waitFor(() -> player.getOnPreparedListener() != null && danmaku.getDanmakus().size() == 2);
		assertEquals("http://127.0.0.1:" + server.port() + "/file/v1_sd.mp4", player.getVideoURIString());
		BaseDanmaku q1 = danmaku.getDanmakus().get(0), q2 = danmaku.getDanmakus().get(1);
		assertEquals("main 方法为什么是 static?", q1.text);
		assertEquals(12500, q1.time);
		// The first question scrolls (type 1), and the second is fixed (type 5).
		assertEquals(1, q1.getType());
		assertEquals("变量 & 常量有什么区别?", q2.text);
		assertEquals(30000, q2.time);
		assertEquals(5, q2.getType());

		// The duration is set before the prepared callback is fired by hand.
		player.setDuration(600000);
		player.getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		View prompt = a.findViewById(R.id.relative_video_history_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		// The saved position of 83.5 s is offered as 01:23.
		assertEquals("01:23", ((TextView) a.findViewById(R.id.txt_video_history_time)).getText().toString());

		View playPause = a.findViewById(R.id.relative_media_play);
		playPause.performClick();
		assertFalse(video.isPlaying());
		assertTrue(danmaku.isPaused());
		// Tapping the prompt seeks to the saved 83500 ms and hides it, even while paused.
		prompt.performClick();
		assertEquals(83500, video.getCurrentPosition());
		assertEquals(View.GONE, prompt.getVisibility());
		playPause.performClick();
		assertTrue(video.isPlaying());
		assertFalse(danmaku.isPaused());
		// Resuming lines the danmaku clock up with the video.
		assertEquals(83500, danmaku.getCurrentTime());

		// drag the seek bar while playing: the danmaku wait until the video moves on
		SeekBar bar = a.findViewById(R.id.sb_media_control);
		a.onStartTrackingTouch(bar);
		a.onProgressChanged(bar, 100000, true);
		a.onStopTrackingTouch(bar);
		assertEquals(100000, video.getCurrentPosition());
		// The danmaku stay paused after the drag, until the video position moves on.
		assertTrue(danmaku.isPaused());
		// Moving the video 100 ms on and running the looper for 100 ms resumes the danmaku at the
		// video's 100100 ms.
		video.seekTo(100100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(danmaku.isPaused());
		assertEquals(100100, danmaku.getCurrentTime());

		View onOff = a.findViewById(R.id.relative_media_danmu_open);
		onOff.performClick();
		assertFalse(danmaku.isDanmakuShown());
		onOff.performClick();
		assertTrue(danmaku.isDanmakuShown());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts; a second one finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("在按一次退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
		// Tearing the activity down sends the position in seconds, 100.1, to the server.
		waitFor(() -> NetUtils.VideoOfGet("1", "1").contains("<position>100.1</position>"));
		// the progress tick ends with the player
		int progress = bar.getProgress();
		video.seekTo(200000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(progress, bar.getProgress());
	}

	@Test
	public void askingBeforeQuestionsHaveLoadedStillShowsTheQuestion() {
		login("1", "xiaoming", "123456");
		// With the server down no questions load, so the asked question becomes danmaku 0.
		server.stop();
		PlayActivity a = play().get();
		a.findViewById(R.id.relative_media_send_ask).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_ask_title)).setText("什么是接口?");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("什么是接口?", ((DanmakuSurfaceView) a.findViewById(R.id.sv_danmuku)).getDanmakus().get(0).text);
	}

	@Test
	public void askingNeedsLoginAndTextThenPostsAtCurrentTimeAndCounts() {
		// Not logged in: pressing send only toasts.
		play().get().findViewById(R.id.relative_media_send_ask).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_ask_title)).setText("什么是接口?");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亲请登陆之后在来提问", ShadowToast.getTextOfLatestToast());

		login("1", "xiaoming", "123456");
		// as the profile tab leaves it when the main screen stops
		RuntimeEnvironment.getApplication().getSharedPreferences("ReturnAskCount", 0).edit().putInt("ReturnAskCount", 0).commit();
		PlayActivity a = play().get();
		DanmakuSurfaceView danmaku = a.findViewById(R.id.sv_danmuku);
		waitFor(() -> danmaku.getDanmakus().size() == 2);
		a.onProgressChanged((SeekBar) a.findViewById(R.id.sb_media_control), 40000, true);
		// Opening the ask dialog pauses the video.
		a.findViewById(R.id.relative_media_send_ask).performClick();
		MyVideoView video = a.findViewById(R.id.videoview);
		assertFalse(video.isPlaying());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty question toasts and leaves the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("亲请输入您要提问的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((RadioGroup) dialog.findViewById(R.id.radioGroup_ask)).check(R.id.rbtn_fixed);
		((EditText) dialog.findViewById(R.id.et_ask_title)).setText(" 什么是接口? ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// askCount's count rises by one per posted question, so this wait ends when the post is
		// done.
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("askCount", 0).getInt("count", 0) == 1);
		assertFalse(dialog.isShowing());
		assertTrue(video.isPlaying());
		BaseDanmaku asked = danmaku.getDanmakus().get(2);
		assertEquals("什么是接口?", asked.text);
		// The new danmaku is timed 200 ms after the 40000 ms position, while the server stores
		// 40.0 s.
		assertEquals(40200, asked.time);
		// The stored danmaku record carries position 40.0, type 5 for fixed, size 25 and white.
		assertTrue(NetUtils.CommentOfGet("1").contains("<d p=\"40.0,5,25,16777215,"));
		assertTrue(NetUtils.AskCommentOfGet("1").contains("<uid>1</uid><content>什么是接口?</content><position>40.0</position>"));

		// the next dialog shows 滚动 again and sends it; a player opened again counts on
		a.onProgressChanged((SeekBar) a.findViewById(R.id.sb_media_control), 50000, true);
		// Sent with the default type, it is stored as type 1 and the count reaches 2.
		ask(a, "接口能有字段吗?", 2);
		assertTrue(NetUtils.CommentOfGet("1").contains("<d p=\"50.0,1,25,16777215,"));
		// A new PlayActivity loads all four questions, and its next question takes the count to 3.
		PlayActivity again = play().get();
		waitFor(() -> ((DanmakuSurfaceView) again.findViewById(R.id.sv_danmuku)).getDanmakus().size() == 4);
		ask(again, "抽象类呢?", 3);
	}

	/**
	 * Asks with the dialog's default type, then waits until askCount reaches count, which persists
	 * across PlayActivity instances in shared preferences.
	 */
	private static void ask(PlayActivity a, String text, int count) {
		a.findViewById(R.id.relative_media_send_ask).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_ask_title)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("askCount", 0).getInt("count", 0) == count);
	}
}
