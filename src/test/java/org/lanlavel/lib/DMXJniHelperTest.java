/*
 * Exercises static helpers on DMXJniHelper and BaseFun under Robolectric after Start.launch(). One
 * group covers engine path lookups, which search the Resources folder below
 * UpdateManager.mAbsolutePath before the APK assets. The others cover the screenshot folder on
 * external storage, the device ID, package version and MD5 text, recursive delete, file copy and
 * URL encoding. Each test writes real files below Resources and checks the results by path,
 * existence or size.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.Start;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The file, path and device helpers the engine calls on DMXJniHelper and BaseFun. */
@RunWith(RobolectricTestRunner.class)
public class DMXJniHelperTest {
	private File res;

	@Before
	public void setUp() throws Exception {
		Start.launch();
		// Resources below UpdateManager.mAbsolutePath is the folder the lookups search before the
		// assets.
		res = new File(UpdateManager.mAbsolutePath, "Resources");
		res.mkdirs();
	}

	private static File write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(UTF_8));
		return f;
	}

	@Test
	public void loadPathAndExistenceLookInResourcesThenAssets() throws Exception {
		write(new File(res, "script/main.lua"), "print(1)");
		// A hit returns the absolute path inside Resources, and a miss returns the relative name
		// unchanged.
		assertEquals(res + "/script/main.lua", DMXJniHelper.GetLoadFilePath("script/main.lua"));
		assertEquals("script/none.lua", DMXJniHelper.GetLoadFilePath("script/none.lua"));

		assertTrue(DMXJniHelper.IfFileExist("script/main.lua"));
		assertTrue(DMXJniHelper.IfFileExist("termsofservice.ini")); // only in the assets
		// A leading "assets/" prefix is accepted as well.
		assertTrue(DMXJniHelper.IfFileExist("assets/termsofservice.ini"));
		assertFalse(DMXJniHelper.IfFileExist("script/none.lua"));

		// 8 is the byte length of "print(1)". A missing file gives 0 rather than an exception.
		assertEquals(8, DMXJniHelper.getFileSize(res + "/script/main.lua"));
		assertEquals(0, DMXJniHelper.getFileSize(res + "/script/none.lua"));
	}

	@Test
	public void screenShotDirIsMadeOnTheCardOnly() {
		String dir = DMXJniHelper.GetScreenShotDir();
		assertEquals(Environment.getExternalStorageDirectory() + "/dmxscreenshot/", dir);
		assertTrue(new File(dir).isDirectory());

		// Once external storage is unmounted, the method returns an empty string instead of a
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", DMXJniHelper.GetScreenShotDir());
	}

	@Test
	public void deviceIdVersionsAndMd5() throws Exception {
		String id = DMXJniHelper.GetDevicesID();
		// The ID is 32 upper-case hex digits. The repeat call matching shows it is stable, and
		// changing ANDROID_ID changes it, so it depends on that setting.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		assertEquals(id, DMXJniHelper.GetDevicesID());
		Settings.Secure.putString(DMXJniHelper.mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		assertNotEquals(id, DMXJniHelper.GetDevicesID());

		assertEquals("1,0,0", DMXJniHelper.getPackageVerson());

		// These are the known MD5 values of "abc" and of the empty string, in upper-case hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", DMXJniHelper.MD5String("abc"));
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", DMXJniHelper.MD5String(""));
		// The whole string is hashed, also where a character takes more than one byte.
		String pwd = "密码abc";
		// %032X keeps leading zeros that BigInteger would drop. pwd.getBytes() uses the default
		// charset, giving the bytes the helper is expected to hash.
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pwd.getBytes())));
		assertEquals(md5, DMXJniHelper.MD5String(pwd));

		// With no cached version, GetCurVersionString falls back to the package version written
		// with "_" separators and stores it in the field. A cached value is returned as is.
		UpdateManager.m_curVersionString = null;
		assertEquals("1_0_0", DMXJniHelper.GetCurVersionString());
		assertEquals("1_0_0", UpdateManager.m_curVersionString);
		UpdateManager.m_curVersionString = "2_3_4";
		assertEquals("2_3_4", DMXJniHelper.GetCurVersionString());
	}

	@Test
	public void deleteCopyAndUrlencode() throws Exception {
		File tree = new File(res, "old");
		write(new File(tree, "a/b/c.txt"), "c");
		write(new File(tree, "d.txt"), "d");
		new File(tree, "empty").mkdirs();
		DMXJniHelper.deleteDir(tree.getPath());
		assertFalse(tree.exists());
		// Deleting a folder that is already gone must not throw.
		DMXJniHelper.deleteDir(tree.getPath()); // already gone: nothing to do

		StringBuilder big = new StringBuilder();
		// The source is 2500 characters and the target starts at 5000, so equal bytes after the
		// copy show the target was truncated, not overwritten in place.
		for (int i = 0; i < 2500; i++) big.append((char) ('a' + i % 26));
		File src = write(new File(res, "src.txt"), big.toString());
		File dst = write(new File(res, "dst.txt"), big.toString() + big);
		BaseFun.copyFile(src.getPath(), dst.getPath(), true);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
		// A missing source or a missing target folder leaves everything as it was.
		BaseFun.copyFile(res + "/none.txt", dst.getPath(), true);
		assertEquals(2500, dst.length());
		BaseFun.copyFile(src.getPath(), res + "/nodir/dst.txt", true);
		// The missing folder is not created by the copy either.
		assertFalse(new File(res, "nodir").exists());
		// without force an existing target is left alone
		write(dst, "kept");
		// With force false, the 4-byte target stays as it is.
		BaseFun.copyFile(src.getPath(), dst.getPath(), false);
		assertEquals(4, dst.length());

		// This is form encoding: a space becomes "+", and "&", "=" and "/" are percent-escaped,
		// the same output java.net.URLEncoder gives.
		assertEquals("a+b%26c%3D1%2F2", BaseFun.GetUrlencode("a b&c=1/2"));
	}
}
