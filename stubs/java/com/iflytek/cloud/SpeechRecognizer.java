// Stand-in for the iFlytek speech SDK's SpeechRecognizer (a cloud recogniser). It 'hears' the text of the
// system property speech.text: startListening reports to its listener, on the main thread,
// onBeginOfSpeech, one last result in the iFlytek JSON form {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}
// and onEndOfSpeech; with speech.text not set it reports a SpeechError instead. There is one microphone:
// a newer session (e.g. a RecognizerDialog shown) or cancel() drops a session that has not reported yet.
// Parameters are accepted and not used.
package com.iflytek.cloud;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private static int session = 0;

	private Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/**
	 * This always returns true and drops the value, whereas the real recogniser keeps it to shape
	 * the session.
	 */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/**
	 * This never opens the microphone or reports volume, unlike the real one.
	 */
	public int startListening(final RecognizerListener listener) {
		final int id = ++session;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id != session) {
					return;
				}
				String text = System.getProperty("speech.text");
				if (text == null) {
					listener.onError(new SpeechError(1, "没有听到说话"));
					return;
				}
				listener.onBeginOfSpeech();
				listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
						+ JSONObject.quote(text) + "}]}]}"), true);
				listener.onEndOfSpeech();
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void cancel() {
		session++;
	}

	public void destroy() {
		cancel();
	}
}
