// Stand-in for the iFlytek speech SDK's InitListener: told ErrorCode.SUCCESS once the stand-in
// SpeechRecognizer (or RecognizerDialog) is made.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
