/*
 * Drives the host activity through the platform glue under Robolectric. Each test resets the SDK
 * state and the recorded engine calls, launches the activity, and then sends handler messages or
 * JNI helper calls. It checks what reaches the SDK logs, toasts, dialogs and NativeGame.calls.
 * Because the work runs on other threads and on the main looper, tests either poll with waitFor or
 * idle the looper before asserting. register puts a test plugin into the plugin center's table, so
 * a channel's exit answer, logout callback and lifecycle calls are under the test's control.
 * pressBackTrappingExit traps System.exit so exit paths can be checked without ending the JVM.
 */
package org.lanlavel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alravel.unitysdk.core.APYXCore;
import com.alravel.unitysdk.manager.APYXUnityManager;
import com.alravel.unitysdk.open.APYXUnitySDKTest;
import com.alravel.unitysdk.plugin.APYXPlugin;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.plugin.APYXPluginChannel;
import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;
import com.tencent.tmgp.kyaipai.AppActivity;
import com.veltevio.sdk.access.GPApiFactory;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.NativeGame;
import org.lanlavel.host.Start;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCommonPlatformTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void launch() throws Exception {
		// Reset before launching, because the first test expects no SDK instance to exist before
		// Init.
		APYXUnitySDKTest.resetSdk();
		NativeGame.reset();
		controller = Start.launch(); // also starts the SDK server stand-in
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		// pressBackTrappingExit sets V_AIPAI; clearing it keeps the back key's behaviour from
		// leaking into the next test.
		CGameConfig.SetVersionType("");
		if (controller != null)
			controller.destroy();
		APYXUnitySDKTest.resetSdk();
	}

	/**
	 * Messages logged under the tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	private static List<String> engineCalls(String prefix) {
		List<String> out = new ArrayList<String>();
		// The list is a Collections.synchronizedList that native calls may still grow from other
		// threads, so iterating it must hold its own lock.
		synchronized (NativeGame.calls) {
			for (String call : NativeGame.calls) {
				if (call.startsWith(prefix)) {
					out.add(call);
				}
			}
		}
		return out;
	}

	/** What the game does at start: BaseFun.InitPlatformSDK posts message 22. */
	private void initGuoPan() throws Exception {
		BaseFun.InitPlatformSDK();
		// Init is complete only once the SDK log shows initSdk returned 0.
		APYXUnitySDKTest.waitFor(() -> logs("GPApi").contains("initSdk(kyaipai-local-gp-appid) -> 0"));
	}

	/** A channel in GuoPan's place whose exit answer and logout notice the test decides. */
	public static class Channel extends APYXPluginChannel {
		Object exitAnswer; // an Integer answers success with that code, an APYXPluginError fails
		APYXPluginExecutor.Callback logout;

		public void onCreate(Context context, JSONObject params) {}
		public void onPause(Context context) {}
		public void onResume(Context context) {}
		public void onDestroy(Context context) {}
		public int getVersion(Context context) { return 1; }
		public String getName(Context context) { return "guopan"; }
		public String getCategory(Context context) { return "channel"; }
		public void pay(Context context, HashMap data, APYXPluginExecutor.executeCallback cb) {}

		public void init(Context context, HashMap data, APYXPluginExecutor.executeCallback cb) {
			// Succeeds at once, so platform init finishes with this channel in place.
			cb.onExecutionSuccess(null);
		}

		public void gameExit(Context context, HashMap data, APYXPluginExecutor.executeCallback cb) {
			if (exitAnswer instanceof Integer) {
				cb.onExecutionSuccess(exitAnswer);
			} else {
				// Any non-Integer answer is cast to APYXPluginError and reported as an execution
				// failure.
				APYXPluginExecutor.dispatchExecutionFailure(cb, (APYXPluginError) exitAnswer);
			}
		}

		public void setCallback(Context context, APYXPluginExecutor.Callback callback) {
			// Kept so a test can fire the logout notice as the SDK would.
			logout = callback;
		}
	}

	/** Records the lifecycle calls it gets. */
	public static class Recorder extends Channel {
		final List<String> calls = new ArrayList<String>();

		public void onPause(Context context) { calls.add("pause"); }
		public void onResume(Context context) { calls.add("resume"); }
		public void onRestart(Context context) { calls.add("restart"); }
		public void onStart(Context context) { calls.add("start"); }
		public void onStop(Context context) { calls.add("stop"); }
		/**
		 * The distinct name gives the recorder its own key in the plugin table instead of
		 * replacing the "guopan" entry.
		 */
		public String getName(Context context) { return "recorder"; }
		public String getCategory(Context context) { return "recorder"; }
	}

	@SuppressWarnings("unchecked")
	private static <T extends APYXPlugin> T register(T plugin) throws Exception {
		// The table is filled by loading first, then the test plugin is put in under getName, so a
		// Channel replaces whatever was loaded as "guopan". getName(null) works because these
		// plugins ignore the context.
		APYXPluginCenter.load(RuntimeEnvironment.getApplication(), APYXCore.getConfig());
		Field f = APYXPluginCenter.class.getDeclaredField("plugins");
		f.setAccessible(true);
		((Hashtable<String, APYXPlugin>) f.get(null)).put(plugin.getName(null), plugin);
		return plugin;
	}

	/**
	 * It extends SecurityException because that is what checkExit throws. Being unchecked, it
	 * leaves System.exit and unwinds through whatever called it.
	 */
	private static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	/**
	 * Presses back (platform exit for V_AIPAI) and runs the main looper with System.exit trapped
	 * (a SecurityManager: Java 17 still allows one). Returns the exit status, or null if the game
	 * did not exit.
	 */
	private Integer pressBackTrappingExit() throws Exception {
		CGameConfig.SetVersionType("V_AIPAI");
		System.setSecurityManager(new SecurityManager() {
			// Both checkPermission overrides do nothing, so every other permission stays allowed,
			// including removing the manager afterwards.
			public void checkPermission(Permission perm) {}

			public void checkPermission(Permission perm, Object context) {}

			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Fifty rounds of idling with short sleeps give work posted from background threads
			// time to reach the main looper and run. If no exit happens in that time, null is
			// returned.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(2);
			}
			return null;
		} catch (Throwable t) {
			// The cause chain is walked because the ExitCalled may arrive wrapped by the looper or
			// a callback.
			for (Throwable c = t; c != null; c = c.getCause()) {
				if (c instanceof ExitCalled) {
					return ((ExitCalled) c).status;
				}
			}
			throw t;
		} finally {
			// Removing the manager in finally keeps later tests from having System.exit trapped.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void initFromTheHandlerBindsTheSdkToTheActivity() throws Exception {
		// onStart/onResume ran before Init: they must not have started the SDK on another context.
		assertNull(APYXUnityManager.instance);
		initGuoPan();
		assertSame(activity, APYXUnityManager.context);
		assertSame(activity, APYXCore.getContext());
	}

	@Test
	public void loginHandsTheVerifiedTokenToLoginCommon() throws Exception {
		initGuoPan();
		// Message 23 starts login through the channel SDK.
		BaseFun.SendMsgToMainHandler(23);
		APYXUnitySDKTest.waitFor(() -> !engineCalls("LoginCommon(").isEmpty());
		String uin = GPApiFactory.getGPApi().getLoginUin();
		String token = GPApiFactory.getGPApi().getLoginToken();
		// For example, with uin u and token t the engine gets
		// LoginCommon(1_u,gp_kyaipai,t,gp_kyaipai).
		assertEquals("[LoginCommon(1_" + uin + ",gp_kyaipai," + token + ",gp_kyaipai)]", engineCalls("LoginCommon(").toString());
	}

	@Test
	public void loginFailureShowsTheSdkMessage() throws Exception {
		initGuoPan();
		APYXCore.getUserData().remove("u_appid"); // the SDK server refuses an unknown app
		BaseFun.SendMsgToMainHandler(23);
		APYXUnitySDKTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("unknown app", ShadowToast.getTextOfLatestToast());
		assertTrue(engineCalls("LoginCommon(").isEmpty());
	}

	@Test
	public void payFromTopUpReachesGuoPanAndIsReportedUnpaid() throws Exception {
		initGuoPan();
		// The price 600 is logged by the SDK as 6.0, and the unpaid result is shown as the failure
		// toast.
		DMXJniHelper.TopUp91("o-2001", "gem60", "60钻石", 600, 600, 1, "一区");
		APYXUnitySDKTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(logs("GPApi").contains("buy(o-2001, gem60, 60钻石 x1, 6.0) -> not paid"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitConfirmedStopsTheSdksAndEndsTheProcess() throws Exception {
		initGuoPan();
		// Confirming exit reaches System.exit with status 0.
		assertEquals(Integer.valueOf(0), pressBackTrappingExit());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(APYXUnityManager.instance); // the platform SDK was destroyed
		assertTrue(logs("ShareSDK").contains("stopSDK(com.tencent.tmgp.kyaipai)"));
		// A confirmed platform exit ends the game without opening the game's own exit dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitCancelledDoesNothingAndAnExitErrorOpensThePlainExitDialog() throws Exception {
		Channel channel = register(new Channel());
		BaseFun.InitPlatformSDK();
		shadowOf(Looper.getMainLooper()).idle();

		channel.exitAnswer = 1; // the player stays
		assertNull(pressBackTrappingExit());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// An error answer falls back to the game's own exit dialog instead of exiting.
		channel.exitAnswer = new APYXPluginError(1, "", "", "", activity);
		assertNull(pressBackTrappingExit());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("确定要退出游戏吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void exitBeforeInitOpensThePlainExitDialogWithoutTheSdk() throws Exception {
		// Without Init, the back key opens the plain dialog and never creates the SDK instance.
		assertNull(pressBackTrappingExit());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(APYXUnityManager.instance);
	}

	@Test
	public void lifecycleReachesThePluginsOnlyAfterInit() throws Exception {
		Recorder recorder = register(new Recorder());
		controller.pause().stop(); // before Init: not forwarded
		initGuoPan();
		controller.restart().resume().pause().stop();
		// Only calls made after Init arrive; restart() also drives onStart, which is why "start"
		// follows "restart".
		assertEquals("[restart, start, resume, pause, stop]", recorder.calls.toString());
	}

	@Test
	public void qqShareGoesToQQAndReportsToLua() throws Exception {
		// Share type 4 is sent once with no image and once with a path to a missing file. The
		// first reports the success function, and the second reports the failure function with the
		// share type's name.
		DMXJniHelper.Share_Content_To_Platform(4, "来玩", "", "OnQQOk", "OnQQFail");
		DMXJniHelper.Share_Content_To_Platform(4, "来玩", "/no/such/shot.png", "OnQQOk", "OnQQFail");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs("ShareSDK").contains("QQ share(text=来玩, imagePath=)"));
		assertEquals("[CallLuaFunction(OnQQOk), CallLuaFunctionOnePar(OnQQFail,QQ)]", engineCalls("CallLua").toString());
	}

	@Test
	public void sdkLogoutTellsLuaToLogOut() throws Exception {
		Channel channel = register(new Channel());
		BaseFun.InitPlatformSDK();
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the saved callback stands for the SDK's logout notice; idling then delivers the
		// Lua call.
		channel.logout.onCallback(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[CallLuaFunction(G_log_out)]", engineCalls("CallLua").toString());
	}
}
