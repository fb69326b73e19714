/*
 * Robolectric tests of the game activity's pay web view, opened by sending KONGYOU_PAY through the
 * main handler, and of the exit dialog that the back key shows when no web view is open. The back
 * key first steps back through the page's history, then removes the view, and only opens the
 * dialog when the layer is empty. The Process shadow turns killProcess into an exception so that
 * confirming exit can be observed: the test catches it and then checks what the exit did before
 * ending the process.
 */
package com.tencent.tmgp.kyaipai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.Start;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.platform.CCommonPlatform;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The pay web view (message 46 from the engine) and the exit dialog the back key opens without it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityPayViewTest.EndingProcess.class)
public class AppActivityPayViewTest {
	/** Ends the process by throwing instead, so System.exit after killProcess never runs. */
	@Implements(Process.class)
	public static class EndingProcess extends ShadowProcess {
		/**
		 * Pid from the last killProcess call. It is static because the shadowed method is static,
		 * and it is reset to 0 before the exit click so that a stale value cannot pass.
		 */
		static int killed;

		@Implementation
		protected static void killProcess(int pid) {
			killed = pid;
			throw new IllegalStateException("process ended");
		}
	}

	private AppActivity activity;

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openPay(String url) {
		Bundle bd = new Bundle();
		bd.putString("url", url);
		BaseFun.SendMsgToMainHandler(BaseFun.KONGYOU_PAY, bd); // as the engine asks for it
		idle();
	}

	private void back() {
		// The key event goes through the activity's own key handling, and idling afterwards lets
		// any posted dialog or view removal finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void payUrlLoadsUnderACloseButtonThatRemovesIt() throws Exception {
		activity = Start.launch().get();
		openPay("http://127.0.0.1/pay?order=1");

		ViewGroup layer = activity.m_webLayout;
		// The layer holds three children in order: a background image, the web view, and a
		// container whose first child is the close button.
		assertEquals(3, layer.getChildCount());
		assertTrue(layer.getChildAt(0) instanceof ImageView);
		WebView web = (WebView) layer.getChildAt(1);
		assertEquals("http://127.0.0.1/pay?order=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		Button close = (Button) ((ViewGroup) layer.getChildAt(2)).getChildAt(0);
		assertTrue(close.performClick());
		idle();
		// Closing empties the layer and destroys the web view, so the removed view does not keep
		// loading.
		assertEquals(0, layer.getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());
		// Closed by its button, the next back key opens the exit dialog again.
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(exit);
		exit.dismiss();
	}

	@Test
	public void backKeyGoesBackInThePageThenRemovesTheView() throws Exception {
		activity = Start.launch().get();
		openPay("http://127.0.0.1/pay");
		WebView web = (WebView) activity.m_webLayout.getChildAt(1);
		// The shadow's history is filled by hand, two pages deep, so one back press can step back
		// exactly one page.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/pay");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/pay/next");

		back();
		// First back press: the view stays and the page returns to the first history entry.
		assertEquals(3, activity.m_webLayout.getChildCount());
		assertEquals("http://127.0.0.1/pay", web.getUrl());
		back();
		// Second back press: no history is left, so the view is removed, and this press opens no
		// exit dialog.
		assertEquals(0, activity.m_webLayout.getChildCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitDialogCancelKeepsTheGameOkClearsNotificationsAndStopsTheSdks() throws Exception {
		CGameConfig.SetVersionType(""); // the plain exit dialog, not a platform's own exit
		activity = Start.launch().get();
		// The platform SDK is initialised here so that the exit can be seen to undo it: mInited is
		// true now and must be false after OK.
		BaseFun.InitPlatformSDK();
		idle();
		assertTrue((Boolean) ReflectionHelpers.getField(CCommonPlatform.GetShared(), "mInited"));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A posted notification with id 7 lets the test check that cancel keeps notifications and
		// OK clears them.
		nm.notify(7, new Notification());

		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(activity.getString(R.string.soft_common_exit_msg), shadowOf(exit).getMessage().toString());
		// The negative button only dismisses the dialog: the activity keeps running and the
		// notification stays.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(1, shadowOf(nm).size());

		back();
		exit = ShadowAlertDialog.getLatestAlertDialog();
		// Reset before the click, so the pid check below can only pass if this click ended the
		// process.
		EndingProcess.killed = 0;
		try {
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Reaching fail means that OK did not end the process.
			fail("the process goes on");
		} catch (IllegalStateException e) {
			assertEquals("process ended", e.getMessage());
		}
		// After the caught exception, the test checks the work done before killProcess:
		// notifications cancelled, platform marked not initialised, a stopSDK entry under the
		// share SDK's log tag, and the dialog closed.
		assertEquals(Process.myPid(), EndingProcess.killed);
		assertEquals(0, shadowOf(nm).size());
		assertFalse((Boolean) ReflectionHelpers.getField(CCommonPlatform.GetShared(), "mInited"));
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(l -> l.msg.startsWith("stopSDK")));
		assertFalse(exit.isShowing());
	}
}
