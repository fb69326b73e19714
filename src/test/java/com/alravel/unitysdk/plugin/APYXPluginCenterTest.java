/*
 * Robolectric tests for the plugin registry and executor. Each test starts from a reset SDK and
 * loads the registry from the core config. The tests then check how plugins are found by name,
 * category and action, which error codes the executor reports for bad calls, and that SDK
 * lifecycle calls reach every registered plugin. load fills the static plugins table that later
 * lookups read, so the reset in both setUp and tearDown keeps one test's plugins from showing up
 * in another.
 */
package com.alravel.unitysdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alravel.unitysdk.core.APYXCore;
import com.alravel.unitysdk.open.APYXUnitySDK;
import com.alravel.unitysdk.open.APYXUnitySDKTest;
import com.alravel.unitysdk.plugin.guopan.GuoPanChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APYXPluginCenterTest {
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Reset first so that isReady starts false and no table from an earlier test is visible.
		APYXUnitySDKTest.resetSdk();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Reset again so that a plugin put into the static table by reflection, such as the
		// recorder, does not reach later tests.
		APYXUnitySDKTest.resetSdk();
	}

	/**
	 * Joins the plugins' names in iteration order into a list string such as "[guopan]". getName
	 * is passed a null context, which the plugins used here accept.
	 */
	private static String names(Collection<APYXPlugin> plugins) {
		List<String> out = new ArrayList<String>();
		for (APYXPlugin p : plugins) {
			out.add(p.getName(null));
		}
		return out.toString();
	}

	@Test
	public void scanRegistersThePluginsAndLooksThemUpByCategoryAndAction() {
		// Before load, the registry is not ready and every lookup answers null rather than an
		// empty collection.
		assertFalse(APYXPluginCenter.isReady());
		assertNull(APYXPluginCenter.pluginsWithCategory(ctx, "channel"));
		assertNull(APYXPluginCenter.pluginWithName("guopan"));

		APYXPluginCenter.load(ctx, APYXCore.getConfig());
		// The abstract bases found by the scan are skipped; GuoPan and the analytics plugin remain.
		assertEquals(2, APYXPluginCenter.allPlugins(ctx).size());
		assertTrue(APYXPluginCenter.pluginWithName("guopan") instanceof GuoPanChannel);
		assertNull(APYXPluginCenter.pluginWithName("heishi"));

		assertEquals("[guopan]", names(APYXPluginCenter.pluginsWithCategory(ctx, "CHANNEL")));
		assertEquals("[umeng]", names(APYXPluginCenter.pluginsWithCategory(ctx, "analytics")));
		// An unknown category gives an empty collection, while an empty category string gives
		// null, so callers must handle both results.
		assertTrue(APYXPluginCenter.pluginsWithCategory(ctx, "def_channel").isEmpty());
		assertNull(APYXPluginCenter.pluginsWithCategory(ctx, ""));

		// Action lookup filters by category as well as by the actions each plugin declares.
		assertEquals("[guopan]", names(APYXPluginCenter.pluginsWithAction(ctx, "pay", "channel")));
		// Inherited from APYXPluginChannel but not declared by GuoPan: not supported.
		assertTrue(APYXPluginCenter.pluginsWithAction(ctx, "showAccountCenter", "channel").isEmpty());
		// Only the channel plugin declares pay, so nothing matches pay in the analytics category.
		assertTrue(APYXPluginCenter.pluginsWithAction(ctx, "pay", "analytics").isEmpty());
		assertEquals("[umeng]", names(APYXPluginCenter.pluginsWithAction(ctx, "paySuccess", "analytics")));
		// As with categories, an empty action gives null instead of an empty collection.
		assertNull(APYXPluginCenter.pluginsWithAction(ctx, "", "channel"));
	}

	@Test
	public void loadWithoutParamsStillRegistersThePlugins() {
		// A null config must not stop the scan, and the count is the same as with the full config.
		APYXPluginCenter.load(ctx, null);
		assertEquals(2, APYXPluginCenter.allPlugins(ctx).size());
	}

	@Test
	public void executorReportsMissingCenterNamesPluginAndAction() {
		// Errors are collected in call order, with no looper run between calls, so the expected
		// string also checks that each bad call fails at once through the callback.
		final List<APYXPluginError> errors = new ArrayList<APYXPluginError>();
		APYXPluginExecutor.executeCallback cb = new APYXPluginExecutor.executeCallback() {
			public void onExecutionSuccess(Object obj) {
			}

			public void onExecutionFailure(APYXPluginError error) {
				errors.add(error);
			}
		};
		JSONObject config = APYXCore.getConfig();
		// Expected results, traced from the assertion: a null context gives 10004 with no context;
		// an empty plugin name or a null action gives 10001 naming the bad parameter; an unknown
		// plugin gives 10002 with its name; an action the plugin does not support gives 10003 with
		// the action.
		APYXPluginExecutor.execute(null, "guopan", "login", null, config, cb);
		APYXPluginExecutor.execute(ctx, "", "login", null, config, cb);
		APYXPluginExecutor.execute(ctx, "guopan", null, null, config, cb);
		APYXPluginExecutor.execute(ctx, "heishi", "login", null, config, cb);
		APYXPluginExecutor.execute(ctx, "guopan", "silenceLogin", new HashMap(), config, cb);

		List<String> got = new ArrayList<String>();
		for (APYXPluginError e : errors) {
			got.add(e.code + ":" + e.context);
		}
		assertEquals("[10004:null, 10001:pluginName, 10001:action, 10002:heishi, 10003:silenceLogin]", got.toString());
	}

	/** Records the lifecycle calls it gets. */
	static class Recorder extends APYXPlugin {
		/**
		 * Calls are kept in arrival order. onCreate is not recorded, so the list holds only what
		 * the SDK's lifecycle forwarding delivers.
		 */
		final List<String> calls = new ArrayList<String>();

		public void onCreate(Context context, JSONObject pluginParams) {}

		public void onPause(Context context) { calls.add("pause"); }

		public void onResume(Context context) { calls.add("resume"); }

		public void onRestart(Context context) { calls.add("restart"); }

		public void onStart(Context context) { calls.add("start"); }

		public void onStop(Context context) { calls.add("stop"); }

		public void onDestroy(Context context) { calls.add("destroy"); }

		public int getVersion(Context context) { return 1; }

		public String getName(Context context) { return "recorder"; }

		public String getCategory(Context context) { return "channel"; }
	}

	@SuppressWarnings("unchecked")
	@Test
	public void sdkLifecycleReachesEveryPlugin() throws Exception {
		APYXPluginCenter.load(ctx, APYXCore.getConfig());
		// The recorder goes straight into the private static plugins table by reflection, after
		// load, so the scan cannot replace it. The raw cast from the field is why the method
		// suppresses the unchecked warning.
		Field f = APYXPluginCenter.class.getDeclaredField("plugins");
		f.setAccessible(true);
		Recorder recorder = new Recorder();
		((Hashtable<String, APYXPlugin>) f.get(null)).put("recorder", recorder);

		// These calls go through the SDK facade, not the registry. The expected list shows that
		// each one is forwarded once, in the same order.
		APYXUnitySDK.onStart();
		APYXUnitySDK.onResume();
		APYXUnitySDK.onPause();
		APYXUnitySDK.onStop();
		APYXUnitySDK.onRestart();
		APYXUnitySDK.onDestroy();
		assertEquals("[start, resume, pause, stop, restart, destroy]", recorder.calls.toString());
	}
}
