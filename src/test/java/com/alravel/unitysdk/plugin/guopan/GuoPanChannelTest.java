/*
 * Robolectric tests for the GuoPan channel plugin, driven directly rather than through the
 * registry. Each test builds a channel with onCreate from a resumed activity and a JSON object
 * holding the app id and key, then calls one channel method. It then drains the main looper,
 * because most answers arrive as posted messages. Got turns every callback into a string, so a
 * whole sequence of answers can be compared in one assertion. The tests cover init, login, role
 * reporting, logout, pay and exit, including refused input.
 */
package com.alravel.unitysdk.plugin.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alravel.unitysdk.plugin.APYXPluginError;
import com.alravel.unitysdk.plugin.APYXPluginExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuoPanChannelTest {
	/** Keeps what the channel reported: "ok:result" or "fail:code:description+reason". */
	static class Got implements APYXPluginExecutor.executeCallback {
		/**
		 * Answers are kept in arrival order. The failure form joins description and failure reason
		 * with no separator between them.
		 */
		final List<String> got = new ArrayList<String>();

		public void onExecutionSuccess(Object obj) {
			got.add("ok:" + obj);
		}

		public void onExecutionFailure(APYXPluginError e) {
			got.add("fail:" + e.code + ":" + e.description + e.failureReason);
		}
	}

	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the channel gets a fully
		// started activity as its context.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * GP_APPID is fixed. The app key varies so that a test can force the init config error by
	 * passing an empty key.
	 */
	private GuoPanChannel channel(String appKey) throws Exception {
		GuoPanChannel channel = new GuoPanChannel();
		channel.onCreate(activity, new JSONObject().put("GP_APPID", "1001").put("GP_APPKEY", appKey));
		return channel;
	}

	private static void idle() {
		// Runs everything queued on the main looper; without this, posted answers never reach the
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a pay order with a fixed product and a quantity of 1. price and orderID vary, and a
	 * null argument is stored as a key mapped to null.
	 */
	private static HashMap<String, Object> order(String price, String orderID) {
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("price", price);
		order.put("orderID", orderID);
		order.put("productId", "p60");
		order.put("productName", "60钻石");
		order.put("buyNum", "1");
		return order;
	}

	@Test
	public void initAnswersLaterAndRetriesAConfigError() throws Exception {
		Got ready = new Got();
		// Init answers nothing synchronously, as the empty list checked before idle() shows.
		channel("key").init(activity, new HashMap(), ready);
		assertEquals(Collections.emptyList(), ready.got);
		idle();
		assertEquals(Arrays.asList("ok:null"), ready.got);

		// A missing app key: reported, then retried three times, then a toast.
		Got failed = new Got();
		channel("").init(activity, new HashMap(), failed);
		idle();
		// Every retry reports through the same callback, so the caller sees four identical
		// failures with code 0 before the toast.
		assertEquals(Collections.nCopies(4, "fail:0:初始化配置错误"), failed.got);
		assertEquals("初始化失败，请检查网络", ShadowToast.getTextOfLatestToast());

		// No app key at all in the SDK params: a config error, not silence.
		GuoPanChannel noKey = new GuoPanChannel();
		noKey.onCreate(activity, new JSONObject().put("GP_APPID", "1001"));
		Got missing = new Got();
		noKey.init(activity, new HashMap(), missing);
		idle();
		assertEquals(Arrays.asList("fail:0:初始化配置错误"), missing.got);
	}

	@Test
	public void loginSubmitExtraDataAndLogout() throws Exception {
		GuoPanChannel channel = channel("key");
		Got login = new Got();
		channel.login(activity, new HashMap(), login);
		idle();
		// The success result is the account JSON as a string, so the "ok:" prefix is cut off
		// before parsing.
		JSONObject account = new JSONObject(login.got.get(0).substring("ok:".length()));
		assertEquals("gp_kyaipai", account.getString("username"));
		assertTrue(account.getString("uin").matches("\\d+"));
		assertFalse(account.getString("token").isEmpty());

		HashMap<String, Object> role = new HashMap<String, Object>();
		role.put("roleID", "r1");
		role.put("roleName", "张三");
		role.put("roleLevel", "10");
		role.put("serverID", "1");
		role.put("serverName", "一区");
		Got submitted = new Got();
		// This report is sent while logged in, and its answer is only asserted later, after all
		// queued work has run.
		channel.submitExtraData(activity, role, submitted);
		idle();
		Got logout = new Got();
		// Logout answers at once with 0, with no looper run, and after it a role report for the
		// same role fails with code 1.
		channel.logout(activity, new HashMap(), logout);
		assertEquals(Arrays.asList("ok:0"), logout.got);
		Got afterLogout = new Got();
		channel.submitExtraData(activity, role, afterLogout);
		idle();
		assertEquals(Arrays.asList("ok:null"), submitted.got);
		assertEquals(Arrays.asList("fail:1:上报失败"), afterLogout.got);
	}

	@Test
	public void logoutTellsTheLogoutCallback() throws Exception {
		GuoPanChannel channel = channel("key");
		final List<Object> told = new ArrayList<Object>();
		// The callback set here is separate from the per-call callback passed to logout, and
		// logout must notify it exactly once.
		channel.setCallback(activity, new APYXPluginExecutor.Callback() {
			public void onCallback(Object object) {
				told.add(object);
			}
		});
		channel.logout(activity, new HashMap(), new Got());
		assertEquals(1, told.size());
	}

	@Test
	public void payIsUnpaidAndBadOrdersAreRefused() throws Exception {
		GuoPanChannel channel = channel("key");
		Got unpaid = new Got();
		// A well-formed order with price 600 still ends in failure code 1, the unpaid result.
		channel.pay(activity, order("600", "ORD1"), unpaid);
		idle();
		assertEquals(Arrays.asList("fail:1:支付失败"), unpaid.got);

		Got underOneFen = new Got();
		// Price 0.5 is under one fen, so it is refused with code 0 and the same text is shown as a
		// toast.
		channel.pay(activity, order("0.5", "ORD2"), underOneFen);
		idle();
		assertEquals(Arrays.asList("fail:0:金额不能少于0.01元"), underOneFen.got);
		assertEquals("金额不能少于0.01元", ShadowToast.getTextOfLatestToast());

		// An empty, absent or null order id or price is refused before any payment.
		for (HashMap<String, Object> bad : Arrays.asList(order("600", ""), order("600", null), order(null, "ORD3"))) {
			Got refused = new Got();
			channel.pay(activity, bad, refused);
			idle();
			assertEquals(Arrays.asList("fail:0:pay params error!!!"), refused.got);
		}
	}

	@Test
	public void gameExitConfirmedAnswersZero() throws Exception {
		Got exit = new Got();
		// Exit answers only after the looper runs, with 0 for the confirmed exit.
		channel("key").gameExit(activity, new HashMap(), exit);
		assertEquals(Collections.emptyList(), exit.got);
		idle();
		assertEquals(Arrays.asList("ok:0"), exit.got);
	}
}
