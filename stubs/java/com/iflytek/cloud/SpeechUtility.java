// Stand-in for the iFlytek speech SDK's SpeechUtility. The stand-in needs no cloud account, so the
// app id given here is not used.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
