/*
 * Lets the user pick one of sixteen fixed relations for a family number on the current watch, then
 * hands the choice to WhitePhoneNumberSet. onCreate reads the incoming attribute, number and
 * sub-number from the intent and loads the watch's stored contacts to collect attributes already
 * in use. It then builds the adapter over an empty list, which initViews fills. The adapter marks
 * the row whose attribute equals selectedAttri and covers rows taken by other contacts. When the
 * next screen returns result 1 with data, the chosen attribute is added to that data and passed
 * back with result 2.
 */
package com.bralalor.client.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.client.BralalorApp;
import com.bralalor.client.R;
import com.bralalor.client.beans.Contact;
import com.bralalor.client.beans.Watch;
import com.bralalor.client.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhitePhoneListOtherRelationshipSet extends NormalActivity implements View.OnClickListener {

    // setValue
    private Watch userSession;
    // end

    // adpter
    private RelationListAdapter relationAdapter;
    // end

    // resource
    ArrayList<HashMap<String, Object>> relationItems;
    private ListView relationList;
    private Button nextStepButton;
    private TextView titleView;

    // end

    int selectedAttri = -1;
    /**
     * A value of -1 means a new number is being added; otherwise it holds the attribute being
     * edited, which stays selectable even if occupied and also decides the title.
     */
    int originalAttri = -1;

    private View titleBackButton;
    /**
     * Holds the attributes of stored contacts, leaving out contacts of type 2; rows with these
     * attributes get a cover unless the attribute equals originalAttri.
     */
    ArrayList<Integer> occupiedAttris;
    private String number;
    private String subNumber;

    private BralalorApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_white_list_other_relationship_set);
        app = (BralalorApp) getApplication();

        userSession = app.getWatchManager().getCurrentWatch();
        occupiedAttris = new ArrayList<Integer>();

        Intent intent = getIntent();
        // Both fields start from the passed attribute, so when editing, the current relation is
        // preselected; a missing extra gives -1, which means add mode.
        originalAttri = selectedAttri = intent.getIntExtra("attri", -1);
        number = intent.getStringExtra("number");
        subNumber = intent.getStringExtra("sub_number");
        occupiedAttris = new ArrayList<Integer>();

        // Contacts are stored per watch, under a key made of the watch id followed by
        // "device_contact".
        String contacts = AppContext.getStringValue(
                userSession.getId() + "device_contact", null);
        ArrayList<Contact> cArrayList = MessageUtil.parseContactList(contacts);
        int size = cArrayList.size();
        for (int i = 0; i < size; i++) {
            Contact contact = cArrayList.get(i);
            // Contacts of type 2 do not block a relation, so their attributes stay free.
            if (contact.type != 2) {
                occupiedAttris.add(contact.attri);
            }
        }
        // This list is shared with the adapter and stays empty until initViews fills it, so the
        // list shows no rows before then.
        relationItems = new ArrayList<HashMap<String, Object>>();

        // setAdapter
        relationAdapter = new RelationListAdapter(this, relationItems,
                R.layout.relationship_list_item, new String[] { "imgHead",
                        "relationDetail", "selected" },
                new int[] { R.id.relaiton_avatar, R.id.relaiton_name,
                        R.id.iv_selected });

        relationList = (ListView) findViewById(R.id.relation_list);
        relationList.setAdapter(relationAdapter);
        relationList.setOnItemClickListener(new RelationItemClickListener(
                this));
        // end

        initViews();
    }

    private class RelationListAdapter extends SimpleAdapter {

        public RelationListAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // list positions map to relation attributes starting at 8
            if (selectedAttri == position + 8) {
                view.findViewById(R.id.iv_selected).setBackgroundResource(
                        R.drawable.radio_bt_1);
            } else {
                view.findViewById(R.id.iv_selected).setBackgroundResource(
                        R.drawable.radio_bt_0);
            }
            // Example: with occupied attributes {9} and originalAttri 9, row 1 (attribute 9) stays
            // uncovered so the current relation can be kept; with originalAttri -1 the same row is
            // covered.
            if (occupiedAttris.contains(position + 8) == true
                    && position + 8 != originalAttri) {
                view.findViewById(R.id.cover).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.cover).setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    private void initViews() {
        // title controller
        titleBackButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleBackButton.setOnClickListener(this);
        // end

        // controller
        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);

        // title
        titleView = (TextView) findViewById(R.id.tv_title);
        // The chosen title is also forwarded to the next screen as the "title" extra.
        if (originalAttri == -1) {
            titleView.setText(getText(R.string.add_family_number));
        } else {
            titleView.setText(getText(R.string.modify_family_number));
        }

        // end

        // setData
        int relationDetailTable[] = new int[] {
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_8, R.drawable.relation_9,
                R.drawable.relation_8, R.drawable.relation_9 };

        // These names line up by index with relationDetailTable, and index i becomes attribute i +
        // 8, so row 0 is attribute 8 and row 15 is attribute 23.
        String titleTable[] = new String[] { "伯伯", "伯母", "叔叔", "婶婶", "姑父",
                "姑妈", "姨夫", "姨妈", "舅舅", "舅妈", "干爸", "干妈", "哥哥", "姐姐", "弟弟",
                "妹妹" };
        // The bound of 15 covers all 16 entries of both tables; a table with a different length
        // would need this bound changed.
        for (int i = 0; i <= 15; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("imgHead", relationDetailTable[i]);
            item.put("relationDetail", titleTable[i]);
            // This initial value is overridden in getView, which sets the radio background from
            // selectedAttri.
            item.put("selected", R.drawable.radio_bt_0);
            relationItems.add(item);
            relationAdapter.notifyDataSetChanged();
        }
        // end setData
    }

    @Override
    public void onClick(View v) {
        // title
        if (titleBackButton == v) {
            finish();
        }
        // end

        // Controller
        if (nextStepButton == v) {
            // Nothing happens while no relation is chosen, since -1 means no selection.
            if (selectedAttri != -1) {
                Intent intent = new Intent();
                intent.setClass(this, WhitePhoneNumberSet.class);
                intent.putExtra("title", titleView.getText()
                        .toString());
                intent.putExtra("attri", selectedAttri);
                intent.putExtra("number", number);
                if (subNumber != null) {
                    intent.putExtra("sub_number", subNumber);
                }
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        }
        // end
    }

    // activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without data are ignored.
        if (data != null) {
            if (requestCode == 1 && resultCode == 1) {
                // Adds the chosen relation to the returned data so the caller gets the number
                // details and the relation together, then this screen closes with result 2.
                data.putExtra("attri", selectedAttri);
                setResult(2, data);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    // end activity result
}
