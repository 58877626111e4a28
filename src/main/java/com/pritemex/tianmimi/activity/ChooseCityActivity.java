/*
 * Shows the city names from R.array.citydate in a list that narrows as the user types. Tapping a
 * row returns that name to the caller under the "city" extra and closes the screen.
 */
package com.pritemex.tianmimi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.pritemex.tianmimi.MainActivity;
import com.pritemex.tianmimi.R;

/**
 * 选择其他城市，输入可筛选，点击返回城市名(city)
 */
public class ChooseCityActivity extends Activity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity_layout);
		ListView country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		// The rows are fixed here; filtering changes what the adapter exposes but never changes
		// the array itself.
		adapter = new ArrayAdapter<String>(this, R.layout.choosecity_item, R.id.title,
				getResources().getStringArray(R.array.citydate));
		country_lvcountry.setAdapter(adapter);
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// getItemAtPosition reads through the filtered adapter, so position points at the
				// visible row and not at an index in the original array.
				intent.putExtra("city", parent.getItemAtPosition(position) + "");
				// The result code is MainActivity.GETCITY_DATA rather than RESULT_OK, so the
				// caller must match on that constant.
				setResult(MainActivity.GETCITY_DATA, intent);
				finish();
			}
		});
		EditText filter_edit = (EditText) findViewById(R.id.filter_edit);
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// ArrayAdapter's filter runs asynchronously and refreshes the list when it
				// finishes; an empty string brings back every city.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
