/*
 * Covers the version check in the welcome and refresh screens against the version set on the
 * server. With the same version, the welcome screen waits at least 1500 ms of looper time and
 * opens MainActivity with no dialog. With another version, a dialog shows the server's
 * description: accepting downloads the package, which must not remain on storage afterward, and
 * declining moves on. The dialog() helper waits for the dialog and checks its message, update()
 * accepts it, and later() declines it.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends ServerTestBase {

	@Before
	public void sdCard() {
		// External storage is marked mounted before each test because the downloaded package is
		// looked up under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void welcomeSameVersionOpensMainAfterSplash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		long start = SystemClock.uptimeMillis();
		waitFor(() -> {
			// Each poll moves the main looper clock forward 100 ms, so posts delayed on it come
			// due and uptime advances.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return welcome.isFinishing();
		});
		// The splash must last at least 1500 ms of looper time.
		assertTrue(SystemClock.uptimeMillis() - start >= 1500);
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void welcomeOtherVersionDropsUnsignedDownloadAndOpensMain() {
		// Version 2.0 is expected to differ from the app's, and the description becomes the dialog
		// message checked in dialog().
		server.setVersion("2.0", "新增离线下载");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		update(welcome, "下载失败");
		assertTrue(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashDrawsAgainWhenTheUserComesBackToTheUpdateDialog() {
		server.setVersion("2.0", "新增离线下载");
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		dialog();
		// Takes the activity through leaving and coming back while the update dialog stays open.
		c.pause().stop().restart().start().resume();
		View decor = c.get().getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 480);
		decor.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void refreshOtherVersionDownloadsAndDropsUnsignedFile() {
		server.setVersion("2.0", "新增离线下载");
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		waitFor(() -> "发现新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh screen reports the rejected package with a different toast from the welcome
		// screen.
		update(refresh, "安装包校验失败");
		assertEquals(View.GONE, refresh.findViewById(R.id.txt_refresh_version).getVisibility());
	}

	@Test
	public void laterSkipsTheUpdate() {
		server.setVersion("2.0", "新增离线下载");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		later();
		assertTrue(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		later();
		assertEquals(View.VISIBLE, refresh.findViewById(R.id.txt_refresh_version).getVisibility());
		// Declining downloads nothing, so the file named for version 2.0 is absent.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "mobilesafe2.0.apk").exists());
	}

	@Test
	public void refreshSameVersionSaysUpToDate() {
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		// The progress bar being hidden marks the check as finished.
		waitFor(() -> refresh.findViewById(R.id.pd_refresh).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, refresh.findViewById(R.id.txt_refresh_version).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refreshWithoutServerToasts() {
		server.stop();
		RefreshActivity refresh = Robolectric.buildActivity(RefreshActivity.class).setup().get();
		waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, refresh.findViewById(R.id.pd_refresh).getVisibility());
		assertEquals(View.GONE, refresh.findViewById(R.id.txt_refresh_version).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Waits for the update dialog with the server's text and presses "现在更新". */
	private static void update(Activity a, String toast) {
		AlertDialog dialog = dialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// Progress at 100% shows the whole file arrived before it was removed.
		assertEquals("下载进度：100%", ((TextView) a.findViewById(R.id.tv_update_info)).getText().toString());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "mobilesafe2.0.apk").exists());
	}

	private static void later() {
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the negative button's handler before the caller checks the activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		// Requires isShowing as well as non-null, so the buttons are read from a dialog already
		// shown.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增离线下载", shadowOf(dialog).getMessage().toString());
		return dialog;
	}
}
