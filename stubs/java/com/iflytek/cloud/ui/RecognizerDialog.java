// Stand-in for the iFlytek speech SDK's RecognizerDialog: a Dialog that, when shown, listens through a
// stand-in SpeechRecognizer (it 'hears' the system property speech.text), hands the result or the
// SpeechError to its RecognizerDialogListener and then closes.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private SpeechRecognizer recognizer;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		// This shows a plain prompt text, where the real dialog draws its own listening panel with
		// a volume display.
		TextView prompt = new TextView(context);
		prompt.setText("请说话…");
		prompt.setPadding(40, 40, 40, 40);
		setContentView(prompt);
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		recognizer.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				listener.onResult(results, isLast);
				if (isLast) {
					dismiss();
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}

			@Override
			public void onError(SpeechError error) {
				listener.onError(error);
				dismiss();
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onBeginOfSpeech() {
			}
		});
	}
}
