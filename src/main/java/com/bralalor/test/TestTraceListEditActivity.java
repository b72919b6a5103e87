/*
 * Shows the trace list passed in the launching intent under the key "list" in a ListView through
 * TraceListAdapter, and wires the confirm text and the title back area to their click listeners.
 */
package com.bralalor.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.ArrayList;

public class TestTraceListEditActivity extends Activity {
	private ListView traceListView;
	public ArrayList traceList;
	TraceListAdapter adapter;
	private TextView confirmButton;
	private LinearLayout backLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_list_edit);
		
		Intent intent = getIntent();
		// Null if the intent carries no such extra, and the adapter then receives null.
		traceList = intent.getParcelableArrayListExtra("list");
		
		adapter = new TraceListAdapter(this,this,traceList);
		traceListView = (ListView) findViewById(R.id.trace_list);
		traceListView.setAdapter(adapter);
		
		confirmButton = (TextView) findViewById(R.id.trace_confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		backLayout = (LinearLayout) findViewById(R.id.iv_title_back_layout);
		backLayout.setOnClickListener(new BackClickListener(this));
	}
}
