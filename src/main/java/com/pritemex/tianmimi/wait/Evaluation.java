/*
 * Shows a list of product reviews. onCreate loads the layout and reads an int extra. It then
 * builds six fixed EvaluationItem entries in code and gives them to an EvaluationAdapteer attached
 * to the ListView. The back button is the only view wired to onClick, and it closes the activity.
 */
package com.pritemex.tianmimi.wait;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pritemex.tianmimi.R;

import java.util.ArrayList;

public class Evaluation extends Activity implements View.OnClickListener{ 
	/**
	 * The adapter keeps this same list object, so later edits appear only after the adapter is
	 * told its data changed.
	 */
	private ArrayList<EvaluationItem> list;
	private int number;
	private ListView  listView;
	private Button evaluation_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_layout);
		// getExtras() returns null when the starting Intent has no extras, so the caller must put
		// the "evaluation" int in the Intent. getInt gives 0 if only that key is missing.
		number = this.getIntent().getExtras().getInt("evaluation");
		evaluation_back = (Button) findViewById(R.id.evaluation_back);
		listView = (ListView) findViewById(R.id.evaluation_listview);
		evaluation_back.setOnClickListener(this);
		list = new ArrayList<EvaluationItem>();
		// The 3rd to 5th arguments are the describe, attitude and speed scores, and the 8th is the
		// reply flag. For example, this row sums 1+1+0=2 and gets the low label, while the fifth
		// row sums 1+5+4=10 and gets the good label.
		list.add(new EvaluationItem(null, "asdadas", 1, 1, 0, null, "2015-4-23 20-30-25", 0, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
		list.add(new EvaluationItem(null, "asdadas", 1, 2, 1, null, "2015-4-23 20-30-25", 1, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
	    list.add(new EvaluationItem(null, "asdadas", 1, 3, 2, null, "2015-4-23 20-30-25", 1, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
        list.add(new EvaluationItem(null, "asdadas", 1, 4, 3, null, "2015-4-23 20-30-25", 0, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
        list.add(new EvaluationItem(null, "asdadas", 1, 5, 4, null, "2015-4-23 20-30-25", 1, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
        list.add(new EvaluationItem(null, "asdadas", 1, 5, 0, null, "2015-4-23 20-30-25", 1, "xiaoahaung", "daahuang", null, "2014-8-85 23:51:9", "145268", "adkoaslvalkskva"));
		// The adapter is attached only after the list is filled, so the first layout already shows
		// all six rows.
		EvaluationAdapteer   adapteer = new EvaluationAdapteer(Evaluation.this, list);
		listView.setAdapter(adapteer);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// finish() closes this screen and returns to the previous activity on the back stack.
		case R.id.evaluation_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
}
