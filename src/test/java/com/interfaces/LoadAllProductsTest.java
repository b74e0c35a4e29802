/*
 * Runs LoadAllProducts against a local HttpServer that serves the ad-list path, and checks what
 * reaches an onListLoaded activity: the parsed list, or a failure call. Each test sets answer
 * before loading. load waits for the background work and then runs the callback on the main
 * looper.
 */
package com.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadAllProductsTest {
	public static class Caller extends Activity implements onListLoaded {
		ArrayList<AdModel> list;
		/**
		 * Counts loadFailed calls, so a test can see a failure even when gotList never runs.
		 */
		int failed;

		public void gotList(ArrayList<AdModel> list) {
			this.list = list;
		}

		public void loadFailed() {
			failed++;
		}
	}

	HttpServer server;
	String answer;

	/** The ad server's fixed URL reaches this local server through the JVM's proxy settings. */
	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad/ad_getlist.php", exchange -> {
			// Only the query view=view gets the prepared answer, and any other query gets an empty
			// body.
			byte[] body = (exchange.getRequestURI().getQuery().equals("view=view") ? answer : "").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	Caller load() throws Exception {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		// get() blocks until the background work ends, and idle then runs the result callback
		// posted to the main looper.
		new LoadAllProducts(caller).execute().get();
		shadowOf(Looper.getMainLooper()).idle();
		return caller;
	}

	static String app(String name, String link) {
		return "{\"name\":\"" + name + "\",\"imageurl\":\"http://img/" + name + "\",\"link\":\"" + link + "\",\"desc\":\"about " + name + "\"}";
	}

	@Test
	public void listArrivesWithoutThisAppItself() throws Exception {
		answer = "{\"success\":1,\"apps\":[" + app("One", "market://details?id=one") + ","
				+ app("Self", "market://details?id=ifone6.touchid.unlock") + "," + app("Two", "market://details?id=two") + "]}";
		Caller caller = load();
		// Of the three apps, the one whose link names this app's own package is dropped, so "Two"
		// moves to index 1.
		assertEquals(2, caller.list.size());
		AdModel two = caller.list.get(1);
		assertEquals("Two http://img/Two market://details?id=two about Two", two.name + " " + two.imageUrl + " " + two.link + " " + two.description);
	}

	@Test
	public void unsuccessfulAnswerOrNoServerFails() throws Exception {
		answer = "{\"success\":0}";
		Caller caller = load();
		assertNull(caller.list);
		assertTrue(caller.failed > 0);
		// With the server stopped, the request itself fails, and that must also end in loadFailed.
		server.stop(0);
		assertTrue(load().failed > 0);
	}
}
