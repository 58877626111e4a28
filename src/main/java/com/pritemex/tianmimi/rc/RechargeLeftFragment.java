/*
 * Lets the user top up the account balance. On creation it fetches the payment methods from the
 * server into an expandable list. The submit button checks the typed amount and the chosen method,
 * then sends a recharge request. A successful reply opens a confirmation dialog whose button
 * starts the chosen payment flow, using the order number from the reply as the trade reference.
 * When a payment counts as done, paidHandler adds the typed amount to the balance kept in
 * MyApplication and tells the host to show the recharge record. The host activity must implement
 * OnIntoRechargeRecord, because onCreateView casts it.
 */
package com.pritemex.tianmimi.rc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.my.ApplyAdapter;
import com.pritemex.tianmimi.my.InfoApplyMeth;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;

/**
 * 充值
 */
public class RechargeLeftFragment extends Fragment implements ApplyAdapter.OnChangePaymentId, UpdateUserData.OnUpdateUserData {

    private Context context;
    /**
     * Amount field, read when submitting and read again in paidHandler after payment, so its text
     * must still hold the paid amount at that point.
     */
    private EditText et_input_money;
    private LinearLayout ll_3;
    private Button btn_recharge_sub;
    private TextView tv_pay_way;
    /**
     * Shows the balance text from MyApplication; it is refreshed on create, on resume, after a
     * user data update and after a payment.
     */
    private TextView tv_balance;

    //充值提交
    private String url_recharge_sub = "http://api.shop.example/api/app/users.asmx/user_recharge";

    //参数
    private int payment_id = 0;  //支付方式编号
    /**
     * Last submitted amount, set by rechargeSub and read later by the dialog's payment branches,
     * so a new submit before paying changes the amount handed to the payment flow.
     */
    private double amount = 0.00; //充值金额
    /**
     * Sent as the site parameter; rechargeSub replaces it only when it is null or empty.
     */
    private String site = "andorid"; //渠道

    //充值余额
    private int balance = 0;

    /**
     * Host callbacks, set by setContext or taken from the activity in onCreateView; used to open
     * the recharge record and to hand off payment method 5.
     */
    private OnIntoRechargeRecord mOnIntoRechargeRecord;

    /**
     *
     * 充值支付
     *
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the submit button is routed here; any other id is ignored.
            switch (v.getId()) {

                case R.id.btn_recharge_sub:
                    rechargeSub();
                    break;
            }
        }
    };


    /**
     * Called by ApplyAdapter when a method is picked; rechargeSub overwrites payment_id from
     * adapter.getId() before sending, so the submitted id always comes from the adapter.
     */
    @Override
    public void changePaymentId(int type) {

        payment_id = type;

    }

    /**
     * Updates the pay-way label with the chosen method's name followed by a fixed suffix.
     */
    @Override
    public void changePayWay(String way) {

        if (View.GONE == ll_3.getVisibility()) {
            ll_3.setVisibility(View.GONE);
        }

        tv_pay_way.setText(way + "支付");

    }

    /**
     * Implemented by the host activity: mOnIntoRechargeRecord switches to the record view after
     * payment, and mWYPay receives the order number and amount for method 5.
     */
    public interface OnIntoRechargeRecord{
        /**
         * 进入充值记录
         */
        public void mOnIntoRechargeRecord();

        public void mWYPay(String rechargeNo, String amount);
    }

    /**
     * Lets the creator pass in a context and callbacks before the view exists; onCreateView
     * replaces both with the activity.
     */
    public void setContext(Context context, OnIntoRechargeRecord mOnIntoRechargeRecord){
        this.context = context;
        this.mOnIntoRechargeRecord = mOnIntoRechargeRecord;
    }


    /**
     * Runs once a payment counts as done: for methods 1 and 2 at once, for method 3 only on result
     * code 9000. It adds the typed amount to the stored balance, shows the sum formatted and saves
     * it back to MyApplication. For example, a stored 100.00 plus a typed 50 gives 150.0.
     * Float.parseFloat throws if either string is not a number.
     */
    private Handler paidHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mOnIntoRechargeRecord.mOnIntoRechargeRecord();

            float amount_old = Float.parseFloat(app.getAMOUNT());

            float amount_text = Float.parseFloat(et_input_money.getText().toString());

            float amount_new = amount_old + amount_text;

            tv_balance.setText("¥" + DataUtil.getDataUtil().setFloat(amount_new));

