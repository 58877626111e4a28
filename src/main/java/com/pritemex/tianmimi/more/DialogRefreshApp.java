/*
 * Update prompt dialog: it shows the new version's log, and its confirm button queues a download
 * of the package through the system DownloadManager. The constructor wires the layout and
 * listeners once; every button click first records the do-not-remind choice, then acts, then
 * dismisses.
 */
package com.pritemex.tianmimi.more;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

import java.io.File;

public class DialogRefreshApp extends Dialog implements View.OnClickListener{

	private Context context = null;
	private String url;
	private SharedPreferences share;
	private CheckBox cb_is_tip;
	private LinearLayout ll_is_tip;
	/**
	 * m is handed to Dialog as its theme; url is kept for the later download, and code decides
	 * whether the reminder checkbox row is shown.
	 */
	public DialogRefreshApp(Context context,int m,String url,String update_log,int code) {
		super(context,m);
		init(context,url,update_log,code);
	}
	private View v =null;
    @SuppressWarnings("deprecation")
	private void init(Context context,String url,String u_log,int code){
    	this.context=context;
    	this.url=url;
    	share = context.getSharedPreferences("wel", Context.MODE_PRIVATE);
		LayoutInflater layoutInflater= LayoutInflater.from(context);
	   	v = layoutInflater.inflate(R.layout.dialog_delect_goods, null,false);
	   	LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.dialog_linearlayout);
	   	  // The layout's root height is set to wrap content so the dialog shrinks to the length of
	   	  // the update text.
	   	  ViewGroup.LayoutParams set = linearLayout.getLayoutParams();
		   	  set.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	   	TextView tv =(TextView)v.findViewById(R.id.tv_text);
	   	Button sub = (Button)v.findViewById(R.id.btn_sub);
	   	Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
       cb_is_tip = (CheckBox)v.findViewById(R.id.cb_is_tip);
       ll_is_tip = (LinearLayout)v.findViewById(R.id.ll_is_tip);
      // Only code 1 reveals the checkbox row; any other value leaves the visibility the layout
      // gives it.
      if(code==1){
          	ll_is_tip.setVisibility(View.VISIBLE);
          }
	     String a="已检测到最新版本，是否更新"+"\n"+"更新内容："+u_log;
	     tv.setText(a);
	     sub.setOnClickListener(this);
	     btn_cancel.setOnClickListener(this);
	     setContentView(v);
    }
   @Override
	    public void onClick(View v) {
	    	// The checkbox is read before the button switch, so ticking it stores is_tip 1 in the
	    	// wel preferences whether the user confirms or cancels.
	    	if(cb_is_tip.isChecked()){
	    		SharedPreferences.Editor editor = share.edit();
	    		editor.putInt("is_tip", 1);
	    		editor.commit();
	    	}
	    	switch (v.getId()) {
			case R.id.btn_sub:
				sub_update_new_app();
				break;
            default:
            	break;
			}
	       // Every click, including cancel and any other id, closes the dialog.
	       this.dismiss();
		}
	    /**
	     * Returns true when the public folder already exists as a directory, otherwise the result
	     * of trying to create it.
	     */
	    private Boolean IsFile(String folder) {   
	    	File savePath=Environment.getExternalStoragePublicDirectory(folder);
	    	if(savePath.exists()){     
	    		if(savePath.isDirectory()){     
	    			return true;     
	    			}
	    	}
	    	return savePath.mkdirs();
	    }
		private void sub_update_new_app(){
			DownloadManager downloadManager=(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			String apkUrl=url;
			DownloadManager.Request  request=new DownloadManager.Request(Uri.parse(apkUrl));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
            String fileName = "tianmimi";
			String filePath = Environment.DIRECTORY_DOWNLOADS;
		    IsFile(filePath);
			// The target is the public downloads folder under a fixed name, so each new update
			// lands on the same tianmimi.apk path.
			request.setDestinationInExternalPublicDir(filePath, "tianmimi.apk");
			request.setVisibleInDownloadsUi(true);
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			long reference=downloadManager.enqueue(request);

			// remember the download id so the finished apk can be found later
			if(0!=reference){
				SharedPreferences sPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sPreferences.edit();
				edit.putLong("plato", reference);
				edit.commit();
			}
		}
}
