/*
 * Runs UpdateManager's whole update flow inside a Robolectric AppActivity. The server is a JDK
 * HttpServer on the loopback address that serves files from a temp www folder and records every
 * requested path. setUp points CGameConfig's resource address at that server and resets its other
 * settings. Tests write version.xml, versionlist.xml and the files, call
 * DMXJniHelper.Jni_CheckUpdate, and then poll with waitUntil while the update's background threads
 * run and the main looper is idled. Results are checked in three places: the Lua calls recorded in
 * NativeGame.calls, the dialogs and toasts that Robolectric shadows capture, and the files below
 * UpdateManager.mAbsolutePath.
 */
package org.lanlavel.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lanlavel.host.NativeGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Resource and APK update against a static HTTP server on 127.0.0.1 (the game's update server). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The list is synchronized because the server's handler threads add to it while the test
	 * thread reads it.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private ExecutorService pool;
	private HttpServer server;
	private File www;
	private String url;
	private AppActivity activity;
	private String abs;

	@Before
	public void setUp() throws Exception {
		www = tmp.newFolder("www");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().getPath());
			File f = new File(www, ex.getRequestURI().getPath());
			if (f.isFile()) {
				byte[] body = Files.readAllBytes(f.toPath());
				// Sending the exact length gives a fixed Content-Length; 0 would mean chunked
				// transfer.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		// Daemon threads keep a handler blocked on a latch from holding the JVM open, and
		// shutdownNow in tearDown interrupts them.
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
		server.setExecutor(pool);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		// CGameConfig is static, so every setting the update reads is reset here: no version type,
		// not a tiny client, no reserve address, and the resource address points at this server.
		CGameConfig.SetVersionType("");
		CGameConfig.SetTinyClient(false);
		CGameConfig.SetReserveResAdr("");
		CGameConfig.SetResAddress(url);
		// External storage is mounted because the APK download saves there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Runs what the activity posted at startup, so the calls and requests it made can be
		// cleared before the test's own.
		idle();
		abs = UpdateManager.mAbsolutePath;
		NativeGame.reset();
		requests.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
		pool.shutdownNow();
	}

	@Test
	public void newerResourceVersionDownloadsEachFileThenEqualVersionCompletes() throws Exception {
		serve("serverinfo.lua", "server_ip = '127.0.0.1'");
		serve("brodcastDB.lua", "broadcasts = {}");
		// Version fields are major.minApkMinor.apkMinor.forcedRes.res against app 1.0.0, so a
		// forced-resource field of 1 makes this a file update.
		serveVersion("1.0.0.1.1");
		serve("Resources/script/login.lua", "print('login')");
		serve("Resources/image/bg.png", "PNG-bytes");
		// pack() gives each file's true byte size, so these downloads pass the size check. old.lua
		// has pack version 0 and is skipped.
		serve("versionlist.xml", "<list>" + pack("/script/login.lua", 1, "print('login')")
				+ pack("/image/bg.png", 1, "PNG-bytes") + pack("/script/old.lua", 0, "old") + "</list>");

		DMXJniHelper.Jni_CheckUpdate(false);
		// The checkupdate callback with false and an empty text marks the end of a successful file
		// update.
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunctionTwoPar(login_1_checkupdate,false,)"));

		// serverinfo.lua and brodcastDB.lua from the server root land under publicscript, where
		// GetLoadFilePath finds them like any other resource.
		assertEquals("server_ip = '127.0.0.1'", read(DMXJniHelper.GetLoadFilePath("publicscript/serverinfo.lua")));
		assertEquals("broadcasts = {}", read(DMXJniHelper.GetLoadFilePath("publicscript/brodcastDB.lua")));
		assertEquals("print('login')", read(DMXJniHelper.GetLoadFilePath("script/login.lua")));
		assertEquals("PNG-bytes", read(DMXJniHelper.GetLoadFilePath("image/bg.png")));
		assertFalse(requests.contains("/Resources/script/old.lua")); // pack version 0 is not newer than 1.0.0
		// After success the local version file holds 1.0.1.
		assertEquals("1.0.1", read(abs + "/localversion.txt"));
		// The Resources_tmp staging folder and the VERSIONLIST_LAST download log are both removed
		// once the update is complete.
		assertFalse(new File(abs + "/Resources_tmp").exists());
		assertFalse(new File(abs + UpdateManager.VERSIONLIST_LAST).exists());
		// The latest alert is the progress dialog: titled soft_updating, at 100, and closed.
		AlertDialog progressDlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_updating), shadowOf(progressDlg).getTitle().toString());
		assertEquals(100, ((ProgressBar) progressDlg.findViewById(R.id.update_progress)).getProgress());
		assertFalse(progressDlg.isShowing());

		// the local version now equals the server's: nothing more to fetch
		NativeGame.calls.clear();
		requests.clear();
		// The local version now matches the server's, so versionlist.xml is never fetched and Lua
		// hears updatecomplet directly.
		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		assertTrue(NativeGame.calls.contains("CallLuaFunction(login_1_updatecomplet)"));
		assertFalse(requests.contains("/versionlist.xml"));
	}

	@Test
	public void zipPacksAtTheirRealSizesUnpackIntoResourcesAndComplete() throws Exception {
		serve("serverinfo.lua", "-- info");
		serveVersion("1.0.0.0.2");
		// Each zip holds one entry under Resources/, and its versionlist size is the zip's real
		// byte count.
		byte[] z1 = zip("Resources/script/a.lua", "aaaa"), z2 = zip("Resources/image/b.png", "bbbb");
		new File(www, "Resources").mkdirs();
		Files.write(new File(www, "Resources/p1.zip").toPath(), z1);
		Files.write(new File(www, "Resources/p2.zip").toPath(), z2);
		serve("versionlist.xml", "<list><f path=\"/p1.zip\" version=\"1\" size=\"" + z1.length + "\"/>"
				+ "<f path=\"/p2.zip\" version=\"2\" size=\"" + z2.length + "\"/></list>");

		DMXJniHelper.Jni_CheckUpdate(false);
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunctionTwoPar(login_1_checkupdate,false,)"));
		// The Resources/ prefix inside each pack maps onto the local Resources folder, so the
		// entries become script/a.lua and image/b.png.
		assertEquals("aaaa", read(DMXJniHelper.GetLoadFilePath("script/a.lua")));
		assertEquals("bbbb", read(DMXJniHelper.GetLoadFilePath("image/b.png")));
		assertEquals("1.0.2", read(abs + "/localversion.txt"));
	}

	@Test
	public void aZipPackThatDoesNotUnpackFailsTheUpdate() throws Exception {
		serve("serverinfo.lua", "-- info");
		serveVersion("1.0.0.0.1");
		// The 9 bytes here are not a zip but carry a matching size, so the download succeeds and
		// only the unpacking fails.
		serve("Resources/p1.zip", "not a zip");
		serve("versionlist.xml", "<list>" + pack("/p1.zip", 1, "not a zip") + "</list>");
		DMXJniHelper.Jni_CheckUpdate(false);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& activity.getString(R.string.soft_update_failed).equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// No version file is written, so the next check still sees the update as pending.
		assertFalse(new File(abs + "/localversion.txt").exists());
	}

	@Test
	public void aNewDownloadDialogStartsTheProgressFromZero() throws Exception {
		serve("serverinfo.lua", "-- info");
		serveVersion("1.0.0.0.1");
		serve("Resources/a.lua", "a");
		serve("versionlist.xml", "<list>" + pack("/a.lua", 1, "a") + "</list>");
		DMXJniHelper.Jni_CheckUpdate(false);
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunctionTwoPar(login_1_checkupdate,false,)"));

		// the second download's last file waits at the server: half of it has arrived
		CountDownLatch gate = new CountDownLatch(1);
		// HttpServer picks the longest matching context, so this path bypasses "/" and blocks on
		// the gate until the progress has been read.
		server.createContext("/Resources/slow.lua", ex -> {
			requests.add(ex.getRequestURI().getPath());
			try { gate.await(); } catch (InterruptedException e) { }
			ex.sendResponseHeaders(200, 1);
			ex.getResponseBody().write('s');
			ex.close();
		});
		serveVersion("1.0.0.0.2");
		// Two files are listed. While slow.lua is held, the bar reads 50, one file out of two, not
		// the 100 the first run left behind.
		serve("versionlist.xml", "<list>" + pack("/slow.lua", 2, "s") + pack("/a.lua", 2, "a") + "</list>");
		NativeGame.calls.clear();
		DMXJniHelper.Jni_CheckUpdate(false);
		waitUntil(() -> requests.contains("/Resources/slow.lua"));
		// The request has arrived; idling lets the posted progress updates reach the dialog before
		// it is read.
		idle();
		assertEquals(50, ((ProgressBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress)).getProgress());
		// Opening the gate lets the update finish, so no thread is left blocked.
		gate.countDown();
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunctionTwoPar(login_1_checkupdate,false,)"));
	}

	@Test
	public void failedDownloadOffersRetryThatFetchesOnlyTheMissingFiles() throws Exception {
		// started from the start-game button this time
		serve("serverinfo.lua", "-- info");
		serveVersion("1.0.0.0.1");
		serve("Resources/a.lua", "aaaa");
		serve("Resources/sub/b.lua", "bbbb");
		// b's listed size of 99 differs from its 4 served bytes, so b's download is rejected while
		// a.lua's passes.
		serve("versionlist.xml", "<list>" + pack("/a.lua", 1, "aaaa")
				+ "<f path=\"/sub/b.lua\" version=\"1\" size=\"99\"/></list>"); // b's size is wrong

		// true marks a start from the start-game button, which adds StopLoading on failure.
		DMXJniHelper.Jni_CheckUpdate(true);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& activity.getString(R.string.soft_update_failed).equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_nonet_dlg_title), shadowOf(failed).getTitle().toString());
		// nothing reaches Resources, the good file is logged as downloaded, the version is kept
		assertEquals("a.lua", DMXJniHelper.GetLoadFilePath("a.lua"));
		// VERSIONLIST_LAST logs each finished file as "path version size", one per line. The retry
		// uses it to skip a.lua.
		assertEquals("/a.lua 1 4\n", read(abs + UpdateManager.VERSIONLIST_LAST));
		assertFalse(new File(abs + "/localversion.txt").exists());
		assertTrue(NativeGame.calls.contains("StopLoading()"));
		assertFalse(NativeGame.calls.toString().contains("login_1_checkupdate"));

		// The retry fetches the list again, this time with b's correct size.
		serve("versionlist.xml", "<list>" + pack("/a.lua", 1, "aaaa") + pack("/sub/b.lua", 1, "bbbb") + "</list>");
		requests.clear();
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunction(G_log_out)")); // back to the login to reload

		assertFalse(requests.contains("/Resources/a.lua"));
		assertTrue(requests.contains("/Resources/sub/b.lua"));
		assertEquals("aaaa", read(DMXJniHelper.GetLoadFilePath("a.lua")));
		assertEquals("bbbb", read(DMXJniHelper.GetLoadFilePath("sub/b.lua")));
		assertEquals("1.0.1", read(abs + "/localversion.txt"));
	}

	@Test
	public void noServerAndNoNetworkGoBackToLuaCheckUpdate() throws Exception {
		// With the server stopped, connections are refused. The first failure returns quietly to
		// Lua, passing back the flag the check was started with.
		server.stop(0);
		int toasts = ShadowToast.shownToastCount();

		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		assertEquals("[CallLuaFunctionOneBPar(login_1_checkupdate,false)]", NativeGame.calls.toString());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// the second failure (the other server address) also tells the player; started from the
		// start-game button it stops the loading too
		NativeGame.calls.clear();
		DMXJniHelper.Jni_CheckUpdate(true);
		idle();
		assertEquals(activity.getString(R.string.connect_update_server_failed), ShadowToast.getTextOfLatestToast());
		assertEquals("[CallLuaFunctionOneBPar(login_1_checkupdate,true), StopLoading()]", NativeGame.calls.toString());

		// no network at all: the no-net dialog, whose OK goes back to Lua
		NativeGame.calls.clear();
		// With no active network, the update shows the no-net dialog before contacting any server.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_nonet_dlg_title), shadowOf(noNet).getTitle().toString());
		assertEquals(activity.getString(R.string.soft_nonet_dlg_msg), shadowOf(noNet).getMessage().toString());
		assertTrue(NativeGame.calls.isEmpty());
		noNet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[CallLuaFunctionOneBPar(login_1_checkupdate,false)]", NativeGame.calls.toString());
	}

	@Test
	public void versionRulesDecideTheUpdateType() throws Exception {
		UpdateManager um = DMXJniHelper.mUpdateManager;
		um.SetUpdateServerInfo(true);
		String[][] cases = { // server version (major.minApkMinor.apkMinor.forcedRes.res) -> type, app 1.0.0
				{"2.0.0.0.0", "FORCE_APK_UPDATE"}, {"1.1.1.0.0", "FORCE_APK_UPDATE"},
				{"1.0.1.0.0", "APK_UPDATE"}, {"1.0.0.1.0", "FORCE_FILE_UPDATE"},
				{"1.0.0.0.1", "FILE_UPDATE"}, {"1.0.0.0.0", "NO_NEED_UPDATE"}};
		// A higher major or minApkMinor forces an APK update, and a higher apkMinor only offers
		// one. The forcedRes and res fields ask for forced and plain file updates, and equal
		// versions need nothing.
		for (String[] c : cases) {
			serveVersion(c[0]);
			assertEquals(c[0], c[1], um.isUpdate().name());
		}
		// There is no local version file, so the current version is the app's own 1.0.0.
		assertEquals("1.0.0", UpdateManager.m_curVersionString);

		// a newer local resource version counts; "_" separates as well as "."
		write(abs + "/localversion.txt", "1_0_3");
		serveVersion("1.0.0.0.3");
		// Local 1_0_3 matches server res 3, so nothing is needed, and m_curVersionString takes the
		// file's text exactly as written.
		assertEquals(UpdateManager.UpdateType.NO_NEED_UPDATE, um.isUpdate());
		assertEquals("1_0_3", UpdateManager.m_curVersionString);
		// resources of an older app version are thrown away
		write(abs + "/localversion.txt", "0.9.9");
		write(abs + "/Resources/script/x.lua", "x");
		serveVersion("1.0.0.0.1");
		assertEquals(UpdateManager.UpdateType.FILE_UPDATE, um.isUpdate());
		assertFalse(new File(abs + "/Resources").exists());
		assertFalse(new File(abs + "/localversion.txt").exists());

		// a newer optional apk: a toast and the login goes on; from the start-game button the game starts
		serve("serverinfo.lua", "-- info");
		// 1.0.1.0.0 raises only apkMinor, which makes this an optional APK update.
		serveVersion("1.0.1.0.0");
		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		assertEquals(activity.getString(R.string.new_apk_can_download), ShadowToast.getTextOfLatestToast());
		assertTrue(NativeGame.calls.contains("CallLuaFunction(login_1_updatecomplet)"));
		NativeGame.calls.clear();
		DMXJniHelper.Jni_CheckUpdate(true);
		idle();
		assertTrue(NativeGame.calls.contains("CallLuaFunction(LoginFrame_StartGame)"));
		assertFalse(NativeGame.calls.contains("StopLoading()"));

		// the force-update notice on wifi shows the server's wifi text
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		serve("version.xml", "<v><curversion>1.1.1.0.0</curversion><dlgmsg_wifi>wifi text</dlgmsg_wifi>"
				+ "<dlgmsg_nowifi>mobile text</dlgmsg_nowifi></v>");
		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		assertEquals("wifi text", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void apkUpdateDownloadsAndInstallsThenReleaseApkReleasesTheResources() throws Exception {
		// 1,250,000 bytes, each i cut to a byte. The notice title shows it as 1.25M, which means
		// the size is divided by 1,000,000.
		byte[] apk = new byte[1250000];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		Files.write(new File(www, "dmx.apk").toPath(), apk);
		serve("serverinfo.lua", "-- info");
		serve("version.xml", "<version><curversion>2.0.0.0.0</curversion><httpapkurl>" + url + "dmx.apk</httpapkurl>"
				+ "<dlgmsg_wifi>wifi text</dlgmsg_wifi><dlgmsg_nowifi>mobile text</dlgmsg_nowifi></version>");
		write(abs + "/Resources/script/x.lua", "x");

		DMXJniHelper.Jni_CheckUpdate(false);
		idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_update_title) + "(1.25M)", shadowOf(notice).getTitle().toString());
		// This test never switches to Wi-Fi, so the mobile text is shown.
		assertEquals("mobile text", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The download runs off the main thread, and the install intent appears only once it has
		// finished.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		File saved = new File(Environment.getExternalStorageDirectory(), "update/DMX_new.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + saved, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
		// The previously downloaded resources are removed along with the APK update.
		assertFalse(new File(abs + "/Resources").exists());
		waitUntil(() -> NativeGame.calls.contains("CallLuaFunctionOneBPar(login_1_setrelease_status,false)"));

		// the engine asks to release the apk's own resources
		NativeGame.calls.clear();
		DMXJniHelper.Jni_ReleaseApk();
		idle();
		AlertDialog release = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.release_apk_title), shadowOf(release).getTitle().toString());
		// Three calls: ReleaseApk with the Resources path first, then the two Lua completions,
		// whose order the check leaves open.
		waitUntil(() -> NativeGame.calls.size() == 3);
		assertEquals("ReleaseApk(" + abs + "/Resources/)", NativeGame.calls.get(0));
		assertTrue(NativeGame.calls.containsAll(Arrays.asList("CallLuaFunction(login_1_releasecomplet)",
				"CallLuaFunction(login_1_reqdblua_after_release)")));
		assertEquals(1, ((ProgressBar) release.findViewById(R.id.update_progress)).getProgress());
		assertFalse(release.isShowing());
	}

	private void serveVersion(String version) throws IOException {
		// Only curversion is set, so the optional fields stay unset.
		serve("version.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><curversion>" + version + "</curversion></update>");
	}

	/**
	 * size is the UTF-8 byte count, which matches what the server sends. Any element name works,
	 * as with "f" here and "file" in the parser test.
	 */
	private static String pack(String path, int version, String content) {
		return "<f path=\"" + path + "\" version=\"" + version + "\" size=\"" + content.getBytes(UTF_8).length + "\"/>";
	}

	private static byte[] zip(String name, String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(name));
			out.write(content.getBytes(UTF_8));
		}
		return bytes.toByteArray();
	}

	private void serve(String name, String content) throws IOException {
		write(new File(www, name).getPath(), content);
	}

	private static void write(String path, String content) throws IOException {
		File f = new File(path);
		// Creates parent folders so nested paths such as Resources/sub/b.lua can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(UTF_8));
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), UTF_8);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the update threads have done their part. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > deadline) fail("update did not finish in time");
			Thread.sleep(5);
		}
	}
}
