/*
 * Lists the user's orders page by page in an SListView, filtered by one fixed status. AddContent
 * fetches a page of order records. For each record it appends a one-item parent list to
 * parentLists and calls initOrder, which fetches that order's goods and stores them in childLists
 * under the order number. Once the goods map holds as many entries as there are parent lists,
 * initOrderGoods creates the adapter on page 1, or passes the grown lists to it on later pages.
 * The SListView loading callback moves page_index forward only while total_count shows more
 * records remain.
 */
package com.pritemex.tianmimi.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLookOrder extends Activity implements View.OnClickListener {
    private ImageButton back;
    private SListView sListView;
    /**
     * Endpoint that returns one page of order records; stringurl2 returns the goods of a single
     * order.
     */
    private String stringurl = "http://shop.example/api/app/users.asmx/get_order_record";
    private String stringurl2 = "http://shop.example/api/app/users.asmx/get_order";
    private MyApplication app;
    private MyLooKOrderAdapter adapter;
    private TextView prompt;

    /**
     * Each inner list holds exactly one wait_parent_item for one order. The outer list grows
     * across pages and is never cleared in this class.
     */
    private ArrayList<ArrayList<wait_parent_item>> parentLists = new ArrayList<ArrayList<wait_parent_item>>();
    /**
     * Goods per order, keyed by order number. Being a HashMap, a repeated order number overwrites
     * the earlier entry and leaves the map smaller than parentLists.
     */
    private Map<String, ArrayList<wait_child_item>> childLists = new HashMap<String, ArrayList<wait_child_item>>();
    /**
     * Scratch references, reassigned for every record and every goods response.
     */
    private ArrayList<wait_parent_item> parentList;
    private ArrayList<wait_child_item> childList;
    //从网络的总条数
    private int total_count;
    //每一次请求的条数
    private int page_size = 5;
    //请求的页数
    private int page_index = 1;
    //订单状态
    private String ZhuangTai = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_look_order);
        app = (MyApplication) getApplication();
        back = (ImageButton) findViewById(R.id.my_look_order_back);
        sListView = (SListView) findViewById(R.id.my_look_order_lv);
        prompt = (TextView) findViewById(R.id.null_prompt);
        sListView.SetOnloading(new SListView.Onloading() {

            @Override
            public void Loading() {
                // Loads another page only when records exist past those requested so far. With
                // total_count 12 and page_size 5, pages 2 and 3 are requested (12 > 5, then 12 >
                // 10). After that 12 > 15 fails and the toast is shown instead.
                if (total_count > page_size * page_index) {
                    page_index++;
                    AddContent("交易成功");
                } else {
                    Toast.makeText(MyLookOrder.this, "没有更多了", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        back.setOnClickListener(this);
        // The first page is requested on creation while page_index is still 1, so initOrderGoods
        // will build a new adapter.
        AddContent("交易成功");
    }

    private void AddContent(final String status) {
        // The loading dialog opened here is closed by whichever callback ends the work: the
        // failure handler, the end of the record parse, or an initOrder response.
        DialogUtil.getDialogUtil().showLoadingDailog(MyLookOrder.this);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {

                try {
                    System.out.println("货物数据：" + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    JSONObject jsonObject2 = jsonObject.getJSONObject("source");
                    // total_count is refreshed from every page response and drives the check in
                    // Loading.
                    total_count = jsonObject2.getInt("total_count");
                    // records is read as text and parsed again into a JSONArray.
                    JSONArray jsonArray = new JSONArray(
                            jsonObject2.getString("records"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String order_no = object.getString("order_no");
                        String add_time = object.getString("add_time");
                        String PayId = object.getString("payment_id");
                        String order_amount = object
                                .getString("order_amount");
                        String real_point = object
                                .getString("real_point");
                        // Every order gets its own single-element list, because the adapter reads
                        // element 0 of each inner list.
                        parentList = new ArrayList<wait_parent_item>();

                        parentList.add(new wait_parent_item(order_no,
                                add_time, order_amount, status, PayId,
                                real_point, "", ""));
                        parentLists.add(parentList);
                        // One goods request is sent per record. Responses can arrive in any order,
                        // so goods are matched back by order number rather than by position.
                        initOrder(id);
                    }

                    // An empty page shows the empty prompt, and this also applies to a later page
                    // that returns no records.
                    if (jsonArray.length() < 1) {
                        prompt.setVisibility(View.VISIBLE);

                    }

                    DialogUtil.getDialogUtil().closeLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                DialogUtil.getDialogUtil().closeLoadingDialog();
                Toast.makeText(MyLookOrder.this, "网络异常请重试",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        };
        RequestParams params = new RequestParams();
        params.put("source", "android");
        params.put("version", "1.1.4");
        // The same fixed source, version and app credentials are sent with every request, together
        // with the login values stored in MyApplication.
        params.put("appkey", "YOUR_APP_KEY");
        params.put("apppass", "YOUR_APP_PASS");
        params.put("login_user_name", app.getMOBILE());
        params.put("md5Pwd", app.getPASSWORD());
        // page_size and page_index are sent as strings and choose which slice of records this call
        // returns.
        params.put("page_size", String.valueOf(page_size));
        params.put("page_index", String.valueOf(page_index));
        params.put("status", status);
        params.put("order_no", "");
        System.out.println("status=" + status);
        HttpUtil.get(stringurl, params, handler);
    }

    private void initOrder(String ids) {
        RequestParams params = new RequestParams();
        params.put("source", "android");
        params.put("version", "1.1.4");
        params.put("appkey", "YOUR_APP_KEY");
        params.put("apppass", "YOUR_APP_PASS");
        params.put("login_user_name", app.getMOBILE());
        params.put("md5Pwd", app.getPASSWORD());
        // Beyond the common fields only the order id is sent. The response carries the order
        // number that becomes the map key.
        params.put("id", ids);
        HttpUtil.get(stringurl2, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                System.out.println("商品数据" + response);
                try {
                    JSONObject jsonObject = response.getJSONObject("source");
                    String Lorder_no = jsonObject.getString("order_no");
                    JSONArray jsonArray = jsonObject.getJSONArray("order_goods");
                    childList = new ArrayList<wait_child_item>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String imageurl = object.getString("img_url");
                        String goods_price = object.getString("goods_price");
                        String goods_title = object.getString("goods_title");
                        String article_id = object.getString("article_id");
                        Boolean Can_Comment = object.getBoolean("Can_Comment");
                        int number = object.getInt("quantity");
                        // Image paths are made absolute by putting the shop host in front of them,
                        // and the last two arguments are fixed labels.
                        childList.add(new wait_child_item(goods_title,
                                "http://shop.example" + imageurl, goods_price,
                                article_id, Can_Comment, number, "规格", "副标题"));
                    }
                    // Storing the goods under the response's own order number lets the adapter
                    // find them from the parent item's order number.
                    childLists.put(Lorder_no, childList);

                    // The adapter is built or refreshed only once every order collected so far has
                    // its goods. For example, with 5 parent lists the first four responses only
                    // close the dialog, and the fifth calls initOrderGoods.
                    if (parentLists.size() == childLists.size() && childLists != null) {
                        DialogUtil.getDialogUtil().closeLoadingDialog();
                        initOrderGoods();

                    } else {
                        DialogUtil.getDialogUtil().closeLoadingDialog();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Toast.makeText(MyLookOrder.this, "获取货物网络异常请重试",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initOrderGoods() {
        if (page_index == 1) {
            // The adapter gets a copy of parentLists, so later appends here don't change what it
            // shows until addlist passes a new copy. childLists is shared by reference.
            adapter = new MyLooKOrderAdapter(new ArrayList<ArrayList<wait_parent_item>>(parentLists), childLists, this);
            sListView.setAdapter(adapter);
        } else {
            // On later pages the existing adapter receives the full list of orders, not just the
            // new page, because parentLists keeps every loaded order.
            adapter.addlist(new ArrayList<ArrayList<wait_parent_item>>(parentLists), childLists);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_look_order_back:
                finish();
                break;
        }
    }
}
