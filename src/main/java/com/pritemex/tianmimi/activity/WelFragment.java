/*
 * Shows one welcome-page image and, on the page whose number is 2, treats a touch released at or
 * to the left of where it went down as a request to enter the main screen. The three-argument
 * constructor stores the image and page number in the arguments bundle. onCreateView reads them
 * back from that bundle and takes the listener from the hosting activity, so the host must
 * implement OnInttoMainLinsener. onTouch records the x position on press and compares it on
 * release.
 */
package com.pritemex.tianmimi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pritemex.tianmimi.R;

public class WelFragment extends Fragment implements View.OnTouchListener{
	private View v;
	private ImageView iv;
	private int iv_id,pageNum;
	private int startX;
	private Button btn_into_main;
	private OnInttoMainLinsener mOnInttoMainLinsener;

	public WelFragment(int iv_id, int pageNum,OnInttoMainLinsener mOnInttoMainLinsener) {
		this.iv_id = iv_id;
		this.pageNum = pageNum;
		this.mOnInttoMainLinsener=mOnInttoMainLinsener;
		// 界面重建时图片和页码从参数里取回
		Bundle args = new Bundle();
		args.putInt("iv_id", iv_id);
		args.putInt("pageNum", pageNum);
		// Storing the values as arguments lets the no-argument constructor rebuild the page,
		// because onCreateView reads only the bundle.
		setArguments(args);
	}

	// 界面重建时由框架调用
	public WelFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.wel_fragment, container, false);
		iv_id = getArguments().getInt("iv_id");
		pageNum = getArguments().getInt("pageNum");
		// This replaces any listener passed to the constructor; the cast throws ClassCastException
		// if the activity does not implement the interface.
		mOnInttoMainLinsener = (OnInttoMainLinsener) getActivity();
		iv = (ImageView) v.findViewById(R.id.iv);
		iv.setImageResource(iv_id);
		// A clickable ImageView consumes ACTION_DOWN itself, so it keeps receiving the gesture and
		// ACTION_UP reaches onTouch even though onTouch returns false.
		iv.setClickable(true);
		iv.setOnTouchListener(this);

		return v;
	}

	/* 最后一页向左滑动时进入主页 */
	 @Override
     public boolean onTouch(View v, MotionEvent event) {	
         if(pageNum==2){  
             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                	 startX=(int) event.getRawX();
                	 break;
                 case MotionEvent.ACTION_UP:
                	 int endX=(int) event.getRawX();
                	 // A positive dX means the finger moved left. For example, a press at 500 and
                	 // a release at 300 give 200, which enters the main screen; a tap with no
                	 // movement gives 0 and also enters.
                	 int dX=startX-endX;
                	 if (dX>=0) {
                		 mOnInttoMainLinsener.intoMain();
					}
                	 break;
                 case MotionEvent.ACTION_CANCEL:
                     break;
             }  
         }  
         // Returning false leaves the event to the view's own handling, which keeps the gesture
         // alive.
         return false;  
     }  
	 
	 public interface OnInttoMainLinsener{
		 public void intoMain();
	 }

    private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv:
				mOnInttoMainLinsener.intoMain();
				break;
			case R.id.btn_into_main:
				mOnInttoMainLinsener.intoMain();
				break;
			default:
				break;
			}
		}
	};
}
