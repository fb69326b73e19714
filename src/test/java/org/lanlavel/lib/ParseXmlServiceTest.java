/*
 * Feeds ParseXmlService small UTF-8 XML documents built in memory. parseXml turns a version
 * document into a CVersionInfo. paseFileXml turns a list of file elements into CUpdatePackInfo
 * entries, and can append them to an existing list. CGameConfig's version type is static state
 * that chooses which download URL element wins, so tearDown resets it to empty after every test.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The update server's version.xml and pack lists. */
public class ParseXmlServiceTest {
	@After
	public void tearDown() {
		CGameConfig.SetVersionType("");
	}

	private static InputStream xml(String body) {
		// The declaration is prepended so each body parses as a complete UTF-8 document.
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(UTF_8));
	}

	@Test
	public void versionInfoTakesTheTypeNamedApkUrlElseTheFirstPlainOne() throws Exception {
		String tail = "<curversion>2_1_0</curversion><lastapkpath>/apk/game.apk</lastapkpath>"
				+ "<dlgmsg_wifi>新版本</dlgmsg_wifi><dlgmsg_nowifi>流量</dlgmsg_nowifi><other>x</other></version>";
		CGameConfig.SetVersionType("V_AIPAI");
		// With type V_AIPAI, the V_AIPAI_httpapkurl element wins over the plain httpapkurl
		// elements before and after it, and unknown elements such as "other" are ignored.
		CVersionInfo v = ParseXmlService.parseXml(xml("<version><httpapkurl>http://a/1.apk</httpapkurl>"
				+ "<V_AIPAI_httpapkurl>http://a/aipai.apk</V_AIPAI_httpapkurl><httpapkurl>http://a/2.apk</httpapkurl>" + tail));
		assertEquals("http://a/aipai.apk", v.m_httpAPKURL);
		assertEquals("2_1_0", v.m_curVersion);
		assertEquals("/apk/game.apk", v.m_lastAPKPath);
		assertEquals("新版本", v.m_wifiDlgMsg);
		assertEquals("流量", v.m_noWifiDlgMsg);
		// Order does not matter: the typed URL wins even when it comes first.
		v = ParseXmlService.parseXml(xml("<version><V_AIPAI_httpapkurl>http://a/aipai.apk</V_AIPAI_httpapkurl>"
				+ "<httpapkurl>http://a/1.apk</httpapkurl></version>"));
		assertEquals("http://a/aipai.apk", v.m_httpAPKURL);

		// A type with no matching element falls back to the first plain httpapkurl, and with none
		// at all the field stays null.
		CGameConfig.SetVersionType("V_UC");
		v = ParseXmlService.parseXml(xml("<version><V_AIPAI_httpapkurl>http://a/aipai.apk</V_AIPAI_httpapkurl>"
				+ "<httpapkurl>http://a/1.apk</httpapkurl><httpapkurl>http://a/2.apk</httpapkurl></version>"));
		assertEquals("http://a/1.apk", v.m_httpAPKURL);
		v = ParseXmlService.parseXml(xml("<version><curversion>1_0_0</curversion></version>"));
		assertNull(v.m_httpAPKURL);
	}

	@Test
	public void packListsReadPathVersionAndSize() throws Exception {
		String list = "<list>\n <file path=\"/script/a.zip\" version=\"1_0_1\" size=\"1024\"/>\n"
				+ " <file path=\"/image/b.zip\" version=\"1_0_2\" size=\"3000000000\"/>\n</list>";
		List<CUpdatePackInfo> packs = ParseXmlService.paseFileXml(xml(list));
		assertEquals(2, packs.size());
		assertEquals("/image/b.zip", packs.get(1).m_updateFilePath);
		assertEquals("1_0_2", packs.get(1).m_version);
		assertEquals(3000000000L, packs.get(1).m_size);
		assertFalse(packs.get(0).m_IsTinyRes);

		// The two-argument form appends to the given list. Its entries get m_IsTinyRes true, while
		// the one-argument form's entries get false.
		ParseXmlService.paseFileXml(xml("<list><file path=\"/tiny/c.zip\" version=\"1_0_3\" size=\"5\"/></list>"), packs);
		assertEquals(3, packs.size());
		assertEquals("/tiny/c.zip", packs.get(2).m_updateFilePath);
		assertTrue(packs.get(2).m_IsTinyRes);

		try {
			// A missing size attribute throws NumberFormatException instead of giving 0.
			ParseXmlService.paseFileXml(xml("<list><file path=\"/d.zip\" version=\"1\"/></list>"));
			fail("a pack without a size");
		} catch (NumberFormatException expected) {
		}
		try {
			// Cut-off XML surfaces as a SAXException from the parser.
			ParseXmlService.paseFileXml(xml("<list><file"));
			fail("a cut list");
		} catch (org.xml.sax.SAXException expected) {
		}
	}
}
