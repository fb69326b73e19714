/*
 * The start (host part): Robolectric is this game's Android host. It creates the application
 * (APYXApplication) and AppActivity from the manifest, grants the manifest's permissions and mounts
 * external storage as a device does, with the platform SDK's server stand-in running, and prints the
 * app's log. Run it with: mvn -q test-compile exec:java
 */
package org.lanlavel.host;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.tencent.tmgp.kyaipai.AppActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	/** Brings AppActivity up (create, start, resume, visible) the way the device's launcher does. */
	public static ActivityController<AppActivity> launch() throws Exception {
		SdkServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class)
				.create().start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void up() throws Exception {
			AppActivity activity = launch().get();
			System.out.println("AppActivity is up: " + activity.getWindow().getDecorView().getRootView());
		}
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
