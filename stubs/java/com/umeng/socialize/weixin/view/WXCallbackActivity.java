// Stand-in for the Umeng social SDK's WXCallbackActivity (the WeChat share/sign-in callback screen the
// app's WXEntryActivity extends): a plain Activity; there is no WeChat here to call it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty here, unlike Umeng's, which hands the incoming WeChat callback intent to its WeChat
 * handler.
 */
public class WXCallbackActivity extends Activity {
}
