/*
 * Activity that inherits all behavior from WXCallbackActivity, adding nothing.
 */
package com.pritemex.tianmimi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
