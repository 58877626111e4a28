/*
 * Fetches the current user's record from a web service, copies it into the application object,
 * then notifies the app by broadcast and by callback. Callers take the shared instance from
 * getUpdateUserData, then give it an Activity with setContext and a listener with
 * setOnUpdateUserData, and only then call update. The response handler uses both without a null
 * check. The listener receives state 1 once a success or failure has been handled, and state 2
 * when the request finishes either way.
 */
package com.pritemex.tianmimi.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyJson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 说明：
 * 
 * 该类用于刷新用户数据
 *
 */
public class UpdateUserData {
    /**
     * Created lazily by getUpdateUserData. The setters return this field rather than this, so
     * chained calls always reach the shared instance.
     */
    private static UpdateUserData mUpdateUserData=null;
    private OnUpdateUserData mOnUpdateUserData;
    public UpdateUserData setOnUpdateUserData(OnUpdateUserData mOnUpdateUserData) {
        this.mOnUpdateUserData = mOnUpdateUserData;
        return mUpdateUserData;
    }
    private MyApplication app;
    private Activity context; 
    private String url_update_user_data="http://api.service.example/api/app/users.asmx/get_current_user";
    /**
     * One handler serves every request, so it reads app and context at response time, using
     * whatever update and setContext stored last.
     */
    private JsonHttpResponseHandler res_update_user_data=new JsonHttpResponseHandler(){

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // 回复里有密码，不写进日志
            System.out.println("get_current_user status=" + response.optInt("status"));
            try {
                // Only status 1 is taken as a user record under "source". Other statuses leave the
                // stored user data as it was, but the broadcast and callbacks below still run.
                if(response.getInt("status")==1){
                    JSONObject jsonObject=response.getJSONObject("source");
                     MyJson  json=new MyJson();
                     json.setAppUser(jsonObject, context);
                     // Blank fields fall back in a chain: a blank mobile takes the user name, then
                     // a blank nickname takes the mobile. With both blank, the nickname ends up as
                     // the user name.
                     if(null==app.getMOBILE()||"".equals(app.getMOBILE())){
                         app.setMOBILE(app.getUSER_NAME());
                     }
                     if(null==app.getNICK_NAME()||"".equals(app.getNICK_NAME())){
                         app.setNICK_NAME(app.getMOBILE());
                     }
                   
                }
            } catch (JSONException e) {
                // A malformed response is swallowed here, so the broadcast and callback below
                // still run.
                Log.e("landing.AMOUNT",app.getAMOUNT()+"");
            } 
            // 应用自己的广播（系统短信广播受保护，应用发不得）
            Intent it=new Intent();
             it.putExtra("TAG", "1");
             it.setAction("com.pritemex.tianmimi.USER_DATA_UPDATED");
             context.sendBroadcast(it);
             mOnUpdateUserData.mOnUpdateUserData(1);
            super.onSuccess(statusCode, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {
            super.onFailure(statusCode, headers, responseBody, error);
            mOnUpdateUserData.mOnUpdateUserData(1);
        }

        @Override
        public void onFinish() {
            mOnUpdateUserData.mOnUpdateUserData(2);
        }
        
    };
    public UpdateUserData(){ 
       
        
    }
    /**
     * 
     * 说明： 获取本类的单例
     * @return UpdateUserData
     */
    public static UpdateUserData getUpdateUserData(){
        if(null==mUpdateUserData){
            mUpdateUserData=new UpdateUserData();
        }
        return mUpdateUserData;
    }
    /**
     * 
     * 说明： 设置用于发送广播的Activity
     * @param context
     * @return UpdateUserData
     */
    
    public UpdateUserData setContext(Activity context){
        this.context=context;
        return mUpdateUserData;
    }
    /**
     * 
     * 说明： 更新用户信息
     * @param context
     */
    public void update(Activity context) {
        app = (MyApplication) context.getApplication();
        RequestParams rp = new RequestParams();
        rp.add("login_user_name", app.getMOBILE());
        rp.add("md5Pwd",
                app.getPASSWORD());
        rp.add("source", "android");
        rp.add("version", "1.1.4");
        rp.add("appkey", "YOUR_APP_KEY");
         rp.add("apppass", "YOUR_APP_PASS");
        HttpUtil.get(url_update_user_data, rp, res_update_user_data);
       
    }
    public interface OnUpdateUserData{
        public void mOnUpdateUserData(int state);
    }
}