            // The value is saved as raw float text, for example 150.0, which later reads parse
            // again.
            MyApplication app = (MyApplication) getActivity().getApplication();
            app.setAMOUNT(amount_new + "");

        }
    };

    /**
     * Handles the recharge reply. Status 1 carries the order number in source and a message that
     * the dialog shows; any other status shows the message as a toast.
     */
    private JsonHttpResponseHandler res_recharge_sub = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, final Header[] headers, JSONObject response) {
            Log.e("res_recharge_sub", response.toString());
            btn_recharge_sub.setClickable(true);

            try {
                int status = response.getInt("status");
                // source is read before the status check, so a reply without it goes straight to
                // the catch for every status and shows nothing.
                final String source = response.getString("source");

                if (status == 1) {

                    // The dialog cannot be cancelled, so only a branch below that calls dismiss
                    // closes it.
                    final Dialog dialog = new Dialog(context,R.style.DialogStyle);
                    dialog.setCancelable(false);
                    View v = LayoutInflater.from(context).inflate(R.layout.dialog_apply,null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_text);

                    tv.setText(response.getString("message")+"   点击确定前去支付");

                    Button sub = (Button) v.findViewById(R.id.btn_sub);

                    sub.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // 点击提交

                            if (payment_id == 1 || payment_id == 2) {
                                // Methods 1 and 2 start no payment flow here; the balance is
                                // raised straight away.
                                paidHandler.sendMessage(new Message());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else if (payment_id == 7) {
                                // 微信
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                if (gson == null) {
                                    gson = new Gson();
                                }

                                MainActivity.where_pay = 2;

                                // The WeChat order takes the reply's order number and the amount
                                // as text; an amount of 50 is sent as 50.0.
                                WXPAYINFO info = new WXPAYINFO();
                                info.setOut_trade_no(source);
                                info.setTotal_fee(String.valueOf(amount));
                                info.setRemark("账户充值");//备注

                                WXPAY weixinPay = new WXPAY(info, (Activity) context);
                                weixinPay.pay();

                            } else if (payment_id == 3) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // The handler receives the payment result string in msg.obj and
                                // maps its status code to a toast; only code 9000 triggers the
                                // balance update.
                                ZFB zfb = new ZFB((Activity) context, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        PayResult payResult = new PayResult((String) msg.obj);
                                        payResult.getResult();
                                        String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                            paidHandler.sendMessage(new Message());
                                        } else {
                                            // "6001"代表用户中途取消
                                            if (TextUtils.equals(resultStatus,
                                                    "6001")) {
                                                Toast.makeText(context, "用户已取消支付",Toast.LENGTH_SHORT).show();
                                            } else if (TextUtils.equals(resultStatus,
                                                    "8000")) {
                                                Toast.makeText(context, "支付结果确认中",Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "支付失败",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                                // Subject and body use the same label; the amount is passed as
                                // double text such as 50.0, together with the order number.
                                zfb.pay("账户充值", "账户充值",
                                        amount+"", source);

                            }else if(payment_id==5){

                                //调用网易的支付methods
                                   if(dialog!=null){dialog.dismiss();}
                                   // Method 5 is handed to the host activity with the order number
                                   // and the amount as text.
                                   mOnIntoRechargeRecord.mWYPay(source,String.valueOf(amount));

                            }

                        }

                    });
                    dialog.setContentView(v);
                    dialog.show();

                } else {
                    // 提交失败
                   Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
            }
            // Runs after every successful HTTP reply, whatever its status and even after a parse
            // error, so the user data is reloaded; the result comes back through
            // mOnUpdateUserData.
            UpdateUserData.getUpdateUserData().setContext(getActivity()).setOnUpdateUserData(RechargeLeftFragment.this).update(getActivity());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            // The button is made clickable again whether the request succeeded or failed.
            btn_recharge_sub.setClickable(true);
        }
    };

    /**
     * Only state 1 refreshes the label, using the balance MyApplication holds after the update.
     */
    @Override
    public void mOnUpdateUserData(int state) {
        //更新自己UI
        if(state==1){
            tv_balance.setText("¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(app.getAMOUNT())));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recharge_left, container, false);

        // app must be set here before the balance label, onResume and rechargeSub read from it.
        app = (MyApplication) getActivity().getApplication();
        // 界面重建时由框架创建，不经 setContext，取所在的界面
        context = getActivity();
        // Throws ClassCastException if the host activity does not implement OnIntoRechargeRecord.
        mOnIntoRechargeRecord = (OnIntoRechargeRecord) getActivity();

        et_input_money = (EditText) v.findViewById(R.id.et_input_money);
        ll_3 = (LinearLayout) v.findViewById(R.id.ll_3);
        btn_recharge_sub = (Button) v.findViewById(R.id.btn_recharge_sub);
        tv_pay_way = (TextView) v.findViewById(R.id.tv_pay_way);
        tv_balance = (TextView) v.findViewById(R.id.tv_balance);
        elv_show_pay_meth = (MyExpandableListView) v.findViewById(R.id.elv_show_pay_meth);


        // 余额
        tv_balance.setText("¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(app.getAMOUNT())));
        Log.i("tag","    ----2------"+app.getAMOUNT());

        elv_show_pay_meth = (MyExpandableListView) v.findViewById(R.id.elv_show_pay_meth);

        // Starts the payment-method request; until it answers, adapter stays null and rechargeSub
        // refuses to submit.
        initData();

        return v;
    }

    /**
     * Hides the group indicator, wires the submit button and requests the method list. The loading
     * dialog opened here is closed by res in onFailure or onFinish.
     */
    private void initData() {

        elv_show_pay_meth.setGroupIndicator(null);

        btn_recharge_sub.setOnClickListener(click);

        //充值方式列表
        RequestParams params = new RequestParams();
        params.add("source", "android");
        params.add("version", "1.1.4");
        params.add("appkey", "YOUR_APP_KEY");
        params.add("apppass", "YOUR_APP_PASS");

        DialogUtil.getDialogUtil().showLoadingDailog(context);
        HttpUtil.get(url_recharge_list,params,res);
    }

    @Override
    public void onResume() {
        // Re-reads the balance each time the fragment comes back, picking up changes made
        // elsewhere.
        tv_balance.setText("¥" + DataUtil.getDataUtil().setFloat(Float.parseFloat(app.getAMOUNT())));
        super.onResume();
    }

    /**
     * 充值提交
     */
    private void rechargeSub() {

        // Checks run in order: list loaded, amount entered, amount not zero, method chosen. Each
        // failed check shows a toast and sends nothing.
        RequestParams params = new RequestParams();
        params.add("login_user_name", app.getMOBILE());
        params.add("md5Pwd", app.getPASSWORD());
        params.add("source", "android");
        params.add("version", "1.1.4");
        params.add("appkey", "YOUR_APP_KEY");
        params.add("apppass", "YOUR_APP_PASS");
        if (adapter == null) {
            Toast.makeText(context, "数据错误，请退出该页面重试", Toast.LENGTH_SHORT).show();
        } else {

            String str = et_input_money.getText().toString();
            if (str != null && !str.equals("")) {

                // Parsed with Integer.parseInt, so only whole numbers pass: 50 becomes 50.0 and is
                // sent as the text 50.0, while 12.5 throws NumberFormatException.
                amount = Integer.parseInt(str);
                if (amount == 0.0) {
                    Toast.makeText(context, "充值金额不能为0", Toast.LENGTH_SHORT).show();
                } else {

                    params.add("amount", amount + "");
                    // An id of 0 from the adapter means no method is picked.
                    payment_id = Integer.parseInt(adapter.getId());
                    if (payment_id == 0) {

                        Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();

                    } else {

                        params.add("payment_id", payment_id + "");
                        if (site == null || site.equals("")) {

                            site = "android";

                        }
                        params.add("site", site);

                        // 只记下充值内容，登录名和密码不进日志
                        Log.e("TAG", "amount=" + amount + "&payment_id=" + payment_id + "&site=" + site);
                        HttpUtil.get(url_recharge_sub, params, res_recharge_sub);

                    }
                }
            } else {
                Toast.makeText(context, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Application object that holds the login name, password and balance text; set in
     * onCreateView.
     */
    private MyApplication app;

    private MyExpandableListView elv_show_pay_meth;
    private Gson gson;

    //充值方式列表
    private String url_recharge_list = "http://api.shop.example/api/app/other.asmx/get_payment_type_list";

    /**
     * Payment methods kept after filtering; null until the first reply is parsed.
     */
    private List<InfoApplyMeth> list = null;
    /**
     * Built by setListView; once it is non-null, the method list has loaded.
     */
    private ApplyAdapter adapter;

    /**
     * Parses the method list from source. On a JSON error the entries parsed so far are kept, and
     * setListView still runs.
     */
    JsonHttpResponseHandler res = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);
            Log.e("TAG", response.toString());
            try {
                JSONArray array = response.getJSONArray("source");

                list = new ArrayList<InfoApplyMeth>();

                for (int k = 0; k < array.length(); k++) {

                    InfoApplyMeth info = new InfoApplyMeth();
                    JSONObject object = array.getJSONObject(k);
                    info.setTitle(object.getString("title"));
                    info.setId(object.getInt("id"));
                    // 只保留未锁定且 id 不为 1、2 的支付方式
                    int islock = object.getInt("is_lock");
                    // For example, an entry with is_lock 0 and id 3 is kept, while one with id 2
                    // or a non-zero is_lock is dropped.
                    if (islock==0 && object.getInt("id") != 1 && object.getInt("id") != 2) {

                        list.add(info);

                    }

                }
            } catch (JSONException e) {
            }
            // Runs even when parsing failed, so the adapter exists after any successful HTTP
            // reply.
            setListView();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            DialogUtil.getDialogUtil().closeLoadingDialog();
            Toast.makeText(context, "支付方法未获取到，请重试。" , Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            DialogUtil.getDialogUtil().closeLoadingDialog();
        }
    };

    /**
     * A null list becomes an empty one so the adapter never receives null; each call builds a new
     * adapter that replaces any earlier one.
     */
    private void setListView() {

        if (list == null) {
            list = new ArrayList<InfoApplyMeth>();
        }

        adapter = new ApplyAdapter((Activity) context, list, elv_show_pay_meth);

        elv_show_pay_meth.setAdapter(adapter);
    }

}
