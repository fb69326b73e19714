/*
 * Builds the app's main activity under Robolectric after setting a recording default handler, then
 * lets an exception escape a new thread. The test checks that the exception reaches that earlier
 * handler unchanged. It also checks that exactly one report file, starting with the device info
 * and holding the stack trace, lands in the activity's files folder. Finally,
 * sendPreviousReportsToServer must hand only that report's absolute path to the engine.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tmgp.kyaipai.AppActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.NativeGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is saved as a report, passed on, and later handed to the engine to send. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void crashIsSavedPassedOnThenHandedToEngine() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// The recording handler is set before the activity is built, so the app's handler receives
		// it as the one to pass crashes on to. The finally block restores the JVM's original
		// handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		try {
			AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
			// Clears the engine calls recorded during activity setup, so only the sending step's
			// calls are checked.
			NativeGame.reset();
			final RuntimeException boom = new RuntimeException("boom in battle");
			Thread crashing = new Thread(() -> { throw boom; });
			crashing.start();
			// The uncaught-exception handler runs on the crashing thread before it ends, so after
			// join the report file already exists.
			crashing.join();
			assertEquals(1, passedOn.size());
			assertTrue(passedOn.get(0) == boom);

			// The single-file count assumes the files folder holds nothing but the new report.
			File[] reports = activity.getFilesDir().listFiles();
			assertEquals(1, reports.length);
			String report = new String(Files.readAllBytes(reports[0].toPath()), UTF_8);
			assertTrue(report, report.startsWith(DMXJniHelper.GetDeviceInfo()));
			assertTrue(report, report.contains("java.lang.RuntimeException: boom in battle"));
			assertTrue(report, report.contains("at " + CrashHandlerTest.class.getName()));

			// A second file that is not a report must be left out when reports are sent.
			new File(activity.getFilesDir(), "notes.txt").createNewFile(); // not a report
			DMXJniHelper.sendPreviousReportsToServer();
			// Sending reaches the engine through the main looper, so the looper is idled before
			// the calls are read.
			shadowOf(Looper.getMainLooper()).idle();
			List<String> sent = new ArrayList<String>();
			for (String call : NativeGame.calls)
				if (call.startsWith("SendCrashReportToServer"))
					sent.add(call);
			assertEquals("[SendCrashReportToServer(" + reports[0].getAbsolutePath() + ")]", sent.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
