/*
 * Checks CGameConfig's static state: which platform check a version type string turns on, and how
 * string and float values set under one key share one entry. SetVersionType changes shared state,
 * so tearDown clears it after each test.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The platform checks on the version type, and the extra key values. */
public class CGameConfigTest {
	@After
	public void tearDown() {
		CGameConfig.SetVersionType("");
	}

	/**
	 * Lists, in fixed order, every check that returns true, so a type that turned on two platforms
	 * would show up as a comma list and fail.
	 */
	private static String platforms() {
		List<String> on = new ArrayList<String>();
		if (CGameConfig.Is91Platform()) on.add("91");
		if (CGameConfig.Is360Platform()) on.add("360");
		if (CGameConfig.IsAIPAIPlatform()) on.add("AIPAI");
		if (CGameConfig.IsDownJoyPlatform()) on.add("DownJoy");
		if (CGameConfig.IsUCPlatform()) on.add("UC");
		if (CGameConfig.IsDSJQPlatform()) on.add("DSJQ");
		if (CGameConfig.IsLenovoPlatform()) on.add("Lenovo");
		if (CGameConfig.IsKongYouApiPlatform()) on.add("KongYouApi");
		if (CGameConfig.IsOppoPlatform()) on.add("Oppo");
		if (CGameConfig.IsYouKuPlatform()) on.add("YouKu");
		return String.join(",", on);
	}

	@Test
	public void eachVersionTypeNamesOnePlatform() {
		// Each pair is a version type and the expected platform. The last three show that matching
		// is exact: lower case, a trailing space or an extra suffix turn on none.
		String[][] cases = {
				{"", ""}, {"V_GS91", "91"}, {"V_GS91And", "91"}, {"V_360", "360"}, {"V_360T", "360"},
				{"V_GS360", "360"}, {"V_BORUI_360T", "360"}, {"V_BORUI_360", "360"}, {"V_AIPAI", "AIPAI"},
				{"V_AIPAIT", "AIPAI"}, {"V_DownJoy", "DownJoy"}, {"V_DownJoyT", "DownJoy"}, {"V_UC", "UC"},
				{"V_BORUI_UC", "UC"}, {"V_UCT", "UC"}, {"V_KongYouApi_DSJQ", "DSJQ"}, {"V_KongYouApi_DSJQT", "DSJQ"},
				{"V_LENOVO", "Lenovo"}, {"V_LENOVOT", "Lenovo"}, {"V_KongYouApi", "KongYouApi"},
				{"V_KongYouApiT", "KongYouApi"}, {"V_OPPO", "Oppo"}, {"V_OPPOT", "Oppo"}, {"V_YouKu", "YouKu"},
				{"V_YouKuT", "YouKu"}, {"v_aipai", ""}, {"V_AIPAI ", ""}, {"V_360X", ""}};
		for (String[] c : cases) {
			CGameConfig.SetVersionType(c[0]);
			assertEquals("[" + c[0] + "]", c[1], platforms());
		}
	}

	@Test
	public void aKeyHoldsOneEntryWithAStringAndAFloat() {
		assertNull(CGameConfig.GetValueByKey("cfgtest_none"));
		CGameConfig.SetKey_StringValue("cfgtest_shareurl", "http://a/1");
		CGameConfig.SetKey_FloatValue("cfgtest_shareurl", 1.5f);
		// Setting the string again replaces only the string part, and the float set earlier stays
		// on the same entry.
		CGameConfig.SetKey_StringValue("cfgtest_shareurl", "http://a/2");
		CKeyValue kv = CGameConfig.GetValueByKey("cfgtest_shareurl");
		assertEquals("http://a/2", kv.m_StringValue);
		assertEquals(1.5f, kv.m_floatValue, 0f);
		CGameConfig.SetKey_FloatValue("cfgtest_scale", 2f);
		// A key set only with a float still gets an entry, and its string part is null.
		assertNull(CGameConfig.GetValueByKey("cfgtest_scale").m_StringValue);
		assertEquals(2f, CGameConfig.GetValueByKey("cfgtest_scale").m_floatValue, 0f);
	}
}
