/*
 * Receives the WeChat pay result and routes the user onward. onCreate takes the caller's marker
 * from MainActivity.where_pay and resets it, then hands the intent to the WeChat API, which calls
 * onResp. onResp shows a modal dialog with the result text. The dialog's button runs do_result,
 * which picks the next screen from the marker and the error code and usually finishes this
 * activity.
 */
package com.pritemex.tianmimi.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.apply.RecordActivity;
import com.pritemex.tianmimi.my.wait;
import com.pritemex.tianmimi.rc.RechargeAccountActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView tv_show_pay_result;

    /**
     * Copy of MainActivity.where_pay, taken once in onCreate. The values 1 to 6 each select a
     * route in do_result.
     */
    private int where_pay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        where_pay = MainActivity.where_pay;
        // Resetting the shared static means that a later opening of this activity without a fresh
        // marker sees -1, not the route from an earlier payment.
        MainActivity.where_pay = -1;

        tv_show_pay_result = (TextView) findViewById(R.id.tv_show_pay_result);
        tv_show_pay_result.setVisibility(View.GONE);
        // 第二个参数是指你应用在微信开放平台上的AppID
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the result being handled when this
        // activity instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * type is the WeChat errCode: 0 is success, -1 is failure and -2 is cancelled, as the dialog
     * text shows. Marker 1 opens wait with my_home_page_payment set to 3 on success or 1 on
     * failure or cancel, plus code 1. Markers 2 and 6 open RechargeAccountActivity with their own
     * marker, only on success. Marker 3 always opens RecordActivity. Marker 4 opens wait only on
     * success. Marker 5 opens MainActivity on success. Any other marker, including -1, starts
     * nothing and leaves the activity open.
     */
    private void do_result(int where_pay, int type) {
        int code = type;
        Log.e("do_result", where_pay + "----------" + code);
        if (where_pay == 1) {
            Intent intent = new Intent(this, wait.class);

            // An error code outside 0, -1 and -2 adds no my_home_page_payment extra, yet wait is
            // still started with code 1.
            switch (code) {
                case 0:
                    intent.putExtra("my_home_page_payment", 3);
                    break;
                case -1:
                    intent.putExtra("my_home_page_payment", 1);
                    break;
                case -2:
                    intent.putExtra("my_home_page_payment", 1);
                    break;
            }
            intent.putExtra("code", 1);
            startActivity(intent);
            finish();
        } else if (where_pay == 2) {

            switch (code) {
                case 0:
                    Intent it = new Intent(this, RechargeAccountActivity.class);
                    it.putExtra("where_pay", 2);
                    startActivity(it);
                    break;
            }
            finish();
        }
        if (where_pay == 3) {

            Intent it;
            switch (code) {
                case 0:
                    it = new Intent(this, RecordActivity.class);
                    break;
                default:
                    it = new Intent(this, RecordActivity.class);
                    break;
            }
            startActivity(it);
            finish();
        }
        if (where_pay == 4) {
            Intent intent;
            switch (code) {
                case 0:
                    intent = new Intent(this, wait.class);
                    intent.putExtra("my_home_page_payment", 3);
                    intent.putExtra("code", 1);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            finish();
        }
        if (where_pay == 5) {

            switch (code) {
                case 0:
                    Intent it = new Intent(this, MainActivity.class);
                    startActivity(it);
                    break;
            }
            finish();
        }
        if (where_pay == 6) {

            switch (code) {
                case 0:
                    Intent it = new Intent(this, RechargeAccountActivity.class);
                    it.putExtra("where_pay", 6);
                    startActivity(it);
                    break;
            }
            finish();
        }
    }

    private void showResultDialog(final int errcode) {
        Log.e("showResultDialog", where_pay + "----------" + errcode);
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        // The dialog cannot be cancelled, so its button is the only way on, and pressing it always
        // runs do_result before the dialog is dismissed.
        dialog.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_text);

        // Any error code other than 0, -2 or -1 leaves the text empty.
        String text = "";
        if (errcode == 0) {
            text = "支付成功";

        } else {
            if (errcode == -2) {
                text = "用户已取消";

            } else if (errcode == -1) {
                text = "支付失败";

            }
        }
        tv.setText(text);

        Button sub = (Button) v.findViewById(R.id.btn_sub);
        sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // errcode is final so that this listener uses the value captured when the dialog
                // was built. where_pay is read from the field when the button is pressed.
                do_result(where_pay, errcode);
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    @Override
    public void onResp(BaseResp resp) {
        int errcode = resp.errCode;
        showResultDialog(errcode);
    }
}
