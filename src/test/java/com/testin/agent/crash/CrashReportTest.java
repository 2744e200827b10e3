package com.testin.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stub.server.AppServer;

/**
 * A thread dies with an uncaught exception; the CrashHandler the application installed records it.
 * Offline the record is saved in the app's files; with the network back, the next crash goes to the
 * collector (the server stand-in) together with the saved one, and the saved one is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private Application app;
	private CrashHandler handler;

	@Before
	public void setUp() throws Exception {
		// Emptied so crash reports left by earlier tests don't count.
		AppServer.start();
		AppServer.reset();
		app = RuntimeEnvironment.getApplication();
		// This cast only holds while the application's CrashHandler is the default handler; a test
		// that leaves another one in place breaks it.
		handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		// Robolectric keeps one process (and one handler per sandbox) for all tests: give the handler
		// what a fresh process would, with the platform's handler after it (here one that lets the
		// thread die) instead of a handler left from another sandbox.
		handler.context = app;
		// The test clears this flag before each crash it expects to be recorded.
		handler.crashReported = false;
		Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
		previous.setAccessible(true);
		previous.set(handler, new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
			}
		});
	}

	@Test
	public void crashIsSavedOfflineAndSentWithTheNextOne() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		crash("offline-crash-1");
		assertTrue(AppServer.crashReports().isEmpty());
		assertTrue(savedRecords().contains("offline-crash-1"));

		// the app runs again, online
		handler.crashReported = false;
		// A connected Wi-Fi network, subtype 0, available.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		crash("online-crash-2");
		List<String> reports = AppServer.crashReports();
		// Both crashes are expected to arrive in this one report.
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).contains("online-crash-2"));
		assertTrue(reports.get(0).contains("offline-crash-1"));
		// "crash-" matches both messages, so no saved record may remain.
		assertFalse(savedRecords().contains("crash-"));
	}

	private static void crash(final String message) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException(message);
			}
		});
		thread.start();
		// The uncaught handler runs on the dying thread before it ends, so the join returns after
		// the record is saved or sent.
		thread.join(60000);
	}

	private String savedRecords() throws Exception {
		StringBuilder all = new StringBuilder();
		// listFiles gives null when the directory is missing, which leaves the text empty.
		File[] files = app.getFilesDir().listFiles();
		if (files != null) {
			for (File file : files) {
				// Every file in the app's files is read, not only crash records; the checks only
				// look for substrings.
				all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
		}
		return all.toString();
	}
}
