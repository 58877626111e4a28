/*
 * Shows an application form for 移动创客 at a fixed price of 2980, loads the allowed payment methods
 * into an expandable list, checks the form and submits it, then sends the returned order to the
 * chosen payer. init starts the method-list request. Its callback fills list_pay_meth and builds
 * ApplyAdapter, and sub_apply later reads the selected payment id from that adapter. The apply
 * reply goes to res_apply, which turns the source into an order string and opens
 * show_apply_result_dialog. The dialog's button starts ZFB, WYPay or WXPAY, or posts to handler2.
 * The ZFB result arrives in handler and the WYPay result in onActivityResult, and both end by
 * opening RecordActivity and finishing this activity.
 */
package com.pritemex.tianmimi.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.paydemo.WXPAY;
import com.pritemex.paydemo.WXPAYINFO;
import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.WYPay;
import com.pritemex.tianmimi.ZFB;
import com.pritemex.tianmimi.articlehttputil.ArticleHttpUtil;
import com.pritemex.tianmimi.articlehttputil.InfoGetArticle;
import com.pritemex.tianmimi.my.ApplyAdapter;
import com.pritemex.tianmimi.my.InfoApplyMeth;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyExpandableListView;
import com.pritemex.tianmimi.webview.MyWebViewActivity;
import com.talrinor.wepay.TradeResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.PayResult;

/**
 * 移动创客申请页面
 *
 */
public class ApplyEntrepreneurActivity extends Activity implements View.OnClickListener{

    //返回
    private ImageButton top_title_back;

    /**
     * location_apply holds the headline set in init. tv_pay_way is rewritten by the adapter's
     * changePayWay callback to the chosen method's title plus "支付".
     */
    private TextView location_apply,tv_pay_way;

    //推荐人账号 真实姓名
    private EditText et_recommended,et_real_name;
    //申请合同
    private CheckBox apply_contract_is;
    private TextView apply_contract;
    //确定 取消
    private Button btn_sub,btn_clear;
    //选择支付方式的ExpandableListView
    private MyExpandableListView elv_show_pay_meth;
    /**
     * Only res_apply_list adds to this list. ApplyAdapter is given this same instance, so
     * notifyDataSetChanged shows anything appended later.
     */
    private List<InfoApplyMeth> list_pay_meth;
    //ExpandableListView的适配器
    private ApplyAdapter adapter;
    //请求获取支付方法的api
    private String url_apply_list = "http://api.example/api/app/other.asmx/get_payment_type_list";
    //请求申请的接口
    private String url_apply = "http://api.example/api/app/users.asmx/apply_business";
    /**
     * Holds the EditText text read at submit time, sent as referee_user_name and real_name.
     */
    private String referee_user_name;
    private String real_name;
    //申请类型 固定移动创客3
    private int apply_type = 3;
    //申请金额固定 2980
    private int apply_money = 2980;
    //支付方式默认1
    private int payment_id =  1;

