/*
 * Shows the user's referee details and lets the user submit a referee. MyHttp runs on creation and
 * fetches the referee record. It then either fills the details panel or shows the entry panel,
 * depending on whether a user name came back. The submit button sends the typed referee together
 * with the stored id, zone and area parts through InItSetRecommendation. A success status reloads
 * the details by calling MyHttp again.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.DataUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendation extends Activity implements View.OnClickListener {
    private ImageButton back;
    private TextView textView; // 推荐人
    private TextView TuserName, Tcall, Tarr;
    private LinearLayout On_LinearLayout, Un_LinearLayout;
    private TextView set_recommendation;
    private Button play_set_recommendation;
    private String url = "http://shop.example/api/app/users.asmx/user_register_refree";
    private String Url = "http://shop.example/api/app/users.asmx/user_referee_users_info";
    private JsonHttpResponseHandler handler4;
    private MyApplication app;
    private String userName, referee, call, arr;//用户名
    private TextView emil, LV;//邮箱
    private String email;
    /**
     * Numeric group code, turned into a display label by getGroupName.
     */
    private int group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_recommendation);
        app = (MyApplication) getApplication();
        back = (ImageButton) findViewById(R.id.my_recommendation_back);
        textView = (TextView) findViewById(R.id.my_recommendation_text);
        TuserName = (TextView) findViewById(R.id.my_recommendation_text_user_name);
        Tcall = (TextView) findViewById(R.id.my_recommendation_text_call);
        Tarr = (TextView) findViewById(R.id.my_recommendation_text_addr);
        On_LinearLayout = (LinearLayout) findViewById(R.id.on_recommendation);
        Un_LinearLayout = (LinearLayout) findViewById(R.id.un_recommendation);
        set_recommendation = (TextView) findViewById(R.id.set_recommendation);
        play_set_recommendation = (Button) findViewById(R.id.play_set_recommendation);
        emil = (TextView) findViewById(R.id.my_recommendation_text_emil);
        LV = (TextView) findViewById(R.id.my_recommendation_text_lv);

        play_set_recommendation.setOnClickListener(this);
        back.setOnClickListener(this);
        // 我的推荐人
        MyHttp();
    }

    /**
     * @param who_visible_id
     *            根据id取会员等级名称
     */
    public String getGroupName(int who_visible_id) {
        // Maps group codes 1, 5, 6, 7 and 8 to their labels. Any other code, including 0, falls
        // back to the same label as code 1.
        String who_visible = "普通会员";
        switch (who_visible_id) {
            case 1:
                return who_visible = "普通会员";
            case 5:
                return who_visible = "供应商";
            case 7:
                return who_visible = "区县代理";
            case 6:
                return who_visible = "移动创客";
            case 8:
                return who_visible = "城市CEO";
            default:
                return who_visible;
        }
    }

    private void MyHttp() {
        RequestParams params = new RequestParams();
        // The new RequestParams is replaced by the base parameters from DataUtil, and the login
        // and paging fields are then added to them.
        params = DataUtil.getDataUtil().getParams();
        params.add("login_user_name", app.getMOBILE());
        params.add("md5Pwd", app.getPASSWORD());
        // Only the first page of up to five records is requested.
        params.add("page_size", "5");
        params.add("page_index", "1");

        HttpUtil.get(Url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                System.out.println("我的推薦人" + responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBody);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("source");
                    JSONArray jsonArray = jsonObject2.getJSONArray("records");
                    // Every record rewrites the same fields and views, so when several records
                    // arrive the last one stays on screen.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = jsonArray.getJSONObject(i);
                        userName = object2.getString("user_name");
                        referee = object2.getString("referee");
                        call = object2.getString("mobile");
                        // Area and address are joined directly, with no separator.
                        arr = object2.getString("area") + object2.getString("address");
                        email = object2.getString("email");
                        group_id = object2.getInt("group_id");
                        // 为空
                        if (userName == null || "null".equals(userName)
                                || "".equals(userName)) {
                            // A user name that is null, empty or the literal text "null" (what
                            // org.json getString returns for a JSON null) counts as no referee. In
                            // that case the entry panel is shown instead of the details.
                            On_LinearLayout.setVisibility(View.GONE);
                            Un_LinearLayout.setVisibility(View.VISIBLE);

                        } else {
                            On_LinearLayout.setVisibility(View.VISIBLE);
                            Un_LinearLayout.setVisibility(View.GONE);
                            textView.setText("推荐人：" + referee);
                            TuserName.setText("用户名：" + userName);
                            Tcall.setText("手机：" + call);
                            Tarr.setText("所属地区：" + arr);
                            emil.setText("邮箱：" + email);
                            LV.setText("会员等级：" + getGroupName(group_id));

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so both panels keep their current visibility.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {

            }
        });

    }

    // 设置推荐人
    private void InItSetRecommendation(String inputter) {
        // A status of 1 means the referee was saved and reloads the details; any other status
        // shows the server's message as a toast.
        handler4 = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                System.out.println(response);
                try {
                    int reslt = response.getInt("status");
                    if (reslt == 1) {
                        Toast.makeText(MyRecommendation.this, "信息保存成功",
                                Toast.LENGTH_LONG).show();
                        MyHttp();
                    } else {
                        Toast.makeText(MyRecommendation.this,
                                response.getString("message"), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
            }
        };

        RequestParams params = new RequestParams();
        String are[];
        // With no stored area text, three empty parts are used. Otherwise the comma-separated text
        // is split, and it must yield at least three parts because indexes 0 to 2 are read below.
        // For example, "a,b,c" gives province a, city b and area c.
        if (app.getARES() == null || "".equals(app.getARES())) {
            are = new String[]{"", "", ""};
            are[2] = "";
        } else {
            are = app.getARES().split(",");
        }

        params = new RequestParams();
        // Here the common fields are set by hand, not taken from DataUtil, and the user's id and
        // zone id are added as strings.
        params.put("source", "android");
        params.put("version", "1.1.4");
        params.put("appkey", "YOUR_APP_KEY");
        params.put("apppass", "YOUR_APP_PASS");
        params.put("login_user_name", app.getMOBILE());
        params.put("md5Pwd", app.getPASSWORD());
        params.put("id", String.valueOf(app.getID()));
        params.put("zoneid", String.valueOf(app.getZONEID()));
        params.put("referee", inputter);
        params.put("province", are[0]);
        params.put("city", are[1]);
        params.put("area", are[2]);
        // handler4 is kept in a field and replaced on every submit.
        HttpUtil.get(url, params, handler4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_recommendation_back:
                // 返回
                finish();
                break;

            case R.id.play_set_recommendation:

                // The typed text is trimmed before sending, and an empty entry is still submitted
                // as it is.
                InItSetRecommendation(set_recommendation.getText().toString()
                        .trim());

                break;
        }
    }
}
