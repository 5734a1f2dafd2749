/*
 * Base for every server-backed test. Before each test it starts a fresh StudyServer on a free
 * port, publishes its address through a system property, and stops it afterward. Its helpers let
 * tests wait for background results, store a logged-in user, and launch an activity with string
 * extras.
 */
package com.belneto.onlinestudy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StudyServer;

/** Starts a fresh server stand-in for each test and points NetUtils at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected StudyServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which is read back to build the URL.
		server = StudyServer.start(0);
		System.setProperty("onlinestudy.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the worker threads have delivered what the check waits for. */
	protected static void waitFor(BooleanSupplier done) {
		// The ten-second limit is wall-clock time, because worker threads run in real time while
		// the main looper runs only when idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets results posted from worker threads reach the UI before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// A short real sleep gives worker threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void login(String uid, String name, String password) {
		// commit writes synchronously, so an activity started right after sees the stored user.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
				.putString("uid", uid).putString("name", name).putString("password", password).commit();
	}

	/**
	 * Extras are name-value pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
	 * name. setup runs the activity through create, start and resume.
	 */
	protected static <T extends Activity> T start(Class<T> type, String... extras) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(bundle);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
