/*
 * Splits the view's text into rows by an estimated character width and paints those rows itself.
 * onMeasure builds the paint, sets TE as the row step, fills list with the rows, and reports the
 * given width plus 10 and a height of TE times (rows + 1). onDraw only paints what onMeasure
 * stored, so a measure pass must come first. A newline always ends a row, even an empty one.
 */
package com.pritemex.tianmimi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自定义textview类（按宽度自动换行）
 */
@SuppressLint("DrawAllocation")
public class MTextView extends TextView {
	private String MyText;
	private int TE;
	private ArrayList<String> list;
	private Context context;
	private Paint paint;
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		MyText=getText().toString();
	}
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}  
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	}  
	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("onDraw"+getWidth());
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
			if (i>0) {
				canvas.drawText( list.get(i), 0, (i+1)*TE+8, paint);
			}else {
				canvas.drawText( list.get(i), 0, (i+1)*TE, paint);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量模式
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		//宽高尺寸
		int width=MeasureSpec.getSize(widthMeasureSpec);
		int height=MeasureSpec.getSize(heightMeasureSpec);
		paint=new Paint();
		paint.setTextSize(getTextSize());
		paint.setAntiAlias(true);
		int TW=width;
		int THigh=height;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Row step: the font's top-to-descent height, rounded up, minus 5dp converted to pixels.
		TE=(int) (Math.ceil(fm.descent - fm.top)-dip2px(context, 5));
		MyText=getText().toString();
		char[] CText=MyText.toCharArray();
		list=new ArrayList<String>();
		int num = 0;
		int len=0;
		int hit=0;
		String texts = "";
		for (int i = 0; i < CText.length; i++) {
			//换行符另起一行
			if (CText[i]=='\n') {
				list.add(texts);
				num=0;
				len=0;
				hit++;
				texts="";
				continue;
			}
			//判断字幕,并累计长度
			if (CText[i]<127) { 
				num+=TE/3*2;
			}else {
				num+=TE;
			}
			len++;
			// len==1 keeps at least one character per row, even when that character is wider than
			// the view. With TE 30 and width 100, each ASCII character adds 20: four reach 80, and
			// the fifth makes 100, which fails TW>num. The row is then stored, and i-- re-reads
			// that character as the first one of the next row.
			if (TW>num||len==1) {
				texts+=CText[i];
			}else {
				//超出宽度的字符放到下一行
			    list.add(texts);
			    num=0;
				len=0;
				hit++;
				texts="";
				i--;
			}
		}
		// Stores the last row when the text does not end with a newline; a trailing newline adds
		// no empty row.
		if (len!=0) {
			hit++;
			list.add(texts);
		}
		setMeasuredDimension(width+10,TE*(hit+1));
	}
}