    /**
     * Supplies the login mobile, the password field and the account balance that sub_apply reads.
     */
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_entrepreneur);
        app = (MyApplication) getApplication();
        // The entry animation pair is applied right after the layout is set.
        overridePendingTransition(R.anim.red_list_into,R.anim.exit_on_login_into);
        //找出各控件
        top_title_back = (ImageButton) findViewById(R.id.top_title_back);
        location_apply = (TextView) findViewById(R.id.location_apply);
        et_recommended = (EditText) findViewById(R.id.recommended);
        et_real_name = (EditText) findViewById(R.id.real_name);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        apply_contract_is = (CheckBox) findViewById(R.id.apply_contract_is);
        apply_contract = (TextView) findViewById(R.id.apply_contract);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        elv_show_pay_meth = (MyExpandableListView) findViewById(R.id.elv_show_pay_meth);
        // init must run after every findViewById above. It attaches listeners and starts a request
        // whose callback uses elv_show_pay_meth and tv_pay_way.
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // The list is created before the request fires, so the async callback always has a list to
        // append to.
        list_pay_meth = new ArrayList<InfoApplyMeth>();
        //调用方法 隐藏ExpandableListView 默认向下图标
        elv_show_pay_meth.setGroupIndicator(null);
        top_title_back.setOnClickListener(this);
        apply_contract.setOnClickListener(this);
        btn_sub.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        // Html.fromHtml renders the font tag, so the activity name shows in green and larger than
        // the surrounding text.
        location_apply.setText(Html.fromHtml("您正在申请<font color='#8ec500'><big>示例移动创客</big></font>，请填写后提交并审核"));
        //申请支付方法列表
        RequestParams params = new RequestParams();
        params.add("source","android");
        params.add("version","1.1.4");
        params.add("appkey","YOUR_APP_KEY");
        params.add("apppass","YOUR_APP_PASS");
        // The request is asynchronous. adapter stays null until the reply is parsed, and sub_apply
        // checks for that.
        HttpUtil.get(url_apply_list,params,res_apply_list);
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in init route here.
        switch (v.getId()){
            case R.id.top_title_back :
                finish();
                break;
            case R.id.apply_contract :  //查看合同
                // Article id "210" is fetched by intoWeb and opened under this title.
                intoWeb("210","移动创客合同");
                break;
            case R.id.btn_sub :   //提交申请
                sub_apply();
                break;
            case R.id.btn_clear : //重置申请
                clear();
                break;
            default:
                break;
        }
    }

    /**
     * 提交申请
     */
    private void sub_apply() {
        // adapter is still null if the method list has not arrived yet or its request failed. In
        // that case nothing is validated or sent.
        if(adapter == null){
            Toast.makeText(ApplyEntrepreneurActivity.this,
                    "页面数据出错，请退出该页面重试",Toast.LENGTH_SHORT).show();
        }else{
            referee_user_name = et_recommended.getText().toString();
            real_name = et_real_name.getText().toString();
            // Reads the adapter's current selection as a string. It is kept in the field because
            // res_apply reads it again when the async reply arrives.
            payment_id = Integer.parseInt(adapter.getId());
            boolean isContractChecked = apply_contract_is.isChecked();

            /**
             * 仅在 payment_id == 2 时检查账户余额
             */
            if(referee_user_name == null || "".equals(referee_user_name)){
                // The checks run in order and only the first failure is shown. For example, an
                // empty referee with the contract unchecked shows only the referee message. Only
                // the exact empty string fails, so a value of spaces passes.
                Toast.makeText(ApplyEntrepreneurActivity.this,"推荐人不能为空",
                        Toast.LENGTH_SHORT).show();
            }else if(real_name == null || "".equals(real_name)){
                Toast.makeText(ApplyEntrepreneurActivity.this,"真实姓名不能为空",
                        Toast.LENGTH_SHORT).show();
            }else if(Float.parseFloat(app.getAMOUNT()) < 2980 && payment_id ==2){
                Toast.makeText(ApplyEntrepreneurActivity.this,"账户余额不足",
                        Toast.LENGTH_SHORT).show();
            }else if(!isContractChecked){
                Toast.makeText(ApplyEntrepreneurActivity.this,"请仔细阅读《移动创客合同》",
                        Toast.LENGTH_SHORT).show();
            } else{
                // Reached only when every check passes. It sends the login fields from app, the
                // form values, and the fixed type 3 and amount 2980.
                RequestParams params = new RequestParams();
                params.add("login_user_name",app.getMOBILE());
                params.add("md5Pwd",app.getPASSWORD());
                params.add("source","android");
                params.add("version","1.1.4");
                params.add("appkey","YOUR_APP_KEY");
                params.add("apppass","YOUR_APP_PASS");
                params.add("referee_user_name",referee_user_name);
                params.add("real_name",real_name);
                params.add("payment_id",String.valueOf(payment_id));
                params.add("apply_type",String.valueOf(apply_type));
                params.add("apply_money", String.valueOf(apply_money));
                // The reply goes to res_apply, which shows the loading dialog while the request
                // runs.
                HttpUtil.get(url_apply,params,res_apply);
            }
        }
    }

    /**
     * 重置
     */
    private void clear(){
        // Resets only the two text fields and the contract box. The selected payment method and
        // payment_id are left as they are.
        et_recommended.setText("");
        et_real_name.setText("");
        apply_contract_is.setChecked(false);
    }



    /**
     * Reads the "source" array and keeps an entry only if is_lock is 0 and its id is neither 4 nor
     * 6. For example, entries (id 1, lock 0), (id 4, lock 0) and (id 3, lock 1) leave only id 1 in
     * the list.
     */
    JsonHttpResponseHandler res_apply_list = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);
            // A JSONException stops the loop without any message. Entries already appended stay,
            // and the adapter below is still built or refreshed.
            try {
                Log.e("TAG",response.toString());
                JSONArray array =  response.getJSONArray("source");
                for (int k = 0;k < array.length();k ++) {
                    InfoApplyMeth info = new InfoApplyMeth();
                    JSONObject object = array.getJSONObject(k);
                    info.setTitle(object.getString("title"));
                    info.setId(object.getInt("id"));
                    int islock = object.getInt("is_lock");
                    if(islock == 0 && object.getInt("id") != 6 && object.getInt("id") != 4)
                        list_pay_meth.add(info);
                }
            } catch (JSONException e) {

            }
            //设置显示内容
            if(adapter == null){
                // The adapter is built only on the first reply. changePaymentId does nothing, so
                // the chosen id is read through adapter.getId at submit instead.
                adapter = new ApplyAdapter(new ApplyAdapter.OnChangePaymentId() {
                    @Override
                    public void changePaymentId(int i) {
                    }

                    @Override
                    public void changePayWay(String s) {
                        tv_pay_way.setText(s + "支付");
                    }
                },ApplyEntrepreneurActivity.this,list_pay_meth,elv_show_pay_meth);
                elv_show_pay_meth.setAdapter(adapter);
            }else{
                // When an adapter already exists, the newly appended entries are shown by
                // refreshing it.
                adapter.notifyDataSetChanged();
            }
         }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            // On failure the adapter is never created, so a later submit shows the page-data error
            // toast.
            Toast.makeText(ApplyEntrepreneurActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 申请的回调
     */
    private JsonHttpResponseHandler res_apply = new JsonHttpResponseHandler(){
        @Override
        public void onStart() {
            // The loading dialog opened here is closed in onFinish, which runs after either
            // success or failure.
            DialogUtil.getDialogUtil().showLoadingDailog(ApplyEntrepreneurActivity.this);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // A status of 0 means the application was refused and message holds the
                    // reason. Any other status carries the order in source.
                    int status = response.getInt("status");
                    if(status == 0){
                        String message = response.getString("message");
                        Toast.makeText(ApplyEntrepreneurActivity.this,message,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String orderId = response.getString("source");
                        String order = DataUtil.getDataUtil().decoOrderId(orderId);
                        // Payment ids 1 and 2 map to code 0, which opens the record page. Ids 3, 5
                        // and 7 keep their own code and start a payer. Any other id shows no
                        // dialog at all.
                        if(payment_id == 1 || payment_id ==2){
                           show_apply_result_dialog(0,order);
                        }else if(payment_id == 3){
                            show_apply_result_dialog(3,order);
                        }else if(payment_id == 7){
                            show_apply_result_dialog(7,order);
                        }else if(payment_id == 5){
                            show_apply_result_dialog(5,order);
                        }
                    }
                } catch (JSONException e) {

                }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Only a toast is shown here; onFinish still closes the loading dialog.
            Toast.makeText(ApplyEntrepreneurActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            DialogUtil.getDialogUtil().closeLoadingDialog();
        }
    };

    /**
     * Any message opens RecordActivity and finishes this activity. Only the dialog's default
     * branch posts to it.
     */
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(ApplyEntrepreneurActivity.this,RecordActivity.class);
            startActivity(intent);
            ApplyEntrepreneurActivity.this.finish();
        }
    };

    /**
     * code selects both the prompt text and the button action. order is the string built from the
     * reply's source and is passed to the payer.
     */
    private void show_apply_result_dialog(final int code,final String order) {
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        // The dialog cannot be cancelled, so the user leaves only through its button.
        dialog.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_text);
        // Codes 3, 5 and 7 all show the pay prompt. Every other code shows the view-record prompt.
        if(code == 3){
            tv.setText("您已成功申请\"移动创客\"，点击确定支付。");
        }else if(code == 7){
            tv.setText("您已成功申请\"移动创客\"，点击确定支付。");
        }else if(code == 5){
            tv.setText("您已成功申请\"移动创客\"，点击确定支付。");
        }else{
            tv.setText("您已成功申请\"移动创客\"，点击确定查看记录。");
        }
        Button sub = (Button) v.findViewById(R.id.btn_sub);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, payment_id 2 gives code 0, which falls to default, posts to
                // handler2 and lands on RecordActivity.
                switch (code){
                    case 3 : //支付宝支付
                            // ZFB is given handler, which receives its result message.
                            ZFB z = new ZFB(ApplyEntrepreneurActivity.this,handler);
                        z.pay("申请\"移动创客\"","申请移动创客",String.valueOf(apply_money),order);
                        break;
                    case 5: //网银支付
                        // The request code 1001 passed here is the one onActivityResult waits for.
                        WYPay.pay("",app.getMOBILE(),order,"申请移动创客","申请移动创客",
                                String.valueOf(apply_money),1001,ApplyEntrepreneurActivity.this);
                        break;
                    case 7 : //微信支付
                        // Sets the static MainActivity.where_pay to 3 before WXPAY starts.
                        MainActivity.where_pay = 3;
                        WXPAYINFO i = new WXPAYINFO();
                        i.setOut_trade_no(order);
                        i.setTotal_fee(String.valueOf(apply_money));
                        i.setRemark("申请移动创客");
                        WXPAY pay = new WXPAY(i,ApplyEntrepreneurActivity.this);
                        pay.pay();
                        break;
                    default:
                        handler2.sendMessage(new Message());
                        break;
                }
               // The dialog is dismissed after whichever branch ran.
               dialog.dismiss();
            }
        });

        dialog.setContentView(v);

        dialog.show();
    }

    /** 支付宝支付回调 */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to String to build the PayResult. The value returned by getResult is
            // not used.
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            // resultStatus is compared as a string: "9000" gives the success toast, "8000" the
            // pending toast, "6001" the cancelled toast, and anything else the failure toast.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(ApplyEntrepreneurActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果还在等待确认
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(ApplyEntrepreneurActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else if(TextUtils.equals(resultStatus, "6001")){
                    Toast.makeText(ApplyEntrepreneurActivity.this, "用户已取消支付", Toast.LENGTH_SHORT).show();
                }else {
                    // 其他值就可以判断为支付失败
                    Toast.makeText(ApplyEntrepreneurActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                }
            }
            // Whatever the status, the user ends on RecordActivity and this activity finishes.
            Intent intent = new Intent(ApplyEntrepreneurActivity.this,RecordActivity.class);
            startActivity(intent);
            ApplyEntrepreneurActivity.this.finish();
        }
    };


    /** * 文章网页 */
    private void intoWeb(String id, final String title) {
        // A new helper is made on each call, and its result comes back only through the listener
        // set below.
        ArticleHttpUtil mArticleHttpUtil = new ArticleHttpUtil();
        mArticleHttpUtil.initGson();
        mArticleHttpUtil.setOnResultListener(new ArticleHttpUtil.OnResultListener() {
            @Override
            public void onSuccess(Object obj, int flag) { //flag为1 是请求文章
                // Flag 1 matches the second argument passed to get_article, so only this article
                // request opens the web view.
                if (flag == 1) {
                    InfoGetArticle info = (InfoGetArticle) obj;
                    Intent it = new Intent(ApplyEntrepreneurActivity.this, MyWebViewActivity.class);
                    // The article body goes in as the "html" extra with code 0, along with the
                    // title given to intoWeb.
                    it.putExtra("html", info.getContent());
                    it.putExtra("title", title);
                    it.putExtra("code", 0);
                    startActivity(it);
                }
            }

            @Override
            public void onFinish(Object obj, int flag) {

            }

            // Failure and finish are ignored, so nothing is shown if the article cannot be loaded.
            @Override
            public void onFailure(Object obj, int flag) {

            }
        });
        mArticleHttpUtil.get_article(id, 1);//请求文章网页
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request 1001 with RESULT_CANCELED and non-null extras. Any other
        // combination is ignored and the user stays on this page.
        if (requestCode == 1001 && resultCode == Activity.RESULT_CANCELED && data != null && data.getExtras() != null) {
            TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
            if (tradeResultInfo != null) {
                // resultStatus 0 is shown as cancelled, 1 as success and 2 as failure. Any other
                // value shows no toast but still leads to the record page.
                if (tradeResultInfo.resultStatus == 0) {
                    Toast.makeText(this, "用户已取消支付", Toast.LENGTH_SHORT).show();
                }
                if (tradeResultInfo.resultStatus == 1) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (tradeResultInfo.resultStatus == 2) {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A missing payResult extra gets a long failure toast.
                Toast.makeText(this, "支付失败，未获取到信息", Toast.LENGTH_LONG).show();
            }
            // Every case inside this branch ends on RecordActivity.
            Intent intent = new Intent(ApplyEntrepreneurActivity.this,RecordActivity.class);
            startActivity(intent);
            ApplyEntrepreneurActivity.this.finish();
        }
    }
}
