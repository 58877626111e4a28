/*
 * Gives a ListView the same pull-up-to-load-more behaviour, using a list footer row as the
 * stretchable bar. onTouch tracks moves near the bottom, footer_move grows the footer from the
 * finger's upward travel, and release restores the footer and calls startLoad, which hands off to
 * the listener. overLoad re-arms it, and setIsLoad(false) marks the end and takes the footer out
 * of the list.
 */
package com.pritemex.tianmimi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

public class MyLoadListView extends ListView implements OnTouchListener {
    private Context context;
    private TextView tv;
    private LayoutParams p;
    private LinearLayout footer_view;
    private OnLoadListener mOnLoadListener;
    /**
     * Must be set before a pull can reach startLoad, which calls the listener without a null
     * check.
     */
    public void setOnLoadListener(OnLoadListener mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }

    private boolean is_buttom = false;
    private boolean is_down = false;
    private boolean is_load = true;
    private boolean is_loading = false;

    private int downY = 0;
    private int upY = 0;
    private int moveY = 0;
    private int dY = 0;

    public MyLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLoadListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        footer_view = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.footer_listview, null, false);
        tv = (TextView) footer_view.findViewById(R.id.tv_loading);
        addFooterView(footer_view);
        setOnTouchListener(this);
    }

    public void setIsLoad(boolean canLoad) {
        this.is_load = canLoad;
        if (!is_load) {
            tv.setText("已加载完毕");
            removeFooterView(footer_view);
        }
    }
    public void startLoad(){
         tv.setText("加载中。。。");
         is_loading=true;
         mOnLoadListener.onLoading();
    }
    public void overLoad(){
        tv.setText("拉我上去");
        is_loading=false;
    }
    private void set_is_down(int old_y,int new_y){
        // Same rule as in MyGridView: a falling raw Y is an upward pull, and a zero baseline is
        // only primed.
        if(old_y>new_y){
            is_down=true;
        }else if (old_y==0){
            moveY=new_y;
            is_down=false;
        }else{
            is_down=false;
        }
    }
    private void set_is_buttom() {
        // While the footer is attached, getCount includes it. With 10 items plus the footer, the
        // last visible position must therefore be 10, meaning the footer itself is in view.
        if (getCount() == getLastVisiblePosition() + 1) {
            is_buttom = true;
        } else {
            is_buttom = false;
        }
    }
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            //获取当前坐标
            downY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (is_load&&!is_loading) {
                set_is_buttom();
                if(is_buttom){
                    set_is_down(moveY, (int)event.getRawY());
                    if(is_down){
                        footer_move(moveY, (int) event.getRawY());
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            upY = (int) event.getRawY();
            //在获取到up点之后立刻初始化y坐标
            moveY=0;
            // 还原footer_view的参数位置
            p = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            footer_view.setLayoutParams(p);
            dY=0;
            /**
             *松手后，若已经到达底部，则加载更多
             */
            if(is_load&&!is_loading&&is_buttom){
                startLoad();
            }
            break;
        default:
            break;
        }
        // Returning false keeps normal list scrolling and item clicks working.
        return false;
    }

    private void footer_move(int old_y,int new_y) {
       
        if(old_y==0){
            moveY=new_y;
            return;
        }else{
            // 重新添加可能已被移除的footer
            try{
            // setIsLoad(false) removes the footer. Once loading is switched back on, the first
            // stretch of a pull adds it again, and any exception from addFooterView is ignored.
            if (getFooterViewsCount() == 0)
            addFooterView(footer_view);
            }catch (Exception e) {
            }
            // dY sums the upward travel: a baseline of 800 and moves to 780 and then 770 give a
            // footer 30 pixels tall.
            dY+=old_y-new_y;
            Log.e("footer_move",dY+"");
            p = new LayoutParams(LayoutParams.FILL_PARENT,
                    dY);
            footer_view.setLayoutParams(p);
            footer_view.setGravity(Gravity.CENTER);
            tv.setText("松开即可加载。。。");
            moveY=new_y;
        }
    }

    public interface OnLoadListener {
        public void onLoading();
    }
}
