/*
 * Helpers shared by the job tests. waitFor alternates running the paused main looper with short
 * sleeps, so replies from background HTTP threads get posted and then handled; nextStarted builds
 * on it. call posts form pairs straight to the shop API and parses the JSON reply, and
 * printedDuring swaps System.out around one step.
 */
package com.pritemex.tianmimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** What the job tests share: waiting for the shop API's reply on Robolectric's paused main looper, calling it directly, and what the app prints. */
public class Jobs {

	/** Idles the main looper until the condition holds (the HTTP reply has been handled). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The 30-second deadline bounds the loop; a condition still false after it fails the
		// assertion rather than hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle and check let a reply that came in during the final sleep still count.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer in time", done.getAsBoolean());
	}

	/** The next screen that the activity starts, once it has started one. */
	public static Intent nextStarted(Activity a) throws InterruptedException {
		// peek leaves the intent queued while waiting; get then removes it, so a later call sees
		// the next screen.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** A direct call to the stand-in (name=value pairs), for data the test is not about. */
	public static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs are read as kv[i], kv[i+1]: ("a","1","b","2 3") gives a=1&b=2+3. Only values are
		// URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/api/app/" + path).openConnection();
		// Enabling output makes the connection send a POST carrying the form body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A test step that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** What the app prints to standard output (a device's log) while the step runs. */
	public static String printedDuring(Step step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			step.run();
		} finally {
			// Restored in finally, so a failing step cannot leave later code printing into the
			// buffer.
			System.setOut(out);
		}
		return printed.toString();
	}
}
