/*
 * Runs a supplier withdrawal form: it shows the balance, loads the list of banks, checks each
 * field when it loses focus, and sends a withdrawal request. onCreateView binds the views and
 * takes the host activity as context, application and both callbacks, then init requests the bank
 * list. That response fills list, checks the default bank, builds the adapter and starts a user
 * data refresh, which reports back through mOnUpdateUserData to redraw the balance. On submit,
 * subPresent checks the fields in a fixed order and sends only if all pass; a successful reply
 * shows a dialog that hands control to the host's record screen.
 */
package com.pritemex.tianmimi.sp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.util.UpdateUserData;
import com.pritemex.tianmimi.view.MyExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierCenterFragment extends Fragment implements UpdateUserData.OnUpdateUserData{

    /**
     * Queried once per view creation from init.
     */
    private String url_obtain_bank_list = "http://api.shop.example/api/app/other.asmx/get_bank_list";
    private String url_make_sure_Withdrawals = "http://api.shop.example/api/app/users.asmx/supplier_apply_withdraw_deposit";
    private TextView tv_user_balance,tv_tip_1,tv_tip_2,tv_tip_3,tv_tip_4;
    private MyExpandableListView lv_bank_list;
    private Button btn_sub_present;
    private Button btn_back;
    private BankListAdapter adapter;
    private Context context;
    /**
     * Filled by the bank list response and shared by reference with the adapter, which sets the
     * checked flags on these same objects.
     */
    private List<InfoBank> list = null;
    private EditText input_money,input_account_holder,input_bank_card_num,input_bank_branch;
    private OnCloseActivity mOnCloseActivity;
    private OnIntoRecordLisener mOnIntoRecordLisener;
    private MyApplication app;
    /**
     * Implemented by the host to close the screen when the back button is pressed.
     */
    public interface OnCloseActivity {
        void mOnCloseActivity();
    }
    /**
     * Implemented by the host to switch to the records screen after a successful request.
     */
    public interface OnIntoRecordLisener{
        void intoRecord();
    }

    // 界面重建时由框架调用
    public SupplierCenterFragment() {
    }

    /**
     * app is set again in onCreateView, so this only matters before the view exists.
     */
    public SupplierCenterFragment(Activity activity){
        app = (MyApplication) activity.getApplication();
    }

    public void setOnCloseActivity(OnCloseActivity mOnCloseActivity) {
        this.mOnCloseActivity = mOnCloseActivity;
    }

    public void setOnIntoRecordLisener(OnIntoRecordLisener mOnIntoRecordLisener) {
        this.mOnIntoRecordLisener = mOnIntoRecordLisener;
    }

    /**
     * context is replaced by the host activity in onCreateView.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void mOnUpdateUserData(int state) {
        if (state == 1) {
            tv_user_balance.setText("¥" + DataUtil.getDataUtil().setFloat(app.getGOODSMONEY()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_supplier_to_present,null);
        // 界面重建时由框架创建，不经构造和 setContext，取所在的界面
        app = (MyApplication) getActivity().getApplication();
        context = getActivity();
        // The host activity must implement both interfaces, or these casts throw
        // ClassCastException.
        mOnCloseActivity = (OnCloseActivity) getActivity();
        mOnIntoRecordLisener = (OnIntoRecordLisener) getActivity();
        lv_bank_list = (MyExpandableListView) v.findViewById(R.id.lv_bank_list);
        btn_sub_present = (Button) v.findViewById(R.id.btn_sub_present);
        btn_back = (Button) v.findViewById(R.id.btn_back);
        tv_user_balance = (TextView) v.findViewById(R.id.tv_user_balance);
        tv_tip_1 = (TextView) v.findViewById(R.id.tv_tip_1);
        // Set up front because the focus check switches this tip between two messages.
        tv_tip_1.setText("提现金额必须大于500，且为500的倍数");
        tv_tip_2 = (TextView) v.findViewById(R.id.tv_tip_2);
        tv_tip_3 = (TextView) v.findViewById(R.id.tv_tip_3);
        tv_tip_4 = (TextView) v.findViewById(R.id.tv_tip_4);
        tv_tip_4.setText("开户支行不能为空");
        input_money = (EditText) v.findViewById(R.id.input_money);
        input_account_holder = (EditText) v.findViewById(R.id.input_account_holder);
        input_bank_card_num = (EditText) v.findViewById(R.id.input_bank_card_num);
        input_bank_branch = (EditText) v.findViewById(R.id.input_bank_branch);
        input_money.setOnFocusChangeListener(focusListener);
        input_account_holder.setOnFocusChangeListener(focusListener);
        input_bank_card_num.setOnFocusChangeListener(focusListener);
        input_bank_branch.setOnFocusChangeListener(focusListener);
        // Must run after all views are bound, since init writes the balance and sets listeners on
        // them.
        init();
        return v;
    }

    private void init(){
        // Starts empty for each new view; the bank list response appends to it.
        list = new ArrayList<>();
        btn_sub_present.setOnClickListener(click);
        btn_back.setOnClickListener(click);
        // Removes the default indicator because the header row draws its own arrow.
        lv_bank_list.setGroupIndicator(null);
        tv_user_balance.setText("¥"+DataUtil.getDataUtil().setFloat(app.getGOODSMONEY()));
        RequestParams params = new RequestParams();
        params.add("source","android");
        params.add("version","1.1.4");
        params.add("appkey","YOUR_APP_KEY");
        params.add("apppass", "YOUR_APP_PASS");
        // Asynchronous; the result arrives in res_obtain_bank_list.
        HttpUtil.get(url_obtain_bank_list,params,res_obtain_bank_list);
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus gain the field's tip is shown; on focus loss the field is checked and its
            // tip is hidden only when the value passes.
            if (hasFocus){
                switch (v.getId()){
                    case R.id.input_money:
                        tv_tip_1.setText("提现金额必须大于500，且为500的倍数");
                        tv_tip_1.setVisibility(View.VISIBLE);
                        break;
                    case R.id.input_account_holder:
                        tv_tip_2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.input_bank_card_num:
                        tv_tip_3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.input_bank_branch:
                        tv_tip_4.setVisibility(View.VISIBLE);
                        break;
                }
            }else{
                switch (v.getId()){
                    case R.id.input_money:
                        String m = input_money.getText().toString();
                        float money = 0;
                        // An empty field counts as 0, which fails the check below.
                        if (!"".equals(m)) {
                            money = Float.parseFloat(m);
                        }
                        // For example, 1500 passes (1500 % 500 == 0) and hides the tip, while 1200
                        // keeps it shown.
                        if (money >= 500 && money % 500 == 0){
                            tv_tip_1.setVisibility(View.GONE);
                        }else{
                            // Among failing amounts, one above the balance gets the balance
                            // message: with a balance of 800, 1200 shows it, while 300 shows the
                            // multiple-of-500 message.
                            if (money > app.getGOODSMONEY()){
                                Toast.makeText(context, "提现金额不得大于余额", Toast.LENGTH_SHORT).show();
                                tv_tip_1.setText("提现金额不得大于余额");
                                tv_tip_1.setVisibility(View.VISIBLE);
                            }else {
                                tv_tip_1.setText("提现金额必须大于500，且为500的倍数");
                                tv_tip_1.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.input_account_holder:
                        String account_holder = input_account_holder.getText().toString();
                        if ("".equals(account_holder)){
                            tv_tip_2.setVisibility(View.VISIBLE);
                        }else{
                            tv_tip_2.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_bank_card_num:
                        String card_number = input_bank_card_num.getText().toString();
                        // Only the length is checked here: 16 to 19 characters pass.
                        if (card_number.length() < 16 || card_number.length() > 19){
                            tv_tip_3.setVisibility(View.VISIBLE);
                        }else{
                            tv_tip_3.setVisibility(View.GONE);
                        }break;
                    case R.id.input_bank_branch:
                        String bank_branch = input_bank_branch.getText().toString();
                        if ("".equals(bank_branch)){
                            tv_tip_4.setVisibility(View.VISIBLE);
                        }else{
                            tv_tip_4.setVisibility(View.GONE);
                        }break;
                }
            }
        }
    };

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_back:
                    mOnCloseActivity.mOnCloseActivity();
                    break;
                case R.id.btn_sub_present:
                    subPresent();
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order: amount present, integer, nonzero, not above the balance,
     * multiple of 500, bank chosen, branch present, card length. The first failure shows a toast
     * and returns before any request is sent.
     */
    private void subPresent(){
        RequestParams params = new RequestParams();
        params.add("login_user_name", app.getMOBILE());
        params.add("md5Pwd", app.getPASSWORD());
        params.add("source","android");
        params.add("version","1.1.4");
        params.add("appkey","YOUR_APP_KEY");
        params.add("apppass", "YOUR_APP_PASS");
        params.add("account_holder",input_account_holder.getText().toString());
        if (input_money.getText().toString() == null || input_money.getText().toString().equals("")){
            Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();
            return;
        }
        int money;
        try {
            // Parses as an integer, unlike the float parse in the focus check.
            money = Integer.parseInt(input_money.getText().toString());
        } catch (NumberFormatException e) {
            // 超出int范围的金额必大于余额
            Toast.makeText(context,"提现金额不得大于余额",Toast.LENGTH_SHORT).show();
            return;
        }
        if (money == 0){
            Toast.makeText(context,"金额不能为0",Toast.LENGTH_SHORT).show();
            return;
        }
        String user_balance = tv_user_balance.getText().toString();
        String.copyValueOf(user_balance.toCharArray(),1,user_balance.length()-2);
        // For example, with a balance of 1200, an amount of 1500 stops here.
        if (money > app.getGOODSMONEY()){
            Toast.makeText(context,"提现金额不得大于余额",Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, 1000 passes and is added as the money value, while 750 stops here.
        if (money % 500 != 0){
            Toast.makeText(context,"提现金额必须是500的倍数",Toast.LENGTH_SHORT).show();
            return;
        }else{
            params.add("money",money+"");
        }
        // adapter is null until the bank list reply has arrived, and getBankName is null when no
        // entry is checked.
        if (adapter == null || adapter.getBankName() == null){
            Toast.makeText(context,"请选择银行",Toast.LENGTH_SHORT).show();
            return;
        }else{
            params.add("bank",adapter.getBankName());
        }
        String bank_branch = input_bank_branch.getText().toString();
        if (bank_branch == null || bank_branch.equals("")){
            Toast.makeText(context,"请输入支行名字",Toast.LENGTH_SHORT).show();
            return;
        }else{
            params.add("bank_branch",bank_branch);
        }
        String card_number = input_bank_card_num.getText().toString();
        if (card_number.equals("") || card_number == null){
            Toast.makeText(context,"请输入银行卡号",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Applies the same 16 to 19 length rule as the focus check.
            if (card_number.length() < 16 || card_number.length() > 19){
                Toast.makeText(context,"请输入正确的银行卡号",Toast.LENGTH_SHORT).show();
                return;
            }
            params.add("card_number",input_bank_card_num.getText().toString());
        }
        // Asynchronous; the reply is handled by res_make_sure_Withdrawals.
        HttpUtil.get(url_make_sure_Withdrawals,params,res_make_sure_Withdrawals);
    }

    private JsonHttpResponseHandler res_make_sure_Withdrawals = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.i("TAG", response.toString());
            try {
                // Status 1 shows a dialog with the server's message; any other status shows that
                // message as a toast. A missing field throws JSONException, which ends handling
                // with no feedback.
                int status = response.getInt("status");
                if (status == 1){
                    final Dialog dialog = new Dialog(context,R.style.DialogStyle);
                    // Not cancelable, so the button is the only way out, and it always goes
                    // through intoRecord before dismissing.
                    dialog.setCancelable(false);
                    View v = LayoutInflater.from(context).inflate(R.layout.dialog_apply,null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_text);
                    tv.setText(response.getString("message"));
                    Button sub = (Button) v.findViewById(R.id.btn_sub);
                    sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mOnIntoRecordLisener.intoRecord();
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(v);
                    dialog.show();
                }else{
                    Toast.makeText(context,response.getString("message"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            // Any HTTP or parse failure gets the same generic toast.
            Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
        }
    };

    private JsonHttpResponseHandler res_obtain_bank_list = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.i("TAG", response.toString());
            try {
                // On status 1, each string in the source array becomes a new unchecked InfoBank
                // appended to list.
                int status = response.getInt("status");
                if (status == 1){
                    JSONArray array = response.getJSONArray("source");
                    if (list == null){
                        list = new ArrayList<>();
                    }
                    for (int k = 0; k < array.length(); k++){
                        InfoBank info = new InfoBank();
                        info.setBank(array.getString(k));
                        list.add(info);
                    }
                }
            } catch (JSONException e) {

            }
            // On the first reply, entries matching the default bank name are checked before the
            // adapter is built, so its constructor picks that name for the header; for example,
            // with source [X, default, Y], index 1 is checked. Later replies only refresh the
            // existing adapter.
            if (adapter == null) {
                for (int k = 0; k < list.size(); k++) {
                    if ("中国银行".equals(list.get(k).getBank())) {
                        list.get(k).setChecked(true);
                    }
                }
                adapter = new BankListAdapter(context, list);
                lv_bank_list.setAdapter(adapter);
            } else {
                adapter.noti(list);
            }
            // 回复到时本页已换下（如已切到提现记录），不再更新余额
            if (getActivity() == null) return;
            // Starts the user data refresh with this fragment as listener, so the new balance
            // arrives through mOnUpdateUserData.
            UpdateUserData.getUpdateUserData().setContext(getActivity()).setOnUpdateUserData(SupplierCenterFragment.this).update(getActivity());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            // A failed bank list request leaves the list and adapter untouched.
            Toast.makeText(context, "未获取到数据", Toast.LENGTH_SHORT).show();
        }
    };
}
