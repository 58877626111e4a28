// Stand-in for the iFlytek speech SDK's RecognizerListener: what the stand-in SpeechRecognizer reports
// a listening session to (see SpeechRecognizer for what it calls).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onVolumeChanged(int volume, byte[] data);

	void onResult(RecognizerResult results, boolean isLast);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onBeginOfSpeech();
}
