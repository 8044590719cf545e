/*
 * Checks the crash handler and the log helpers against the log directory: one test drives the
 * default uncaught-exception handler and looks for a dated report file, the other saves a detail
 * and reads it back.
 */
package com.alex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.drataren.client.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;

public class CrashHandlerTest extends AppTest {

	/** Refuses System.exit, so the handler's end of the process ends only the call. */
	public static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void anUncaughtExceptionIsReportedUnderTodaysDate() {
		// YunTaoApp installed the handler
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// 2026-12-17 12:00 in GMT+8, the zone the report is named in
		SystemClock.setCurrentTimeMillis(1797480000000L);
		String prefix = "crash-20261217-";

		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException ended) {
		} finally {
			// Restored in finally so later tests run under the usual manager even if the handler
			// throws something else.
			System.setSecurityManager(old);
		}

		// Only names with the dated prefix and the .cr ending count, so reports from other days
		// don't satisfy the check.
		String[] reports = new File(ALog.logDir).list((dir, name) -> name.startsWith(prefix) && name.endsWith(".cr"));
		assertTrue(reports.length > 0);
	}

	@Test
	public void aSavedDetailIsTheContentOfTheFileNamedByThePath() throws Exception {
		ALogCaptain.setPath(ALog.logDir);
		ALogCaptain.save("detail", "order 7 failed");

		assertEquals("order 7 failed", new String(Files.readAllBytes(new File(ALog.logDir, "detail.txt").toPath())));
	}
}
