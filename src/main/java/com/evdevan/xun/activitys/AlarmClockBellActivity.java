package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralalor.client.R;
import com.welderex.wear.PrefKeys;

/**
 * Picks the bell of an alarm. Gets the current bell (1..3) in PrefKeys.ALARM_BELL and returns the chosen one the
 * same way with result code 3, which AlarmClockAddActivity reads. Bell 2 is the family's recorded voice: choosing it
 * opens AlarmCustomRecord, which records it and keeps it for the watch as "GP/<family>/ALARM_RING/2".
 */
public class AlarmClockBellActivity extends NormalActivity {
    private static final int[] BELLS = {R.string.alarm_bell_1, R.string.alarm_bell_2, R.string.alarm_bell_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = new String[BELLS.length];
        for (int i = 0; i < BELLS.length; i++) {
            names[i] = getString(BELLS[i]);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int current = getIntent().getIntExtra(PrefKeys.ALARM_BELL, 1);
        if (current >= 1 && current <= BELLS.length) {
            list.setItemChecked(current - 1, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(PrefKeys.ALARM_BELL, position + 1);
                if (position + 1 == 2) {
                    startActivity(new Intent(AlarmClockBellActivity.this, AlarmCustomRecord.class));
                }
                setResult(3, data);
                finish();
            }
        });
        setContentView(list);
    }
}
