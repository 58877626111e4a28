/*
 * Wraps the iFlytek dictation recognizer and its dialog. The constructor creates the utility,
 * recognizer and dialog and applies the dictation parameters, and start() begins listening and
 * shows the dialog. Text fragments from both listeners are appended to one shared keyword buffer,
 * which is handed to OnSearchLinsener.onSearch when recognition ends and then emptied.
 */
package com.pritemex.tianmimi.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.pritemex.tianmimi.xunfeivoice.JsonParser;

public class SpeechInit {

	private RecognizerDialog mIatDialog;
	private SpeechRecognizer mIat;
	private Context context;
	/**
	 * Gathers partial results across callbacks; it is cleared after each delivery, so the next
	 * session starts empty.
	 */
	private String keyword = "";
	private OnSearchLinsener mOnSearchLinsener;

	public SpeechInit(Context context, OnSearchLinsener mOnSearchLinsener) {
		this.context = context;
		this.mOnSearchLinsener = mOnSearchLinsener;
		init();

	}

	/**
	 * The utility is created before the recognizer, and setParam runs last because it needs mIat
	 * to be set.
	 */
	private void init() {
		SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
		mIat = SpeechRecognizer.createRecognizer(context, null);
		mIatDialog = new RecognizerDialog(context, null);
		setParam();
	}

	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String result = JsonParser.parseIatResult(results.getResultString());
			Log.e("TAG", result);
			keyword += result;
			// Results arrive in pieces, and isLast marks the final one; only then is the dialog
			// closed and the joined text delivered.
			if (isLast) {
				if (null != mIatDialog) {
					mIatDialog.dismiss();
				}
				mOnSearchLinsener.onSearch(keyword);
				keyword = "";
			}

		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}
	};

	private RecognizerListener mRecoListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int arg0, byte[] arg1) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean bo) {
			String result = JsonParser.parseIatResult(results.getResultString());
			Log.e("TAG", result);
			keyword += result;
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onError(SpeechError arg0) {
		}

		@Override
		public void onEndOfSpeech() {
			if (null != mIatDialog) {
				mIatDialog.dismiss();
			}
			// Delivers whatever the buffer holds, even an empty string, which the receiver must
			// handle.
			mOnSearchLinsener.onSearch(keyword);
			keyword = "";
		}

		@Override
		public void onBeginOfSpeech() {
		}
	};

	public void start() {
		// Both the recognizer listener and the dialog listener are registered, so fragments from
		// both feed the same buffer.
		mIat.startListening(mRecoListener);
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.show();
	}

	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，自动停止录音
		mIat.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");
		// 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("audio_format", "wav");
		// The recording is written under the external storage root, at msc/iat.wav.
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void showTip(final String str) {

	}

	/**
	 * 语音搜索回调
	 */
	public interface OnSearchLinsener {
		public void onSearch(String keyword);
	}
}
