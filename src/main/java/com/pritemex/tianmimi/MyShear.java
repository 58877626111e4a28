/*
 * Opens the system share chooser for one image. shear sends an ACTION_SEND intent with the stored
 * uri as the stream, a fixed subject and text, and the stored sequence as the chooser title.
 */
package com.pritemex.tianmimi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用系统分享
 */
public class MyShear {
	
	private Context context;
	private CharSequence sequence;
	private Uri uri;
	public MyShear(Context context,CharSequence sequence,Uri uri) {
		this.context=context;
		this.sequence=sequence;
		this.uri=uri;
	}
	public void shear(){
		Intent intent = new Intent(Intent.ACTION_SEND);     
		intent.setType("image/*");     
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");     
		intent.putExtra("Kdescription", ""); 
		intent.putExtra(android.content.Intent.EXTRA_TEXT, "I have successfully share my message through my app (分享自示例商城)");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// NEW_TASK lets the chooser start from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(Intent.createChooser(intent, sequence)); 
	}
	
}
