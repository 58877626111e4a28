/*
 * Keeps at most one loading dialog and one load-failed dialog through a lazily created shared
 * instance. showLoadingDailog builds and shows a dialog only when none is held, so each show must
 * be paired with closeLoadingDialog, which dismisses the dialog and forgets it. The failed dialog
 * is rebuilt on every show and is closed the same way.
 */
package com.pritemex.tianmimi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pritemex.tianmimi.R;

public class DialogUtil {
	public static DialogUtil mDialogUtil=null;
	private Dialog dialogForLoading=null;
	private Dialog dialogForLoadfalse=null;
	public static DialogUtil getDialogUtil(){
		if(mDialogUtil==null){
			mDialogUtil=new DialogUtil();
		}
		return mDialogUtil;
	}
	public void showLoadingDailog(Context context){
		// A held loading dialog is dismissed but kept, so the null check below then skips creating
		// and showing a new one.
		if(dialogForLoading!=null){
			if(dialogForLoading.isShowing()){
				dialogForLoading.dismiss();
			}
		}
		if(dialogForLoading==null){
			dialogForLoading=new Dialog(context, R.style.LoadingDialogStyle);
			dialogForLoading.setContentView(R.layout.dailog_loading);
			dialogForLoading.setCanceledOnTouchOutside(false);
			dialogForLoading.show();
		}
	}
	public void closeLoadingDialog(){
		if(dialogForLoading!=null){
			dialogForLoading.dismiss();
		}
		dialogForLoading=null;
	}
	public void showLoadFalseDailog(Context context){
		if(dialogForLoadfalse!=null){
			dialogForLoadfalse=null;
		}
		if(dialogForLoadfalse==null){
			dialogForLoadfalse =new Dialog(context,R.style.LoadFalseDialogStyle);
			LayoutInflater inflater=LayoutInflater.from(context);
			View v=inflater.inflate(R.layout.dialog_load_failed, null);
			dialogForLoadfalse.setContentView(v);
			dialogForLoadfalse.show();
		}
	}
	
	public void closeLoadFalseDialog(){
		if(dialogForLoadfalse!=null){
			dialogForLoadfalse.dismiss();
		}
		dialogForLoadfalse=null;
		
	}

}
