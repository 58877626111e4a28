// Stand-in for the iFlytek speech SDK's SpeechError: what the stand-in SpeechRecognizer reports when it
// 'heard' nothing (system property speech.text not set).
package com.iflytek.cloud;

public class SpeechError {

	/**
	 * There is no getErrorCode() here, unlike the real class.
	 */
	private int errorCode;
	private String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
