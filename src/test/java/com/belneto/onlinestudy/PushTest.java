/*
 * Drives the push path under Robolectric. PushManager calls start the app's push service, and
 * deliver() runs that started service by hand. The tests then check the aid saved in preferences,
 * the notification posted for a data push, and the question screen its content intent opens. Each
 * deliver() takes one recorded started-service intent, so every push or openChannel call is paired
 * with one deliver() before the next.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belneto.onlinestudy.push.UserPushService;
import com.sina.push.PushManager;
import com.sina.push.receiver.PushMsgRecvService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends ServerTestBase {
	/**
	 * The shadow of this application records started services, and its package manager resolves
	 * which activity the notification would open.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * A data push whose extra carries Question_id 1; its mps title and content are expected back
	 * as the notification's title and text.
	 */
	private static final String PUSH = "{\"mps\":{\"title\":\"互动问答\",\"content\":\"新回答\"},\"extra\":{\"Question_id\":\"1\"}}";

	/**
	 * Robolectric records started services without running them, so this pops the next recorded
	 * intent and runs UserPushService's create and onStartCommand with it. The intent is returned
	 * so a caller can read its payload.
	 */
	private Intent deliver() {
		Intent event = shadowOf(app).getNextStartedService();
		Robolectric.buildService(UserPushService.class, event).create().startCommand(0, 1);
		return event;
	}

	private ItemQuestionActivity openNotification() {
		// A PendingIntent is opaque, so its shadow's saved intent is read and resolved through the
		// package manager to find the activity it targets.
		Intent saved = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		String target = app.getPackageManager().resolveActivity(saved, 0).activityInfo.name;
		assertEquals(ItemQuestionActivity.class.getName(), target);
		// The resolved class is set explicitly so the activity is built with the extras the
		// notification carries.
		return Robolectric.buildActivity(ItemQuestionActivity.class, new Intent(saved).setClassName(app, target))
				.setup().get();
	}

	@Test
	public void pushOpensTheQuestionWithItsAnswers() {
		// openChannel delivers a random aid as event 1005; the app is expected to store that same
		// string under key aid in preferences AID.
		PushManager.getInstance(app).openChannel("app", "a", "b");
		String aid = deliver().getStringExtra(PushMsgRecvService.EXTRA_PAYLOAD);
		assertNotNull(aid);
		assertEquals(aid, app.getSharedPreferences("AID", Context.MODE_PRIVATE).getString("aid", null));

		PushManager.getInstance(app).push(PUSH);
		deliver();
		// Index 0 is the first notification posted; this is the only data push delivered so far in
		// this test.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("有新的回答了!", n.tickerText.toString());
		assertEquals("互动问答", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新回答", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notification, n.getSmallIcon().getResId());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		ItemQuestionActivity item = openNotification();
		ListView list = (ListView) item.findViewById(R.id.listview_item_question);
		// The question loads on a worker thread, so the header texts are read only once the list
		// has an adapter.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("main 方法为什么是 static?", text(item, R.id.txt_nt_details_user_question));
		assertEquals("xiaoming", text(item, R.id.txt_nt_details_userName));
		assertEquals(1, list.getAdapter().getCount());
		TextView answer = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_comment_respond_listview);
		assertEquals("调用 main 时还没有对象。", answer.getText().toString());
	}

	@Test
	public void incompletePushPostsNothingAndNoServerToasts() {
		PushManager.getInstance(app).push("{\"mps\":{\"title\":\"t\",\"content\":\"c\"},\"extra\":{}}");
		deliver();
		// A push whose extra has no Question_id must leave the notification manager empty.
		assertEquals(0, shadowOf(nm).size());

		// With the server stopped, opening the notification is expected to toast the failure and
		// leave the question text empty.
		server.stop();
		PushManager.getInstance(app).push(PUSH);
		deliver();
		ItemQuestionActivity item = openNotification();
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(item, R.id.txt_nt_details_user_question));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
