/*
 * Lists the user's point income and spending history, loading it page by page from the server.
 * onCreateView resets paging state and requests the first page. The list view's loading callback
 * then asks for the next page while more records remain. The shared handler parses each response
 * into InfoIncomeStatement objects and either creates the adapter for the first page or passes
 * later pages to it.
 */
package com.pritemex.tianmimi.mymimijuan;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pritemex.tianmimi.MyApplication;
import com.pritemex.tianmimi.MyDate;
import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.SListView;
import com.pritemex.tianmimi.rc.InfoIncomeStatement;
import com.pritemex.tianmimi.rc.RechargeRightAdapter;
import com.pritemex.tianmimi.util.DialogUtil;
import com.pritemex.tianmimi.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment
 * 觅美团 -- 收支
 */

public class MyMiMiJuanDetail extends Fragment{


    private MyApplication app;

    private SListView listView;
    private RechargeRightAdapter adapter;
    private List<InfoIncomeStatement> list =new ArrayList<>();
    private String url="http://shop.example/api/app/users.asmx/get_point_detail";
    private RequestParams params;
    /**
     * 请求加载页数
     */
    private int index = 1 ;
    /**
     * 一页的条数
     */
    private String SIZE="10";
    /**
     * 总条数
     */
    private int total_count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_mimijuan_detail, container, false);
        app = (MyApplication) getActivity().getApplication();
        // The host activity reuses one instance of this fragment, so onCreateView can run again on
        // the same object; these resets make each new view start from page one with an empty list.
        index=1;
        total_count =0;
        list.clear();
        listView = (SListView) view.findViewById(R.id.my_mimijuan_detail_listview);
        listView.SetOnloading(new SListView.Onloading() {
            @Override
            public void Loading() {

                // More pages exist while the rows requested so far are fewer than the total. With
                // a total of 25 and pages of 10: 1*10 < 25 loads page 2, 2*10 < 25 loads page 3,
                // then 3*10 < 25 fails and loading stops. Until the first response sets the total,
                // it is 0, so no extra page is requested early.
                if (index*Integer.parseInt(SIZE) < total_count){
                    // The index is raised before the request so page_index sends the new page;
                    // onFailure lowers it again so the same page can be retried.
                    index = index+1;
                    InItHttp();
                }

            }
        });
        list=new ArrayList<>();
        InItHttp();
        return view;
    }

    private void InItHttp() {
        params=new RequestParams();
        params.put("source", "android");
        params.put("version", "1.1.4");
        params.put("appkey", "YOUR_APP_KEY");
        params.put("apppass", "YOUR_APP_PASS");
        params.put("login_user_name", app.getMOBILE());
        params.put("md5Pwd", app.getPASSWORD());
        params.put("page_size", SIZE);
        params.put("page_index", String.valueOf(index));
        HttpUtil.get(url, params, handler);
        DialogUtil.getDialogUtil().showLoadingDailog(getActivity());
    }

    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, String response) {
            // Drops the response if the fragment is no longer attached, since building the adapter
            // needs the activity.
            if (getActivity() == null) return;
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status=jsonObject.getInt("status");
                if (status==1){
                    JSONObject jsonobj = jsonObject.getJSONObject("source");
                    // Updated on every page, so the paging check uses the server's latest count.
                    total_count= jsonobj.getInt("total_count");
                    JSONArray jsonArray = jsonobj.getJSONArray("records");
                    for (int j=0;j<jsonArray.length();j++){
                        JSONObject jsonObject2=jsonArray.getJSONObject(j);
                        String remark = jsonObject2.getString("remark");
                        String add_time=jsonObject2.getString("add_time");
                        String money=jsonObject2.getString("value");
                        InfoIncomeStatement info = new InfoIncomeStatement();
                        info.setRemark(remark);
                        new MyDate(add_time);
                        info.setAdd_time(add_time);
                        info.setValue(money);
                        list.add(info);
                    }
                    // Page one builds a new adapter and attaches it; later pages hand the records
                    // to the existing adapter and refresh it.
                    if(index>1){
                        adapter.addlist(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter =new RechargeRightAdapter(getActivity(),list);
                        listView.setAdapter(adapter);
                    }
                    // Closed here only on status 1; other statuses and parse errors leave it to
                    // onFinish.
                    DialogUtil.getDialogUtil().closeLoadingDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, String response, Throwable throwable) {
            index--;
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "网络异常请重试", Toast.LENGTH_LONG).show();
            DialogUtil.getDialogUtil().closeLoadingDialog();
        }

        @Override
        public void onFinish() {
            DialogUtil.getDialogUtil().closeLoadingDialog();
        }
    };

}
