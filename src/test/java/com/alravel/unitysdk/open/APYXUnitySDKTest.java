package com.alravel.unitysdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alravel.unitysdk.core.APYXCore;
import com.alravel.unitysdk.manager.APYXUnityManager;
import com.alravel.unitysdk.plugin.APYXPluginCenter;
import com.alravel.unitysdk.verify.APVerify;
import com.veltevio.sdk.access.GPApiFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.SdkServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class APYXUnitySDKTest {
	private Activity activity;
	/** Every outcome the SDK reported, as "name:value". */
	private final List<String> events = new ArrayList<String>();

	@BeforeClass
	public static void server() throws Exception {
		SdkServer.start();
	}

	/** The SDK keeps its state in statics, which outlive a Robolectric test: start it afresh. */
	public static void resetSdk() throws Exception {
		APYXUnityManager.instance = null;
		set(APYXPluginCenter.class, "loaded", false);
		set(APYXPluginCenter.class, "plugins", null);
		set(com.alravel.unitysdk.core.APYXUser.class, "currentToken", null);
		set(APYXCore.class, "loggedIn", false);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive from a worker thread). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	@Before
	public void setUp() throws Exception {
		resetSdk();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		resetSdk();
	}

	private final IUserListener userListener = new IUserListener() {
		public void onLoginSuccess(int state, APToken token) {
			events.add("login:" + token.getUserID() + "," + token.getSdkUserID() + "," + token.getUsername() + "," + token.getToken());
		}

		public void onLoginFail(int state, String msg) {
			events.add("loginFail:" + state + "," + msg);
		}
	};

	private final IUserExtraCallback extraCallback = new IUserExtraCallback() {
		public void onUserExtraCallback(int result) {
			events.add("extra:" + result);
		}
	};

	private void init() throws InterruptedException {
		APYXUnitySDK.init(activity, new IInitListener() {
			public void onSuccess() {
				events.add("init");
			}

			public void onFail(int state, String msg) {
				events.add("initFail:" + msg);
			}
		});
		waitFor(() -> events.contains("init"));
		assertEquals("[init]", events.toString());
		events.clear();
	}

	private String login() throws InterruptedException {
		events.clear();
		APYXUnitySDK.login(userListener);
		waitFor(() -> !events.isEmpty());
		return events.get(0);
	}

	@Test
	public void applicationLoadsConfigAndGivesAppKey() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof APYXApplication);
		assertSame(RuntimeEnvironment.getApplication(), APYXCore.getApplication());
		assertEquals(2, APYXCore.getPlugins().length());
		assertTrue(APYXCore.getUserData().optString("auth_url").startsWith("http://127.0.0.1:"));
		assertEquals(APYXCore.getUserData().optString("u_appkey"), APYXUnitySDK.getAppKey());
		assertFalse(APYXUnitySDK.getAppKey().isEmpty());
	}

	@Test
	public void initWithoutNetworkStillSucceedsOnceForTheStandaloneChannel() throws Exception {
		for (Context c : new Context[] {activity, RuntimeEnvironment.getApplication()}) {
			shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		init();
	}

	@Test
	public void loginAndSwitchLoginGoThroughGuoPanAndVerifyToAToken() throws Exception {
		init();
		assertEquals("guopan", APYXUnityManager.getInstance().getChannelName());
		String first = login();
		final String uin = GPApiFactory.getGPApi().getLoginUin();
		// The server's platform user is channelid_uin; the token is GuoPan's, handed on unchanged.
		assertEquals("login:1_" + uin + "," + uin + ",gp_kyaipai," + GPApiFactory.getGPApi().getLoginToken(), first);
		assertEquals(GPApiFactory.getGPApi().getLoginToken(), APYXUnitySDK.getToken().getToken());
		waitFor(() -> logs("UMGameAgent").contains("onProfileSignIn(1," + uin + ")"));

		events.clear();
		APYXUnitySDK.switchLogin(userListener);
		waitFor(() -> !events.isEmpty());
		assertNotEquals(first, events.get(0));
		assertEquals(GPApiFactory.getGPApi().getLoginToken(), APYXUnitySDK.getToken().getToken());
	}

	@Test
	public void verifyFailureCarriesServerStateAndMessage() throws Exception {
		APVerify.verify("{\"uin\":\"7\"}", 1, userListener);
		waitFor(() -> !events.isEmpty());
		assertEquals("loginFail:201,login result lacks uin or token", events.get(0));
		assertNull(APYXUnitySDK.getToken());
	}

	@Test
	public void payReachesGuoPanUnpaidAndAPayWithoutOrderFails() throws Exception {
		init();
		IPayListener payListener = new IPayListener() {
			public void onPaySuccess(int state, PayResult payRst) {
				events.add("paid:" + payRst.getOrderID());
			}

			public void onPayFail(int state, String msg) {
				events.add("payFail:" + state);
			}
		};
		PayParams params = new PayParams();
		params.setOrderID("");
		params.setProductId("gem60");
		params.setProductName("60钻石");
		params.setPrice(600);
		params.setBuyNum(1);
		APYXUnitySDK.pay(params, payListener);
		waitFor(() -> !events.isEmpty());
		assertEquals("payFail:1", events.get(0));
		assertTrue(logs("GPApi").stream().noneMatch(m -> m.startsWith("buy(")));

		params.setOrderID("o-1001");
		events.clear();
		APYXUnitySDK.pay(params, payListener);
		waitFor(() -> !events.isEmpty());
		assertEquals("payFail:1", events.get(0));
		assertTrue(logs("GPApi").contains("buy(o-1001, gem60, 60钻石 x1, 6.0) -> not paid"));
	}

	@Test
	public void payFailureMessageGivesCodeAndDescription() throws Exception {
		init();
		PayParams params = new PayParams();
		params.setOrderID("o-1002");
		params.setProductName("60钻石");
		params.setPrice(600);
		APYXUnitySDK.pay(params, new IPayListener() {
			public void onPaySuccess(int state, PayResult payRst) {}

			public void onPayFail(int state, String msg) {
				events.add(msg);
			}
		});
		waitFor(() -> !events.isEmpty());
		assertEquals("[1: 支付失败]", events.toString());
	}

	@Test
	public void submitExtraDataOnlyWhileLoggedInAndLogoutEndsIt() throws Exception {
		init();
		UserExtraData data = new UserExtraData(UserExtraData.TYPE_ENTER_GAME, "r1", "勇者", "12", 3, "三区", 50, 60L);
		APYXUnitySDK.submitExtraData(data, extraCallback);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.isEmpty());

		login();
		events.clear();
		APYXUnitySDK.submitExtraData(data, extraCallback);
		waitFor(() -> !events.isEmpty());
		assertEquals("extra:1", events.get(0));

		events.clear();
		APYXUnitySDK.logout(new ILogoutListener() {
			public void success() {
				events.add("logout");
			}

			public void fail(int code) {
				events.add("logoutFail:" + code);
			}
		});
		assertEquals("[logout]", events.toString());
		APYXUnitySDK.submitExtraData(data, extraCallback);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[logout]", events.toString());
	}

	@Test
	public void gameExitConfirmedThroughGuoPan() throws Exception {
		init();
		APYXUnitySDK.gameExit(new IGameExitListener() {
			public void onExit() {
				events.add("exit");
			}

			public void onCancel() {
				events.add("cancel");
			}

			public void onExitError(int code, String msg) {
				events.add("exitError");
			}
		});
		waitFor(() -> !events.isEmpty());
		assertEquals("[exit]", events.toString());
	}

	@Test
	public void analyticsReachesTheAnalyticsPlugin() {
		APYXUnitySDK.analytics("open_shop");
		assertTrue(logs("UMGameAgent").contains("onEvent(open_shop)"));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("evenId", "close_shop");
		APYXCore.setCallback(params, o -> events.add("told:" + o));
		assertEquals("[told:null]", events.toString());
	}
}
