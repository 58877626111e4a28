// Stand-in for the iFlytek speech SDK's RecognizerResult: one result string in the iFlytek JSON form
// that the stand-in SpeechRecognizer makes from the text it 'heard'.
package com.iflytek.cloud;

public class RecognizerResult {

	private String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
