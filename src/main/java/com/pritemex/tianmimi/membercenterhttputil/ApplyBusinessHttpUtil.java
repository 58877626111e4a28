/*
 * Sends three logged-in GET requests to the member-center API: submitting a business application,
 * paging through the account's application records, and paging through the users it referred. Each
 * request method reads the login name and password from the MyApplication behind the given
 * Activity, fills the shared params field and passes an asynchronous JsonHttpResponseHandler to
 * HttpUtil.get. Every reply reaches the one OnResultListener with a flag: 1 for success, 2 for a
 * reply that was not a success or could not be read, 3 for a transport failure. initGson and
 * setOnResultListener must both run before any reply arrives, because the handlers call gson and
 * mOnResultListener directly.
 */
package com.pritemex.tianmimi.membercenterhttputil;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBusinessHttpUtil {
    /**
     * Each request method replaces this field, so it holds only the parameters of the most recent
     * request.
     */
    private RequestParams params = null;
    private Gson gson;
    /**
     * Total number of referred users taken from the last parsed referee_all_users reply. It starts
     * at 0 and keeps its value between calls, and it is the only state carried from one page
     * request to the next.
     */
    private int total_count;
    /**
     * Endpoint URLs for the three requests, each used by the request method of matching purpose
     * (apply_business by applyBusiness).
     */
    private String apply_business="http://api.shop.example/api/app/users.asmx/apply_business",
    /*我的会员*/referee_all_users="http://api.shop.example/api/app/users.asmx/referee_all_users",
    /*申请记录*/apply_business_record="http://api.shop.example/api/app/users.asmx/apply_business_record";
    /**
     * Static instance that setOnResultListener returns; nothing in this class assigns it.
     */
    public static ApplyBusinessHttpUtil mApplyBusinessHttpUtil;
    /**
     * Read when each response callback runs, not when the request is sent, so replacing the
     * listener also redirects replies to requests already in flight.
     */
    private OnResultListener mOnResultListener;

    public interface OnResultListener
    {
        /**
         * Depending on the request and flag, resultObj is either a String message or a List of
         * parsed items. Flag 1 means success, 2 a rejected or unreadable reply, and 3 a network
         * failure.
         */
        public void onResult(Object resultObj,int flag);

    }
    /**
     * Creates the Gson instance only once. It must be called before apply_business_record or
     * referee_all_users gets a reply, since both map records with gson.
     */
    public void initGson(){
        if(gson==null){
            gson = new Gson();
        }
    }

    /**
     * Stores the listener and returns the static mApplyBusinessHttpUtil rather than the receiver,
     * so a chained call reaches this object only when that field refers to it.
     */
    public ApplyBusinessHttpUtil setOnResultListener(OnResultListener onResultListener){
        this.mOnResultListener = onResultListener;
        return mApplyBusinessHttpUtil;
    }
    /**
     *申请
     *
     * @param referee_user_name 推荐人用户名
     * @param real_name 真实姓名
     * @param apply_type 申请类型
     * @param payment_id 支付方式
     * @param apply_money 申请金额
     */
    public void applyBusiness(String referee_user_name,String real_name,String apply_type,String payment_id
        ,String apply_money,Activity act){

        // The Activity is needed only to reach the application object holding the current login
        // name and password.
        MyApplication myApplication = (MyApplication) act.getApplication();

        params = DataUtil.getDataUtil().getParams();
        params.add("login_user_name",myApplication.getMOBILE());
        params.add("md5Pwd",myApplication.getPASSWORD());
        params.add("referee_user_name",referee_user_name);
        params.add("real_name",real_name);
        params.add("apply_type",apply_type);
        params.add("payment_id",payment_id);
        params.add("apply_money",apply_money);

        HttpUtil.get(apply_business, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                int status = 0;
                String message="";
                try {
                    // Keys are read in order and a missing one stops reading at that point. For
                    // example, a reply with status 1 but no source key is still reported as
                    // success, with an empty message.
                    status = response.getInt("status");
                    response.getString("source");
                    message= response.getString("message");
                } catch (JSONException e) {

                }
                // Any status other than 1, including the 0 left when status could not be read, is
                // reported with flag 2 and whatever message was read.
                if(status==1){
                    mOnResultListener.onResult(message,1);
                }else{
                    mOnResultListener.onResult(message,2);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The error body is ignored, and the listener gets a fixed network-error text with
                // flag 3.
                mOnResultListener.onResult("网络错误",3);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    public void apply_business_record(String page_size,String page_index,Activity act){
        MyApplication myApplication = (MyApplication) act.getApplication();
        params = DataUtil.getDataUtil().getParams();
        params.add("login_user_name",myApplication.getMOBILE());
        params.add("md5Pwd",myApplication.getPASSWORD());
        params.add("page_size",page_size);
        params.add("page_index",page_index);
        HttpUtil.get(apply_business_record, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("onSuccess",response.toString());
                int status = 0;
                String message="";
                // A new list is made for each reply, so an empty records array yields an empty
                // list rather than null.
                List<InfoApplyRecord> applyRecordsList = new ArrayList<InfoApplyRecord>();
                try {
                    // Status is read before the records, so if source or records is missing after
                    // a status of 1, the partly filled or empty list is still reported as success.
                    status = response.getInt("status");
                    message = response.getString("message");
                    JSONObject object = response.getJSONObject("source");
                    JSONArray records = object.getJSONArray("records");

                    for(int i = 0;i<records.length();i++){
                        JSONObject recordObj = records.getJSONObject(i);
                        // Each record is turned back into JSON text and mapped by Gson onto the
                        // InfoApplyRecord fields of the same names.
                        InfoApplyRecord infoApplyRecord = gson.fromJson(recordObj.toString(),InfoApplyRecord.class);
                        applyRecordsList.add(infoApplyRecord);
                    }

                } catch (JSONException e) {
                    Log.e("onSuccess","onSuccess");
                }
                // Flag 1 carries the record list, and flag 2 carries only the message text.
                if(status==1){
                    mOnResultListener.onResult(applyRecordsList,1);
                }else{
                    mOnResultListener.onResult(message,2);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mOnResultListener.onResult("网络错误",3);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void referee_all_users(final String page_size,final String page_index,Activity act){

        MyApplication myApplication = (MyApplication) act.getApplication();
        // Final and created once per call so the anonymous handler can fill it. Each call reports
        // a separate list holding only that page's records.
        final List<personInfo> personInfoList = new ArrayList<personInfo>();
        params = DataUtil.getDataUtil().getParams();
        params.add("login_user_name",myApplication.getMOBILE());
        params.add("md5Pwd",myApplication.getPASSWORD());
        params.add("page_size",page_size);
        params.add("page_index",page_index);

        HttpUtil.get(referee_all_users, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                System.out.println("我的推荐会员" + response.toString());
                // past the last page: report the (empty) list without parsing
                if(total_count<=Integer.parseInt(page_size)*(Integer.parseInt(page_index)-1)&&Integer.parseInt(page_index)!=1){
                    mOnResultListener.onResult(personInfoList,1);

                }else{
                    try {
                        JSONObject object = response.getJSONObject("source");
                        // The total is refreshed on every parsed page, so the next request's bound
                        // check uses the latest count.
                        total_count = object.getInt("total_count");
                        JSONArray records = object.getJSONArray("records");

                        for (int i = 0; i < records.length(); i++) {

                            // Gson maps each record onto personInfo by field name.
                            personInfo person = gson.fromJson(records.get(i).toString(), personInfo.class);
                            personInfoList.add(person);

                        }

                        mOnResultListener.onResult(personInfoList,1);

                    } catch (JSONException e) {
                        // A missing key or a non-object entry lands here. The listener then gets
                        // the server message with flag 2, or an empty string when the message is
                        // absent, and the partly filled list is not delivered.
                        mOnResultListener.onResult(response.optString("message"),2);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // The same fixed network-error reply with flag 3 as the other two requests.
                mOnResultListener.onResult("网络错误",3);

            }
        });
    }

}
