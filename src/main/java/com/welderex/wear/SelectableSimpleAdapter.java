/*
 * Extends SimpleAdapter to mark selected rows. getView lets SimpleAdapter bind each row, then
 * shows iv_selectimg1 and colours iv_selecttext1 for selected rows and hides the image for the
 * others. A selectedPosition of -3, fixed at construction, greys out and disables row 1.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.client.R;

import java.util.List;
import java.util.Map;

public class SelectableSimpleAdapter extends SimpleAdapter {

	private int selectedPosition;
	Context context;
	private List items;

	public SelectableSimpleAdapter(Context context,
			List<? extends Map<String, ?>> list, int resource, String[] from,
			int[] to, int initialSelection) {
		super(context, list, resource, from, to);
		this.context = context;
		selectedPosition = initialSelection;
		items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView img = (ImageView) view.findViewById(R.id.iv_selectimg1);
		TextView txt = (TextView) view.findViewById(R.id.iv_selecttext1);

		Map<String, ?> o = (Map<String, ?>) items.get(position);
		// A "select" entry holding null leaves selected null, which the check below treats as
		// unselected.
		Boolean selected = false;
		if(o.containsKey("select")) {
			selected = (Boolean) o.get("select");
		}
		// Map flags and selectedPosition can each select a row, so several rows can be highlighted
		// at once.
		if ((selected != null && selected) || position == selectedPosition) {
			img.setVisibility(ImageView.VISIBLE);
			txt.setTextColor(0xffdf5600);
		} else {
			img.setVisibility(ImageView.INVISIBLE);
			txt.setTextColor(context.getResources().getColor(R.color.dark_grey));
		}
		// Runs after the colour choice so it takes precedence: with -3, row 1 is txt_grey even
		// when its map flags it as selected.
		if (selectedPosition == -3 && position == 1)
			txt.setTextColor(context.getResources().getColor(R.color.txt_grey));
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		if (selectedPosition == -3 && position == 1) {
			return false;
		} else {
			return true;
		}
	}

}
