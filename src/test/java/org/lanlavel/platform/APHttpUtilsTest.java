/*
 * Exercises the platform's HTTP helpers against a JDK HttpServer bound to the loopback address on
 * a free port. setUp starts the server before each test, and tearDown stops it. The handler
 * records every request as "METHOD rawQuery body" in got, which the tests read to check how
 * parameters were encoded. Each outcome is picked by path: /gone answers 404, /accepted answers
 * 202, /empty sends no body, and any other path gets a two-line JSON body naming the path.
 * noServer supplies a URL with nothing listening, for the connection-failure case.
 */
package org.lanlavel.platform;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The platform's HTTP GET and POST, and the async GET with its listener, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class APHttpUtilsTest {
	private HttpServer server;
	private String url;
	/**
	 * Filled on the server's handler thread; the tests read it only after a synchronous call has
	 * returned.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// getRawQuery is null when the URL has no query, so a POST logs the text "null" there.
			got.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), UTF_8));
			// The newline in the body lets the GET test show that response lines are joined when
			// read.
			byte[] body = ("{\"state\":200,\n\"path\":\"" + path + "\"}").getBytes(UTF_8);
			int code = path.equals("/gone") ? 404 : path.equals("/accepted") ? 202 : 200;
			if (path.equals("/empty")) body = new byte[0];
			// A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
			// unknown length.
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static String noServer() throws Exception {
		// The socket is closed when the try block ends, so nothing listens on the returned port
		// and connecting to it fails.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	@Test
	public void getReturnsTheBodyOrStatusMinusOne() throws Exception {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", 42);
		params.put("name", "张 三&");
		MessageJson mj = APHttpUtils.httpGet(url + "/role", params);
		assertEquals(0, mj.status);
		assertEquals("{\"state\":200,\"path\":\"/role\"}", mj.root); // lines joined
		// The parameters keep their insertion order, and each value is encoded as UTF-8 form data:
		// 张 becomes %E5%BC%A0, the space becomes +, and & becomes %26. The GET body is empty, so
		// the line ends in a space.
		assertEquals("GET uid=42&name=%E5%BC%A0+%E4%B8%89%26 ", got.get(0));

		// Neither a 404 nor a 202 is treated as success; both give status -1 with the same reason.
		for (String path : new String[] {"/gone", "/accepted"}) {
			mj = APHttpUtils.httpGet(url + path, (Map<String, Object>) null);
			assertEquals(-1, mj.status);
			assertEquals("请检查服务器是否开启！", mj.reason);
		}
		mj = APHttpUtils.httpGet(url + "/empty", (Map<String, Object>) null);
		assertEquals("无法返回数据，请检查网络连接", mj.reason);
		mj = APHttpUtils.httpGet(noServer() + "/role", (Map<String, Object>) null);
		assertEquals(-1, mj.status);
		assertEquals("网络错误", mj.reason);
		// A URL without a scheme gives a parameter error rather than a network error.
		assertEquals("联网参数错误", APHttpUtils.httpGet("no url", (Map<String, Object>) null).reason);
	}

	@Test
	public void postSendsAFormAndReturnsTheBodyOrNull() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", "1001");
		params.put("sign", "a b");
		assertEquals("{\"state\":200,\"path\":\"/pay\"}", APHttpUtils.httpPost(url + "/pay", params));
		// The parameters travel as an encoded form in the body, and the query is absent.
		assertEquals("POST null appid=1001&sign=a+b", got.get(0));
		// A non-200 answer and a refused connection both give null instead of a message object.
		assertNull(APHttpUtils.httpPost(url + "/gone", params));
		assertNull(APHttpUtils.httpPost(noServer() + "/pay", params));
	}

	@Test
	public void asyncGetReportsToTheListenerOnTheMainThread() throws Exception {
		final List<String> heard = new ArrayList<String>();
		AsyncHttpTask.HttpResponseListener listener = new AsyncHttpTask.HttpResponseListener() {
			public void onSucceed(Object root) {
				// Records whether onSucceed ran on the main looper's thread, so "true" in the
				// result proves the listener was called there.
				heard.add((Thread.currentThread() == Looper.getMainLooper().getThread()) + " " + root);
			}

			public void onFailed(int status, String reason) {
				heard.add(status + " " + reason);
			}
		};
		AsyncHttpTask task = new AsyncHttpTask();
		task.asyncHttpGetTask(RuntimeEnvironment.getApplication(), url + "/login", null, listener);
		task.asyncHttpGetTask(RuntimeEnvironment.getApplication(), url + "/gone", null, listener);
		// The tasks run one after the other on the class's single thread: wait for both, then deliver.
		((ExecutorService) ReflectionHelpers.getStaticField(AsyncHttpTask.class, "executor")).submit(() -> {}).get();
		// The listener calls were posted to the main looper; idling runs them in posting order, so
		// success comes before failure.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[true {\"state\":200,\"path\":\"/login\"}, -1 请检查服务器是否开启！]", heard.toString());
	}
}
