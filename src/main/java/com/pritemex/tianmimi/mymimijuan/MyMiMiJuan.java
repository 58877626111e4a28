/*
 * Hosts the points screen: a back button and a two-choice radio group that swap a detail list and
 * a transfer form into one frame. Both fragments are created once in onCreate and reused, so each
 * switch puts the same instance back into the frame, which rebuilds its view.
 */
package com.pritemex.tianmimi.mymimijuan;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritemex.tianmimi.R;

/**
 * 我的觅美团，添加两个fragment，一个是觅美团收支，一个是觅美团转账
 */

public class MyMiMiJuan extends Activity {


    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private ImageButton my_mimijuan_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_mimijuan);
        my_mimijuan_back = (ImageButton) findViewById(R.id.my_mimijuan_back);
        radioGroup = (RadioGroup)findViewById(R.id.my_mimijuan_group);
        radioButton = (RadioButton)findViewById(R.id.my_mimijuan_radio_lift);
        // Created once and captured by the listener, so switching tabs back and forth reuses these
        // objects instead of making new ones.
        final Fragment detail = new MyMiMiJuanDetail();
        final Fragment transfer = new MiMiJuanTransfer();
        getFragmentManager().beginTransaction().replace(R.id.my_mimijuan_frame,detail).commit();
        // Checked after the detail fragment is already shown and before the listener is attached,
        // so this does not trigger a second replace.
        radioButton.setChecked(true);
        my_mimijuan_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The id passed in is the newly checked button; the matching fragment replaces
                // whatever the frame holds.
                switch (i){
                    case R.id.my_mimijuan_radio_lift:
                        getFragmentManager().beginTransaction().replace(R.id.my_mimijuan_frame,detail).commit();
                        break;
                    case R.id.my_mimijuan_radio_right:
                        getFragmentManager().beginTransaction().replace(R.id.my_mimijuan_frame,transfer).commit();
                        break;
                    case R.id.my_mimijuan_back:
                        finish();
                        break;
                }
            }
        });
    }


}
