/*
 * Runs CHttpDownload against the JDK's built-in HTTP server on the loopback address and a free
 * port. The server sends the body for /pack.zip and a 404 for any other path. The handler only
 * records the progress field, and the records are read after idling the main looper, because
 * messages wait there until then. tearDown stops the server to free its port.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP download with progress, and the size lookup, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CHttpDownloadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop(0);
	}

	private String serve(byte[] body) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().equals("/pack.zip")) {
				// The length is declared before the body is sent, so the response announces 5000
				// bytes for the size check.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void downloadReplacesTheFileAndReportsProgressUpTo100() throws Exception {
		byte[] body = new byte[5000];
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		String url = serve(body);
		final List<Long> seen = new ArrayList<Long>();
		final CHttpDownload[] http = new CHttpDownload[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				assertEquals(1, msg.what);
				seen.add(http[0].progress);
			}
		};
		http[0] = new CHttpDownload(handler, RuntimeEnvironment.getApplication());
		File dst = tmp.newFile("pack.zip");
		// The target starts larger than the body, so equal contents afterwards show the file was
		// replaced rather than written over in place.
		Files.write(dst.toPath(), new byte[9000]);

		assertEquals(5000, http[0].GetFileSize(url + "pack.zip"));
		assertTrue(http[0].download(url + "pack.zip", dst.getPath()));
		assertArrayEquals(body, Files.readAllBytes(dst.toPath()));
		assertEquals(100, http[0].progress);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(seen.size() >= 6); // one a read of 1 KB at most, one for the end
	}

	@Test
	public void missingFileOrNoServerFails() throws Exception {
		String url = serve(new byte[0]);
		// A null handler is accepted when no progress is watched.
		CHttpDownload http = new CHttpDownload(null, RuntimeEnvironment.getApplication());
		File dst = new File(tmp.getRoot(), "none.zip");
		assertFalse(http.download(url + "none.zip", dst.getPath()));
		// A 404 leaves no file behind.
		assertFalse(dst.exists());

		int port;
		// Binding and then closing a socket gives a port that is very likely unused, so
		// connections to it are refused: the size comes back 0 and download returns false.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		assertEquals(0, http.GetFileSize("http://127.0.0.1:" + port + "/pack.zip"));
		assertFalse(http.download("http://127.0.0.1:" + port + "/pack.zip", dst.getPath()));
		// A string that is not a URL also fails with false instead of throwing.
		assertFalse(http.download("no url", dst.getPath()));
	}
}
