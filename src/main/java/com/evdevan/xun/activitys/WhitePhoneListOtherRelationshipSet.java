/*
 * Lets the user pick a relation for a contact from a fixed list of 16 entries, each shown with an
 * icon, a name and a radio image. onCreate reads the focused watch's stored contact list and
 * records the attribute of each contact whose contactType is not 2 as taken, then builds the list.
 * Row position p stands for attribute p + 8, so the range is 8 to 23. Taken attributes, except the
 * one the screen was opened with, are covered and ignore taps; a valid tap returns the attribute
 * with RESULT_OK and closes.
 */
package com.evdevan.xun.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhitePhoneListOtherRelationshipSet extends NormalActivity implements
        View.OnClickListener {
    private ListView relationList;
    /**
     * Row maps shared with the adapter; created in onCreate before initView fills it.
     */
    ArrayList relationItems;
    private View backButton;
    private String number, subNumber;
    private TextView titleView;
    private RelationshipListAdapter adapter;
    private BralalorApp app;
    private WatchData focusWatch;
    /**
     * Boxed Integer attributes held by other contacts; contains compares them with the autoboxed
     * position + 8.
     */
    private ArrayList takenAttris;
    /**
     * Both are -1 when the intent has no "attri" extra, which matches no row, so no radio starts
     * selected; originalAttri keeps the incoming value so the contact's own relation stays
     * selectable.
     */
    private int selectedAttri = -1;
    private int originalAttri = -1;

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(this.getText(R.string.group_nickname));

        // Order must match names and the position + 8 mapping: index 0 is attribute 8, index 15
        // attribute 23; both arrays hold 16 entries, read as indexes 0 to 15 by the loop.
        int[] imgIds = {
            R.drawable.relation_88, R.drawable.relation_99, R.drawable.relation_100,
            R.drawable.relation_101, R.drawable.relation_102, R.drawable.relation_103,
            R.drawable.relation_104,
            R.drawable.relation_105, R.drawable.relation_106, R.drawable.relation_107,
            R.drawable.relation_108,
            R.drawable.relation_109, R.drawable.relation_110, R.drawable.relation_111,
            R.drawable.relation_112,
            R.drawable.relation_113,
        };
        String[] names={getResources().getString(R.string.relation_8),getResources().getString(R.string.relation_9),
                getResources().getString(R.string.relation_10),getResources().getString(R.string.relation_11),
                getResources().getString(R.string.relation_12),getResources().getString(R.string.relation_13),
                getResources().getString(R.string.relation_14),getResources().getString(R.string.relation_15),
                getResources().getString(R.string.relation_16),getResources().getString(R.string.relation_17),
                getResources().getString(R.string.relation_18),getResources().getString(R.string.relation_19),
                getResources().getString(R.string.relation_20),getResources().getString(R.string.relation_21),
                getResources().getString(R.string.relation_22),getResources().getString(R.string.relation_23)
        };
        HashMap<String, Object> h;
        for (int i = 0; i <= 15; i++) {
            h = new HashMap<String, Object>();
            h.put("imgHead", imgIds[i]);
            h.put("relationDetail", names[i]);
            // Initial radio image only; getView sets the real one from selectedAttri.
            h.put("selected", R.drawable.radio_bt_00);
            relationItems.add(h);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A null result returns before super.onActivityResult is called.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // Request 1 with result 1 replies with code 2, adding selectedAttri to the
                    // returned intent.
                    case 1:
                        data.putExtra("attri", selectedAttri);
                        setResult(2, data);
                        finish();
                        break;
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.phone_white_list_other_relationship_set);
        app = (BralalorApp) this.getApplication();
        focusWatch = ((BralalorApp) this.getApplication()).getCurUser()
                .getFocusWatch();
        takenAttris = new ArrayList();
        Intent intent = this.getIntent();
        // Both start from the same incoming value; only selectedAttri changes on a tap.
        originalAttri = selectedAttri = intent.getIntExtra("attri", -1);
        number = intent.getStringExtra("number");
        subNumber = intent.getStringExtra("sub_number");

        // Contacts are stored as a JSON string under the watch eid plus "device_contact", with
        // null as the default when nothing is stored.
        String json = myApp.getStringValue(focusWatch.getEid() + "device_contact", null);
        ArrayList<PhoneNumber> list = CloudBridgeUtil.parseContactListFromJsonStr(json);
        for (int i = 0, count = list.size(); i < count; i++) {
            PhoneNumber num = list.get(i);
            // Contacts of type 2 do not reserve a relation.
            if (num.contactType != 2) {
                takenAttris.add(num.attri);
            }
        }

        relationItems = new ArrayList();
        adapter = new RelationshipListAdapter(this, relationItems,
                R.layout.relationship_list_item, new String[] {
                        "imgHead", "relationDetail", "selected"
                }, new int[] {
                        R.id.relaiton_avatar, R.id.relaiton_name, R.id.iv_selected
                });
        relationList = (ListView) findViewById(R.id.relation_list);
        relationList.setAdapter(adapter);
        relationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions map to relation attributes starting at 8
                if (takenAttris.contains(position + 8)
                        && position + 8 != originalAttri) {
                    return;
                }
                selectedAttri = position + 8;
                Intent i = new Intent();
                i.putExtra("attri", selectedAttri);
                setResult(RESULT_OK, i);
                finish();

            }

        });
        initView();
    }

    /**
     * Keeps its own references to the items and context because getView needs each row's imgHead
     * id and a context for masking.
     */
    private class RelationshipListAdapter extends SimpleAdapter {
        public RelationshipListAdapter(Context context, List<? extends Map<String, ?>> items,
                int resource, String[] from, int[] to) {
            super(context, items, resource, from, to);
            this.items=items;
            this.context=context;
        }

        private List items;
        private Context context;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView imageView = (ImageView) view.findViewById(R.id.relaiton_avatar);
            // Replaces whatever SimpleAdapter bound to the avatar with the masked version of the
            // row's imgHead drawable.
            ImageUtil.setMaskImage(context,imageView,getResources().getDrawable(((Integer)((Map)items.get(position)).get("imgHead")).intValue()));
            if (selectedAttri == position + 8) {
                view.findViewById(R.id.iv_selected).setBackgroundResource(
                        R.drawable.radio_bt_11);
            } else {
                view.findViewById(R.id.iv_selected).setBackgroundResource(
                        R.drawable.radio_bt_00);
            }
            // relations already used by other contacts are covered
            if (takenAttris.contains(position + 8) && position + 8 != originalAttri) {
                view.findViewById(R.id.cover).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
