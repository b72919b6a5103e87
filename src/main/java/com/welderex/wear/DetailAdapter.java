/*
 * Binds a list of GridData rows into a table of up to five text columns whose horizontal scroll
 * views follow a shared header row. Each newly inflated row hooks a listener onto the header's
 * scroll view, and its holder is kept both in the view's tag and in the public viewHolders list.
 * The type passed to the constructor picks three-column or five-column mode for every row.
 */
package com.welderex.wear;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.GridData;
import com.evdevan.xun.views.myHScrollView;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseAdapter {

	private Context context;
	private int type;
	private ArrayList items;
	private String[] titles;
	private LayoutInflater inflater = null;
	/**
	 * Grows by one holder per inflated row, not per position, because recycled rows reuse the
	 * holder stored in their tag.
	 */
	public List viewHolders;
	/**
	 * Only type 3 switches to the narrow mode; type 5 and any other value keep the default of 1.
	 */
	private int columnMode = 1; //0为3列，1为5列
	private LinearLayout headerLayout;

	public DetailAdapter(Context context, int type, String[] titles,
			ArrayList items, LayoutInflater inflater, LinearLayout headerLayout) {
		this.viewHolders = new ArrayList();
		this.context = context;
		this.type = type;
		this.items = items;
		this.titles = titles;
		this.inflater = inflater;
		this.headerLayout = headerLayout;
		if(type == 3){
			columnMode = 0;
		}else if(type == 5){
			columnMode = 1;
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
    	// A new row gets its header listener and holder once; a recycled row already carries both,
    	// so registering again would add another listener to the header for the same row.
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.detail_item, null);
    		holder = new ViewHolder();
    		
    		myHScrollView headerHorizontal = (myHScrollView)headerLayout.findViewById(R.id.horizontalScrollView1);
    		myHScrollView scrollView1 = (myHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
    		// scrolling the header scrolls this row along with it
    		headerHorizontal.AddOnScrollChangedListener(new ScrollSyncListener(scrollView1));
    		holder.scrollView = scrollView1;  
    		
    		holder.column0 = (TextView)convertView.findViewById(R.id.te03);
    		holder.column1 = (TextView)convertView.findViewById(R.id.te04);	
    		holder.column2 = (TextView)convertView.findViewById(R.id.te05);	
    		holder.column3 = (TextView)convertView.findViewById(R.id.te06);
    		holder.column4 = (TextView)convertView.findViewById(R.id.te07);
    		// Text size is fixed at 12 in sp units, so it scales with the system font size
    		// setting.
    		holder.column0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		holder.column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		holder.column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		holder.column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		holder.column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		
    		// Columns 3 and 4 are hidden only at inflation; recycled rows keep that visibility,
    		// which holds because the mode never changes after construction.
    		if(columnMode == 0){
    			holder.column3.setVisibility(View.GONE);
    			holder.column4.setVisibility(View.GONE);
    		}
    		convertView.setTag(holder);
    		viewHolders.add(holder);	
    	}else{
    		holder=(ViewHolder)convertView.getTag();
    	} 

    	// Each element must be a GridData or this cast throws; all five fields are set even when
    	// two columns are hidden.
    	holder.column0.setText(((GridData)items.get(position)).data0);
    	holder.column1.setText(((GridData)items.get(position)).data1);
    	holder.column2.setText(((GridData)items.get(position)).data2);
    	holder.column3.setText(((GridData)items.get(position)).data3);
    	holder.column4.setText(((GridData)items.get(position)).data4);

		return convertView;
	}
	
	class ScrollSyncListener implements myHScrollView.OnScrollChangedListener{
		myHScrollView scrollView;
		public ScrollSyncListener(myHScrollView scrollView){
			this.scrollView = scrollView;
		}
		
    	@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Copies the header's new horizontal and vertical offsets onto this row's scroll view
			// with a smooth scroll.
			scrollView.smoothScrollTo(l, t);
		}
		
	}

	class ViewHolder {
		TextView column0;
		TextView column1;
		TextView column2;
		TextView column3;
		TextView column4;
		HorizontalScrollView scrollView;
	}

}
