/*
 * Robolectric runs the two methods below in place of the ResponderHandler's constructor and
 * message handling. The constructor keeps the response handler in an ordinary field, and each
 * message is passed to that handler's handleMessage through reflection.
 */
package com.pritemex.tianmimi;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * loopj 1.4.4 hands a reply to the main thread through a Handler that holds the screen's response
 * handler only weakly, so a garbage collection in between drops the reply at random. The tests hold it
 * strongly (robolectric.properties registers this shadow for every test).
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	private Object responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
	}

	@Implementation
	protected void handleMessage(Message msg) throws Exception {
		// Looked up on AsyncHttpResponseHandler where it is declared and made accessible whatever
		// its access level; invoke still runs an override in the screen's subclass, and exceptions
		// it throws arrive wrapped in InvocationTargetException.
		Method m = AsyncHttpResponseHandler.class.getDeclaredMethod("handleMessage", Message.class);
		m.setAccessible(true);
		m.invoke(responder, msg);
	}
}
