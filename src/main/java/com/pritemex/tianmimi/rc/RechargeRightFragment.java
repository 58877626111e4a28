/*
 * Shows the account's income and expense history as a paged pull-to-refresh list. initData turns
 * on pull-up loading and requests page 1. Each pull-up raises page_index and requests the next
 * page_size records, which the handler appends to one shared list given to RechargeRightAdapter. A
 * page shorter than page_size turns pulling off, and an empty result swaps the list for the
 * empty-state text. A failed page lowers page_index so that the same page is requested again.
 */
package com.pritemex.tianmimi.rc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.util.HttpUtil;
import com.pritemex.tianmimi.view.MyLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细
 */

public class RechargeRightFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    //参数
    private int page_size = 10;
    /**
     * 1-based page number sent with each request; raised before a page is fetched and lowered when
     * that fetch fails.
     */
    private int page_index = 1;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    //收支明细
    private String url_income_statement = "http://api.shop.example/api/app/users.asmx/get_amount_record";

    private PullToRefreshListView lv_income_statement;
    private ListView mListView;
    private RechargeRightAdapter adapter;
    private List<InfoIncomeStatement> list;
    private MyApplication app;
    private TextView tv_null_goods;
    /**
     * Same paging step as onPullUpToRefresh: raise the page, then fetch.
     */
    private MyLoadListView.OnLoadListener mOnLoadListener = new MyLoadListView.OnLoadListener() {
        @Override
        public void onLoading() {
            page_index++;
            getIncomeStatementList();
        }
    };
    private JsonHttpResponseHandler res_income_statement = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.i("TAG", response.toString());
            // Ends the pull spinner before parsing, so it stops even if parsing fails.
            lv_income_statement.onRefreshComplete();

            try {
                int status = response.getInt("status");
                if (status == 1) {
                    JSONObject obj = response.getJSONObject("source");

                    JSONArray array = obj.getJSONArray("records");
                    if (list == null) {
                        list = new ArrayList<InfoIncomeStatement>();
                    }

                    // 返回条数不足一页时关闭上拉加载
                    if (array.length() < page_size) {
                        // For example, 7 records with page_size 10 marks the last page. A full
                        // page of 10 keeps pull-up on, and an empty next page then turns it off.
                        lv_income_statement.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    for (int k = 0; k < array.length(); k++) {

                        InfoIncomeStatement info = new InfoIncomeStatement();
                        JSONObject object = array.getJSONObject(k);
                        info.setAdd_time(object.getString("add_time"));
                        info.setRemark(object.getString("remark"));
                        String str_value = object.getString("value");
                        String text_value;
                        // Each value is re-signed for the adapter: 12.5 becomes +12.5, -3 becomes
                        // -3.0 and 0 becomes 0.0. A non-numeric value throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        float value = Float.parseFloat(str_value);
                        if (value > 0) {
                            text_value = "+" + value;
                        } else {
                            text_value = value + "";
                        }

                        info.setValue(text_value);

                        info.setRemark(object.getString("remark"));

                        list.add(info);

                    }
                }
            } catch (JSONException e) {
            }

            // This only hides the list; showListView runs again only from initData.
            if (list == null || list.size() == 0) {
                dismissLitView();
            }

            // The adapter is created once with the current list; later pages are appended to that
            // same list object and only need a notify.
            if (adapter == null) {
                adapter = new RechargeRightAdapter(getActivity(), list);
                mListView.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            lv_income_statement.onRefreshComplete();
            // 这一页没有取到，下次上拉再取它
            if (page_index > 1) {
                page_index--;
            }
        }

        @Override
        public void onFinish() {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_income_statement, null);
        app = (MyApplication) getActivity().getApplication();
        lv_income_statement = (PullToRefreshListView) v.findViewById(R.id.lv_income_statement);
        mListView = lv_income_statement.getRefreshableView();

        tv_null_goods = (TextView)v.findViewById(R.id.tv_null_goods);
        initData();
        return v;
    }

    private void initData() {
        lv_income_statement.setOnRefreshListener(this);
        // PULL_FROM_END means only a pull-up at the bottom loads more; pulling down does nothing.
        lv_income_statement.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        showListView();
        getIncomeStatementList();
    }

    private void dismissLitView() {
        lv_income_statement.setVisibility(View.GONE);
        tv_null_goods.setVisibility(View.VISIBLE);
    }
    private void showListView() {
        lv_income_statement.setVisibility(View.VISIBLE);
        tv_null_goods.setVisibility(View.GONE);
    }

    /**
     * get方式得到收支明细信息
     */
    private void getIncomeStatementList() {

        RequestParams params = new RequestParams();
        params.add("login_user_name", app.getMOBILE());// 登录名称
        params.add("md5Pwd", app.getPASSWORD());// 32位加密后的密码
        params.add("source", "android");
        params.add("version", "1.1.4");
        params.add("appkey", "YOUR_APP_KEY");
        params.add("apppass", "YOUR_APP_PASS");
        params.add("page_size", page_size + "");
        params.add("page_index", page_index + "");

        HttpUtil.get(url_income_statement, params, res_income_statement);

    }

    /**
     * Left empty because pulling from the start is never enabled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Raised before the request; onFailure lowers it again if the page fails.
        page_index++;

        getIncomeStatementList();
    }

}
