/*
 * Lists the stored alarms and lets the user add a one-time alarm, delete one, or switch one on or
 * off, with each action going straight to NoticeAlarmManager. mAlarms is a copy of the stored list
 * that the adapter reads; refresh reloads it after every change and shows the empty text when it
 * holds nothing. Rows show the saved state because each handler calls refresh right after its
 * manager call.
 */
package com.iflytek.kuringalarmmanager.ui.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iflytek.kuringalarmmanager.entities.KuringAlarm;
import com.iflytek.kuringalarmmanager.manager.NoticeAlarmManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarms: each with its time, the time left (or "off") and a switch; the button adds one at a
 * time picked, a long press deletes one. Opening it marks the alarm entry of the "mine" tab seen.
 */
public class AlarmListActivity extends AnimationActivity {

    /**
     * Snapshot that list positions index into; only refresh replaces its contents.
     */
    private final List<KuringAlarm> mAlarms = new ArrayList<KuringAlarm>();
    private AlarmAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_activity);
        // Written with apply, so the flag is stored in the background without waiting.
        getSharedPreferences("sp_file_name", Context.MODE_PRIVATE).edit()
                .putBoolean("has_visit_weather_alarm", true).apply();
        ListView list = (ListView) findViewById(R.id.alarm_list);
        mEmptyView = (TextView) findViewById(R.id.alarm_list_empty);
        mAdapter = new AlarmAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current snapshot; returning true consumes the long
                // press.
                confirmDelete(mAlarms.get(position));
                return true;
            }
        });
        findViewById(R.id.alarm_list_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker starts at the current time in 24-hour form; the new alarm gets no
                // repeat days and no label, so it rings once and then turns off.
                new TimePickerDialog(AlarmListActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        NoticeAlarmManager.sManager.addAlarm(hourOfDay, minute, 0, null);
                        refresh();
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        });
        // Runs after mAdapter and mEmptyView are set, since refresh uses both.
        refresh();
    }

    private void confirmDelete(final KuringAlarm alarm) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alarm_list_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the captured id rather than by position, so it still hits the
                        // right alarm if the list was reloaded while the dialog was open.
                        NoticeAlarmManager.sManager.deleteAlarm(alarm.id);
                        refresh();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void refresh() {
        mAlarms.clear();
        mAlarms.addAll(NoticeAlarmManager.sManager.getAlarms());
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mAlarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class AlarmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlarms.size();
        }

        @Override
        public KuringAlarm getItem(int position) {
            return mAlarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mAlarms.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.alarm_list_item, parent, false);
            }
            // Recycled rows are rebound here; the time-left text is computed at bind time and
            // stays as it is until the row is bound again.
            final KuringAlarm alarm = mAlarms.get(position);
            ((TextView) convertView.findViewById(R.id.alarm_item_time)).setText(alarm.getTimeText());
            // Shows at most two units, starting from the largest one that is not zero, for example
            // days and hours; null means the alarm is off.
            CharSequence left = alarm.getTimeUntilNextAlarmMessage(2);
            ((TextView) convertView.findViewById(R.id.alarm_item_sub))
                    .setText(left != null ? left : getString(R.string.alarm_list_off));
            CheckBox box = (CheckBox) convertView.findViewById(R.id.alarm_item_switch);
            // Clears the old listener before setChecked, so binding a recycled row does not fire a
            // listener left from a different alarm and change that alarm.
            box.setOnCheckedChangeListener(null);
            box.setChecked(alarm.enabled);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NoticeAlarmManager.sManager.setEnabled(alarm.id, isChecked);
                    refresh();
                }
            });
            return convertView;
        }
    }
}
