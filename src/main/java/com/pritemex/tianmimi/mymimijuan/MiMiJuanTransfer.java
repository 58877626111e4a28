/*
 * Shows the user's point balance and lets them send part of it to another account. onCreateView
 * reads the balance string from the shared MyApplication object and formats it. onClick validates
 * recipient and amount, then opens a confirmation dialog whose confirm button sends the request.
 * The shared handler receives the response and, on success, lowers the balance stored in
 * MyApplication and clears the inputs. That balance must hold a parsable number whenever this
 * screen is built or a transfer is checked.
 */
package com.pritemex.tianmimi.mymimijuan;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyIsNumber;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.sp.InfoBank;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment
 * 觅美团 -- 转账
 */

public class MiMiJuanTransfer extends Fragment implements View.OnClickListener{


    private MyApplication app;
    private TextView mimijuan_transfer_money;
    private EditText mimijuan_transfer_mane;
    private EditText mimijuan_transfer_munber;
    private Button mimijuan_transfer_ok;
    //选中的弹出窗
    private Dialog dialog;
    private DecimalFormat decimalFormat;
    private ExpandableListView listView;
    private Button mimijuan_transfer_back;
    private ArrayList<String> parent;//组
    private ArrayList<InfoBank> child;//子
    private LayoutInflater inflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.my_mimijuan_transfer,container,false);
        app = (MyApplication) getActivity().getApplication();
        this.inflater=LayoutInflater.from(getActivity());
        findViews(view);


        // The pattern ".00" prints no integer digit for values below one, so 0.5 becomes ".50";
        // the branch below prepends "0" to give "0.50", while 12.3 goes through unchanged as
        // "12.30".
        decimalFormat=new DecimalFormat(".00");
        // Float.parseFloat throws NumberFormatException if the stored balance is not numeric and
        // NullPointerException if it is null, so the screen cannot be built without a valid
        // balance.
        if (Float.parseFloat(app.getPOINT())<1){
            mimijuan_transfer_money.setText("0"+decimalFormat.format(Float.parseFloat(app.getPOINT())));
        }else {
            mimijuan_transfer_money.setText(decimalFormat.format(Float.parseFloat(app.getPOINT())));
        }
        return view;
    }

    private void findViews(View view) {

        mimijuan_transfer_ok = (Button) view.findViewById(R.id.mimijuan_transfer_ok);
        listView = (ExpandableListView) view.findViewById(R.id.mimijuan_transfer_expand);
        mimijuan_transfer_back = (Button) view.findViewById(R.id.mimijuan_transfer_back);
        mimijuan_transfer_mane = (EditText) view.findViewById(R.id.mimijuan_transfer_mane);
        mimijuan_transfer_munber = (EditText) view.findViewById(R.id.mimijuan_transfer_munber);
        mimijuan_transfer_money = (TextView) view.findViewById(R.id.mimijuan_transfer_money);
        //设置转账按钮的点击事件
        mimijuan_transfer_ok.setOnClickListener(this);

        mimijuan_transfer_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mimijuan_transfer_ok:
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: recipient present, amount present, amount numeric, then balance at least
                // the amount.
                if (mimijuan_transfer_mane.getText().toString().trim().length() > 0) {
                    if (mimijuan_transfer_munber.getText().toString().trim().length() > 0) {
                        // The numeric check must come before the comparison below, because
                        // Float.parseFloat on free text would throw instead of showing a toast.
                        if (MyIsNumber.IsNumber(mimijuan_transfer_munber.getText().toString().trim())) {
                            if (Float.parseFloat(app.getPOINT()) >= Float.parseFloat(mimijuan_transfer_munber.getText().toString().trim())) {

                                View dview= inflater.inflate(R.layout.dialog_delect_goods,null);
                                TextView name= (TextView) dview.findViewById(R.id.tv_text);
                                // The amount goes through the same ".00" format, so an input of 5
                                // reads as "5.00" in the prompt.
                                name.setText(
                                        "确认转账¥"+
                                        decimalFormat.format(Float.parseFloat(mimijuan_transfer_munber.getText().toString().trim()))
                                                +"给"+mimijuan_transfer_mane.getText().toString().trim());

                                Button btn_sub= (Button) dview.findViewById(R.id.btn_sub);
                                LinearLayout layout= (LinearLayout) dview.findViewById(R.id.dialog_linearlayout);
                                // Forces the dialog's root layout to wrap its content instead of
                                // whatever height the layout declares.
                                layout.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
                                btn_sub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                        RequestParams params = new RequestParams();
                                        params.put("source", "android");
                                        params.put("version", "1.1.4");
                                        params.put("appkey", "YOUR_APP_KEY");
                                        params.put("apppass", "YOUR_APP_PASS");
                                        params.put("login_user_name", app.getMOBILE());
                                        params.put("md5Pwd", app.getPASSWORD());
                                        params.put("sendee",mimijuan_transfer_mane.getText().toString().trim());
                                        // The amount is sent as the raw trimmed text the user
                                        // typed, not the formatted value shown in the prompt.
                                        params.put("money", mimijuan_transfer_munber.getText().toString().trim());
                                        params.put("pay_type", String.valueOf(1));
                                        // Fires an asynchronous GET whose result goes to the
                                        // handler field below; that handler reads the input fields
                                        // again when the response arrives.
                                        HttpUtil.get(stringurl, params, handler);
                                        DialogUtil.getDialogUtil().showLoadingDailog(getActivity());

                                    }
                                });
                                Button btn_cancel= (Button) dview.findViewById(R.id.btn_cancel);
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog=new Dialog(getActivity(),R.style.DialogStyle);
                                dialog.setContentView(dview);
                                dialog.show();

                            } else {
                                Toast.makeText(getActivity(), "余额不足请充值", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), "请先输入正确的转账金额", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "请先输入转账金额", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "请先输入转账账号", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.mimijuan_transfer_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    private String stringurl="http://shop.example/api/app/users.asmx/point_transfer";
    JsonHttpResponseHandler handler=new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);

                // A status of 1 means success; any other value shows the server's message text. A
                // missing key throws JSONException, which is only printed, leaving the loading
                // dialog to onFinish.
                int status=jsonObject.getInt("status");
                if (status==1) {
                    Toast.makeText(getActivity(), "转账成功", Toast.LENGTH_LONG).show();
                    System.out.println(responseBody);
                    // The balance is lowered locally by the typed amount rather than reloaded, and
                    // this must run before the fields are cleared because it reads the amount
                    // field. For example, a balance of "20.5" and an amount of "5" store "15.5".
                    app.setPOINT(String.valueOf((Float.parseFloat(app.getPOINT())-Float.parseFloat(mimijuan_transfer_munber.getText().toString().trim()))));
                    // Shows the new balance as the raw float string with a "¥" prefix, not through
                    // the ".00" format used on creation.
                    mimijuan_transfer_money.setText("¥"+app.getPOINT());
                    mimijuan_transfer_mane.setText("");
                    mimijuan_transfer_munber.setText("");
                }else {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
                DialogUtil.getDialogUtil().closeLoadingDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                              Throwable arg3) {
            // Closes the loading dialog and asks the user to retry; the balance is left unchanged.
            DialogUtil.getDialogUtil().closeLoadingDialog();
            Toast.makeText(getActivity(), "网络异常请重试",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, so the loading dialog is closed even when parsing the
            // response throws.
            DialogUtil.getDialogUtil().closeLoadingDialog();
        }
    };

}
