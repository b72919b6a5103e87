package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks what a watch contact is called (started by AddCallMemberActivity for result 1 with the
 * contact's "attri" and "nickname"): one of the relations 0 to 7, "other" (relations 8 to 23 in
 * WhitePhoneListOtherRelationshipSet) or a custom name. It answers RESULT_OK with "attri"
 * (1000 for a custom name) and, for a custom name, "nickname"; the caller names a preset
 * relation from its attri.
 */
public class WhitePhoneListRelationshipSet extends NormalActivity {
    private static final int OTHER_ROW = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_white_list_other_relationship_set);
        ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.group_nickname));
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        final int attri = getIntent().getIntExtra("attri", -1);
        int[] heads = {R.drawable.relation_0, R.drawable.relation_1, R.drawable.relation_2, R.drawable.relation_3,
                R.drawable.relation_4, R.drawable.relation_5, R.drawable.relation_6, R.drawable.relation_7,
                R.drawable.relation_other, R.drawable.relation_custom};
        int[] names = {R.string.relation_0, R.string.relation_1, R.string.relation_2, R.string.relation_3,
                R.string.relation_4, R.string.relation_5, R.string.relation_6, R.string.relation_7,
                R.string.relation_other, R.string.relation_custom};
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < heads.length; i++) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("imgHead", heads[i]);
            row.put("relationDetail", getString(names[i]));
            boolean selected = i < OTHER_ROW ? attri == i : i == OTHER_ROW ? attri >= 8 && attri < 24 : attri >= 1000;
            row.put("selected", selected ? R.drawable.radio_bt_1 : R.drawable.radio_bt_0);
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.relation_list);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.relationship_list_item,
                new String[]{"imgHead", "relationDetail", "selected"},
                new int[]{R.id.relaiton_avatar, R.id.relaiton_name, R.id.iv_selected}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < OTHER_ROW) {
                    answer(position, null);
                } else if (position == OTHER_ROW) {
                    startActivityForResult(new Intent(WhitePhoneListRelationshipSet.this,
                            WhitePhoneListOtherRelationshipSet.class).putExtra("attri", attri), 1);
                } else {
                    DialogUtil.createInputDialog(WhitePhoneListRelationshipSet.this, 0, 0,
                            getString(R.string.relation_custom), null,
                            attri >= 1000 ? getIntent().getStringExtra("nickname") : null, null,
                            null, getString(R.string.cancel),
                            (v, text) -> { if (text != null && text.trim().length() > 0) answer(1000, text.trim()); },
                            getString(R.string.confirm)).show();
                }
            }
        });
    }

    private void answer(int attri, String nickname) {
        Intent data = new Intent().putExtra("attri", attri);
        if (nickname != null) data.putExtra("nickname", nickname);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            answer(data.getIntExtra("attri", -1), null);
        }
    }
}
