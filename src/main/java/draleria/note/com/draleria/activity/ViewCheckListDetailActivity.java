/*
 * Shows one checklist note passed in as the "noteItem" extra: its title, its items in a list, and,
 * when it has a reminder, the reminder's date, time and alarm icon. The edit button opens
 * AddCheckListActivity1 with startFrom 2, and a RESULT_OK reply carrying an updated note redraws
 * the screen and replaces the held note, so later edits and deletes act on it. Delete asks for
 * confirmation, then removes the note, its checklist rows and, for reminder or calendar notes, its
 * reminder through DataBaseWrapper, and leaves the screen. A banner ad is requested only when
 * Global reports a network.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.adapter.ViewCheckListAdapter;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

/**
 * The current note is kept in item, and both the edit and the delete handlers read that field when
 * clicked.
 */
public class ViewCheckListDetailActivity extends Activity {
    ImageView img_back, img_delete, img_edit, img_remider;
    TextView tv_title, tv_date_reminder, tv_time_reminder;
    ListView lv_check_list;
    ViewCheckListAdapter adapter;
    ArrayList<CheckListItem> checkListItems;
    NoteItem item;
    View layout_reminder, layout_title;
    DataBaseWrapper dataBaseWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_check_list);
        initView();
        Intent intent = getIntent();
        // getExtras and the cast expect the note to have been passed as a Serializable under
        // "noteItem".
        item = (NoteItem) intent.getExtras().getSerializable("noteItem");
        tv_title.setText(item.getTitle() + "");
        checkListItems = item.getCheckList();
        adapter = new ViewCheckListAdapter(ViewCheckListDetailActivity.this, checkListItems);
        lv_check_list.setAdapter(adapter);
        if (item.isReminder()) {
            // On first display the reminder is read from the database by the note's id; after an
            // edit it comes from the returned note instead.
            ReminderModel reminderModel=dataBaseWrapper.getReminderWithParent(item.getId());
            // The month is shown plus one and no field is zero-padded: day 3 with month 0 gives
            // "3/1/" followed by the year, and hour 9 with minute 5 gives "9:5".
            tv_date_reminder.setText(reminderModel.getDay() + "/" + (reminderModel.getMonth() + 1) + "/" + reminderModel.getYear());
            tv_time_reminder.setText(reminderModel.getHour() + ":" + reminderModel.getMinute());
            if (reminderModel.isAlarm()){
                img_remider.setImageResource(R.mipmap.bell_lag_black_icon);
            }else{
                img_remider.setImageResource(R.mipmap.none_bell_black_icon);
            }

        } else {
            layout_reminder.setVisibility(View.GONE);
        }
        setEvent();
    }


    /**
     * Wires the back, edit and delete buttons; the handlers read item when clicked, not when they
     * are wired.
     */
    private void setEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewCheckListDetailActivity.this, AddCheckListActivity1.class);
                intent.putExtra("noteItem",item);
                intent.putExtra("startFrom", 2);
                // Request code 1 is the only code that onActivityResult handles.
                startActivityForResult(intent, 1);
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ViewCheckListDetailActivity.this)
                        .setMessage("Are you want to delete this note?")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The note row and its checklist rows are both removed by this id;
                                // the reminder is deleted only for notes flagged as reminder or
                                // in-calendar, and any exception from that delete is ignored so
                                // the screen still closes.
                                int id =item.getId();
                                dataBaseWrapper.deleteNoteId( id);
                                dataBaseWrapper.deleteCheckListIdParent( id);
                                if (item.isReminder()||item.isIncalender()){
                                    try {
                                        dataBaseWrapper.deleteReminder(item.getId());
                                    }catch (Exception ex){

                                    }

                                }
                                // Leaves without setting a result; the day list reloads on its
                                // request code whatever the result.
                                onBackPressed();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit updates the screen; any other result keeps the note already shown.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // This local copy shadows the field until the end of the block, where this.item takes
            // it.
            NoteItem item = (NoteItem) data.getSerializableExtra("noteItem");
            tv_title.setText(item.getTitle() + "");
            checkListItems = item.getCheckList();
            adapter = new ViewCheckListAdapter(ViewCheckListDetailActivity.this, checkListItems);
            lv_check_list.setAdapter(adapter);
            if (item.isReminder()) {
                // Made visible again because the reminder block may have been hidden earlier for a
                // note that had no reminder before the edit.
                layout_reminder.setVisibility(View.VISIBLE);
                ReminderModel reminderModel=item.getReminderModel();
                tv_date_reminder.setText(reminderModel.getDay() + "/" + (reminderModel.getMonth() + 1) + "/" + reminderModel.getYear());
                tv_time_reminder.setText(reminderModel.getHour() + ":" + reminderModel.getMinute());
                if (reminderModel.isAlarm()){
                    img_remider.setImageResource(R.mipmap.bell_lag_black_icon);
                }else{
                    img_remider.setImageResource(R.mipmap.none_bell_black_icon);
                }
            } else {
                layout_reminder.setVisibility(View.GONE);
            }
            this.item = item;
        }
    }

    private void initView() {
        layout_reminder = findViewById(R.id.activity_view_check_list_layout_reminder);
        tv_date_reminder = findViewById(R.id.layout_infor_remidner_tv_date_remidner);
        tv_time_reminder = findViewById(R.id.layout_infor_remidner_tv_time_remidner);
        img_back = findViewById(R.id.activity_view_checklist_img_back);
        tv_title = findViewById(R.id.activity_view_check_list_tv_title);
        lv_check_list = findViewById(R.id.activity_view_check_list_lv_check_list);
        img_edit = findViewById(R.id.activity_view_checklist_img_edit);
        layout_title = findViewById(R.id.activity_view_check_list_layout_title);
        layout_title.setBackgroundResource(Global.color_ui);
        img_delete = findViewById(R.id.activity_view_check_list_delete);
        img_remider=findViewById(R.id.layout_infor_remidner_image_alarm);
        dataBaseWrapper=new DataBaseWrapper(ViewCheckListDetailActivity.this);

        //load ad
        if (Global.isNetwork(ViewCheckListDetailActivity.this)) {
            final AdView mAdView = findViewById(R.id.ad_activity_main);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            AdView mAdView = findViewById(R.id.ad_activity_main);
            mAdView.setVisibility(View.GONE);
        }
    }
}
