/*
 * Calls each UMGameProcess wrapper with text arguments and checks what reached the analytics
 * layer. The test reads those as log lines under the "UMGameAgent" tag through Robolectric's
 * ShadowLog. Each test notes the log size first and compares only the lines added after that
 * point, so earlier entries do not count. The text is parsed before the analytics call, so text
 * that fails to parse throws and logs nothing.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UMGameProcessTest {
	/** What reached the analytics SDK (its stand-in logs each call as "name(values)"). */
	private static List<String> reported() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void everyWrapperReachesTheAnalyticsWithParsedValues() {
		int before = reported().size();
		UMGameProcess.UMGP_init(RuntimeEnvironment.getApplication());
		UMGameProcess.UMGP_setPlayerLevel("12");
		UMGameProcess.UMGP_pay("6", "60", "1");
		UMGameProcess.UMGP_pay("6", "钻石", "2", "3", "5");
		UMGameProcess.UMGP_bonus("100", "1");
		UMGameProcess.UMGP_bonus("宝箱", "3", "2.5", "2");
		UMGameProcess.UMGP_buy("体力", "2", "10");
		UMGameProcess.UMGP_use("体力", "1", "10");
		UMGameProcess.UMGP_beginmission("m1");
		UMGameProcess.UMGP_completemission("m1");
		UMGameProcess.UMGP_failmission("m2");
		UMGameProcess.UMGP_onProfileSignIn("u1");
		UMGameProcess.UMGP_onProfileSignIn("QQ", "u2");
		UMGameProcess.UMGP_onProfileSignOff();
		UMGameProcess.UMGP_event("click", "shop");
		UMGameProcess.UMGP_event("click", "");
		UMGameProcess.UMGP_begin_event("battle", "boss");
		UMGameProcess.UMGP_begin_event("battle", null);
		UMGameProcess.UMGP_end_event("battle", "boss");
		UMGameProcess.UMGP_end_event("battle", "");
		// Pair 1 wins over pair 2 with the same key; a pair with a null value is skipped.
		UMGameProcess.UMGP_event_dectionary("gift", "k", "1", "k", "2", "x", null);

		// The expected lines show the parsing. Money amounts become doubles (6 gives 6.0) and
		// counts stay integers. An empty or null label drops to the shorter form, mission calls
		// map to level calls, and init first turns debug mode on.
		assertEquals(Arrays.asList(
				"setDebugMode(true)", "init(com.tencent.tmgp.kyaipai)", "setPlayerLevel(12)",
				"pay(6.0,60.0,1)", "pay(6.0,钻石,2,3.0,5)", "bonus(100.0,1)", "bonus(宝箱,3,2.5,2)",
				"buy(体力,2,10.0)", "use(体力,1,10.0)", "startLevel(m1)", "finishLevel(m1)", "failLevel(m2)",
				"onProfileSignIn(u1)", "onProfileSignIn(QQ,u2)", "onProfileSignOff()",
				"onEvent(click,shop)", "onEvent(click)", "onEventBegin(battle,boss)", "onEventBegin(battle)",
				"onEventEnd(battle,boss)", "onEventEnd(battle)", "onEvent(gift,{k=1})"),
				reported().subList(before, reported().size()));
	}

	@Test
	public void playerInfoReachesTheAnalytics() {
		int before = reported().size();
		UMGameProcess.UMGP_setPlayerInfo("小明", 1, 18, "QQ");
		// The log shows the two numbers as 18 and then 1, the reverse of the wrapper's argument
		// order.
		assertEquals(Arrays.asList("setPlayerInfo(小明,18,1,QQ)"), reported().subList(before, reported().size()));
	}

	@Test
	public void textThatDoesNotParseThrowsAndRecordsNothing() {
		int before = reported().size();
		// Integer fields reject "3.0", and an empty amount fails too. Both throw before any
		// analytics call, so no line is logged.
		assertThrows(NumberFormatException.class, () -> UMGameProcess.UMGP_setPlayerLevel("3.0"));
		assertThrows(NumberFormatException.class, () -> UMGameProcess.UMGP_pay("", "60", "1"));
		assertEquals(before, reported().size());
	}
}
