/*
 * Lays out a two-column grid with a footer bar below it and implements pull-up-to-load-more.
 * Dragging upward while the last item is visible stretches the footer, and releasing there asks
 * the listener to load. On each move, onTouch checks for the bottom with set_is_buttom, compares
 * the finger with the last position in moveY through set_is_down, and grows the footer via
 * footer_move. On release it restores the footer and calls startLoad. The caller calls overLoad
 * when its data arrives, or setIsLoad(false) when there is no more.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritemex.tianmimi.R;
import com.pritemex.tianmimi.fiyclass.GridViewAdapter;

public class MyGridView extends LinearLayout implements OnTouchListener {
    private Context context;
    private TextView tv;
    private LinearLayout.LayoutParams p;
    private LinearLayout footer_view;
    private OnLoadLisener mOnLoadLisener = null;
    private GridView mGridView;
    /**
     * Stores the listener that startLoad calls. It must be set before a pull can trigger a load,
     * because startLoad has no null check.
     */
    public void getOnLoadLisener(OnLoadLisener mOnLoadLisener) {
        this.mOnLoadLisener = mOnLoadLisener;
    }

    private boolean is_buttom = false;
    private boolean is_down = false;
    /**
     * is_load allows loading at all. is_loading blocks new pulls while a load is outstanding,
     * until overLoad clears it.
     */
    private boolean is_load = true;
    private boolean is_loading = false;

    private int downY = 0;
    private int upY = 0;
    /**
     * moveY is the last finger Y seen during a move, with 0 meaning no baseline yet. dY is the
     * footer height built up from those moves.
     */
    private int moveY = 0;
    private int dY = 0;
    private int footer_height = 0;

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        p = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(p);
        setOrientation(LinearLayout.VERTICAL);
        footer_view = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.footer_listview, null, false);
        tv = (TextView) footer_view.findViewById(R.id.tv_loading);
        mGridView = new GridView(context);
        // 设置控件布局内容
        mGridView.setHorizontalSpacing(2);// 水平间距
        mGridView.setBackgroundColor(context.getResources().getColor(
                R.color.color_f0f0f0));
        mGridView.setNumColumns(2);// 设置每行列数
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
       
        
        mGridView.setVerticalSpacing(2);// 垂直间距
        addView(mGridView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // 底部上拉加载提示，表格占去其余高度
        addView(footer_view);
        // The listener goes on the inner grid, not this layout, because the grid receives the
        // touches.
        mGridView.setOnTouchListener(this);
    }

    public void setIsLoad(boolean canLoad) {
        this.is_load = canLoad;
        if (!is_load) {
            tv.setText("已加载完毕");
        }
    }

    public void startLoad() {
        tv.setText("加载中。。。");
        is_loading = true;
        this.mOnLoadLisener.onLoad();
    }

    public void overLoad() {
        tv.setText("拉我上去");
        is_loading = false;
    }

    private void set_is_down(int old_y, int new_y) {
        // A falling raw Y means the finger is moving up the screen, which counts as a pull. With
        // no baseline yet, the current Y is stored and this move only primes the next one.
        if (old_y > new_y) {
            is_down = true;
        } else if (old_y == 0) {
            moveY = new_y;
            is_down = false;
        } else {
            is_down = false;
        }
    }

    private void set_is_buttom() {
        Log.e("set_is_buttom",
                mGridView.getCount() + "===="
                        + mGridView.getLastVisiblePosition());
        // Positions are 0-based, so with 10 items the grid is at the bottom when the last visible
        // position is 9.
        if (mGridView.getCount() == mGridView.getLastVisiblePosition() + 1) {
            is_buttom = true;
        } else {
            is_buttom = false;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 获取当前坐标
            downY = (int) event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (is_load && !is_loading) {

                set_is_buttom();
                if (is_buttom) {
                    set_is_down(moveY, (int) event.getRawY());
                    if (is_down) {
                        footer_move(moveY, (int) event.getRawY());
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            upY = (int) event.getRawY();
            // 在获取到up点之后立刻初始化y坐标
            moveY = 0;
            // 还原footer_view的参数位置
            p = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            footer_view.setLayoutParams(p);
            dY = 0;
            /**
             * 松手后，若已经到达底部，则加载更多
             */
            if (is_load && !is_loading && is_buttom) {
                startLoad();
            }
            break;
        default:
            break;
        }
        // Returning false lets the grid keep scrolling and handling taps itself.
        return false;
    }

    private void footer_move(int old_y, int new_y) {

        if (old_y == 0) {
            moveY = new_y;
            return;
        } else {
            // Each step adds how far the finger rose. After a baseline of 800, moves to 780 and
            // then 770 add 20 and 10, giving a footer 30 pixels high.
            dY += old_y - new_y;
            p = new LayoutParams(LayoutParams.MATCH_PARENT, dY);
            footer_view.setLayoutParams(p);
            footer_view.setGravity(Gravity.CENTER);
            tv.setText("松开即可加载。。。");
            Log.e("footer_move", dY + "");
            moveY = new_y;
        }
    }

    public interface OnLoadLisener {
        public void onLoad();
    }

    public void setAdapter(GridViewAdapter mListViewAdapter) {
        mGridView.setAdapter(mListViewAdapter);
    }
}
