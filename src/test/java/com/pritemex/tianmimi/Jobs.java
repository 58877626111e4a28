package com.pritemex.tianmimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the shop API's reply on Robolectric's paused main looper. */
public class Jobs {

	/** Idles the main looper until the condition holds (the HTTP reply has been handled). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no answer in time", done.getAsBoolean());
	}

	/** The next screen that the activity starts, once it has started one. */
	public static Intent nextStarted(Activity a) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
