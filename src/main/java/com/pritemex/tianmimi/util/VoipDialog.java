/*
 * Shows a styled two-button confirmation dialog whose message is plain text or a Spanned; a single
 * confirm button replaces the pair when either label is missing. The constructors only store texts
 * and callbacks. onCreate inflates the layout, fills the views, and routes every tap through one
 * listener that dismisses first and then calls the caller's callback. The confirm button shares
 * the right-hand callback, and the back key is mapped to the left-hand one.
 */
package com.pritemex.tianmimi.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

public class VoipDialog extends Dialog {

    private View.OnClickListener rightClick;
    private View.OnClickListener leftClick;
    private String message;
    private String right;
    private String left;
    private RotateAnimation mAnim;
    private TextView dialog_left, dialog_right, dialog_sure;
    private String title;
    private Spanned span;
    private Context context;

    /**
     * Plain-text variant: span stays null, so onCreate shows message.
     */
    public VoipDialog(Context context, String message, String title, String right,
            String left, View.OnClickListener rightClick,
            View.OnClickListener leftClick) {
        super(context, R.style.Dialog);
        this.context = context;
        this.message = message;
        this.right = right;
        this.rightClick = rightClick;
        this.left = left;
        this.leftClick = leftClick;
        this.title = title;
    }

    /**
     * Spanned variant for styled text: message stays null, so onCreate falls through to span.
     */
    public VoipDialog(Context context,Spanned message, String title,String right,String left, View.OnClickListener rightClick, View.OnClickListener leftClick) {
        super(context, R.style.Dialog);
        this.context = context;
        this.span = message;
        this.right = right;
        this.rightClick = rightClick;
        this.left = left;
        this.leftClick = leftClick;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_dialog);
        TextView dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView dialog_message= (TextView) findViewById(R.id.tv_dialog_content);
        dialog_left = (TextView) findViewById(R.id.dialog_left);
        dialog_right = (TextView) findViewById(R.id.dialog_right);
        dialog_sure = (TextView)findViewById(R.id.dialog_sure);
        
        if(!Util.isNull(title)){
            dialog_title.setText(title);
        }
        if(!Util.isNull(right)){
            dialog_right.setText(right);
        }
        if(!Util.isNull(left)){
            dialog_left.setText(left);
        }
        
        if(!Util.isNull(message)){
            dialog_message.setText(message);
        }else if(!Util.isNull(span)){
        	dialog_message.setText(span);
        }
        // Both labels are needed for the two-button layout. With either missing, for example left
        // null and right "OK", both side buttons are hidden and dialog_sure stands alone, wired to
        // rightClick.
        if(!Util.isNull(left)&&!Util.isNull(right)){
            dialog_left.setText(left);
            dialog_right.setText(right);
        }else{
            dialog_left.setVisibility(View.GONE);
            dialog_right.setVisibility(View.GONE);
            dialog_sure.setVisibility(View.VISIBLE);
        }

        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closing when the
                // caller's code runs.
                if (v == dialog_left) {
                    dismiss();
                    if (leftClick != null) {
                        leftClick.onClick(v);
                    }
                } else if (v == dialog_right || v == dialog_sure) {
                    dismiss();
                    if (rightClick != null) {
                        rightClick.onClick(v);
                    }
                }
            }
        };
        
        dialog_left.setOnClickListener(click);
        dialog_sure.setOnClickListener(click);
        dialog_right.setOnClickListener(click);
         Window window = getWindow();
         //获取对话框当前的参数值  
            getWindow().getAttributes();  
         window.setWindowAnimations(R.style.dialog_inout_anim);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls the left callback with dialog_left as the view and does not dismiss here,
        // unlike a tap on the left button. With no leftClick, back falls through to the default
        // Dialog key handling.
        if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK && isShowing()){
            if(leftClick!=null){
                leftClick.onClick(dialog_left);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
