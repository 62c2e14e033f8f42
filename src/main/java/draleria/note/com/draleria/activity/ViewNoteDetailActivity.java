/*
 * Shows one note handed in through the launching intent: its title, its content and, when it has a
 * reminder, the reminder's date, time and alarm icon. onCreate finds the views and wires the
 * buttons before it reads the note. The edit button opens AddNoteActivity1 and waits for a result,
 * and onActivityResult redraws the screen from the note that comes back. The item field is the
 * note every button acts on, so it is replaced when an edit returns. Deleting removes the note,
 * and its reminder where one may exist, from the database and then closes the screen.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

public class ViewNoteDetailActivity extends Activity {

    TextView tv_title, tv_content, tv_time_reminder, tv_date_reminder;
    View layout_title, layout_reminder;
    ImageView img_back, img_edit, img_delete, img_remider;
    /**
     * Created in initView, so it is null until that method has run.
     */
    DataBaseWrapper dataBaseWrapper;
    /**
     * The edit and delete handlers read this field when clicked, not when wired, so they act on
     * any note swapped in by onActivityResult.
     */
    NoteItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);
        // initView must run first, because setEvent attaches listeners to the views it finds and
        // the reminder lookup below needs the database wrapper it creates.
        initView();
        setEvent();
        Intent intent = getIntent();
        // The caller must put a Serializable NoteItem under the "noteItem" key; with no extras at
        // all, getExtras() returns null and this line throws.
        item = (NoteItem) intent.getExtras().getSerializable("noteItem");
        tv_content.setText(item.getContentList());
        tv_title.setText(item.getTitle());

        if (item.isReminder()) {
            // On first display the reminder is read from the database by the note's id.
            // onActivityResult instead uses the reminder carried inside the returned note.
            ReminderModel reminderModel = dataBaseWrapper.getReminderWithParent(item.getId());
            // The stored month is shown plus one and nothing is zero-padded, so a stored day 3 and
            // month 4 display as 3/5/ followed by the year.
            tv_date_reminder.setText(reminderModel.getDay() + "/" + (reminderModel.getMonth() + 1) + "/" + reminderModel.getYear());
            // Minutes are not padded either: hour 9 and minute 5 display as 9:5.
            tv_time_reminder.setText(reminderModel.getHour() + ":" + reminderModel.getMinute());
            if (reminderModel.isAlarm()) {
                img_remider.setImageResource(R.mipmap.bell_lag_black_icon);
            } else {
                img_remider.setImageResource(R.mipmap.none_bell_black_icon);
            }
        } else {
            // A note without a reminder hides the whole reminder block rather than showing empty
            // fields.
            layout_reminder.setVisibility(View.GONE);
        }

    }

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
                Intent i = new Intent(ViewNoteDetailActivity.this, AddNoteActivity1.class);
                i.putExtra("noteItem", item);
                // Request code 1 is the one onActivityResult checks, and startFrom 2 is passed to
                // the edit screen unchanged.
                i.putExtra("startFrom", 2);

                startActivityForResult(i, 1);
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ViewNoteDetailActivity.this)
                        .setMessage("Are you want to delete this note?")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dataBaseWrapper.deleteNoteId(item.getId());
                                // A reminder row may exist under either flag, so both trigger the
                                // extra delete. Any exception it throws is swallowed, so the
                                // screen still closes.
                                if (item.isReminder() || item.isIncalender()) {
                                    try {
                                        dataBaseWrapper.deleteReminder(item.getId());
                                    } catch (Exception ex) {

                                    }
                                }
                                // Finishes this screen after the delete without setting a result
                                // for the caller.
                                onBackPressed();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with any other request code, or without RESULT_OK, leaves the screen and the
        // item field unchanged.
        if (requestCode == 1){
            if (resultCode == RESULT_OK){
                // This local shadows the field until the assignment at the end of the block.
                NoteItem item = (NoteItem) data.getSerializableExtra("noteItem");
                tv_content.setText(item.getContentList());
                tv_title.setText(item.getTitle());

                if (item.isReminder()) {
                    // The block must be made visible again, because onCreate hides it when the
                    // original note had no reminder.
                    layout_reminder.setVisibility(View.VISIBLE);
                    ReminderModel reminderModel = item.getReminderModel();
                    tv_date_reminder.setText(reminderModel.getDay() + "/" + (reminderModel.getMonth() + 1) + "/" + reminderModel.getYear());
                    tv_time_reminder.setText(reminderModel.getHour() + ":" + reminderModel.getMinute());
                    if (reminderModel.isAlarm()) {
                        img_remider.setImageResource(R.mipmap.bell_lag_black_icon);
                    } else {
                        img_remider.setImageResource(R.mipmap.none_bell_black_icon);
                    }
                } else {
                    layout_reminder.setVisibility(View.GONE);
                }
                // Without this, later edits and deletes would act on the note that opened the
                // screen rather than the edited one.
                this.item = item;
            }
        }
    }

    private void initView() {
        layout_reminder = findViewById(R.id.activity_view_note_layout_reminder);
        tv_date_reminder = findViewById(R.id.layout_infor_remidner_tv_date_remidner);
        tv_time_reminder = findViewById(R.id.layout_infor_remidner_tv_time_remidner);
        tv_content = findViewById(R.id.activity_view_note_tv_content);
        tv_title = findViewById(R.id.activity_view_note_tv_title);
        img_back = findViewById(R.id.activity_view_note_img_back);
        img_edit = findViewById(R.id.activity_view_note_edt_edit);
        layout_title = findViewById(R.id.activity_view_note_layout_title);
        // The title bar takes its background from the shared Global.color_ui resource.
        layout_title.setBackgroundResource(Global.color_ui);
        img_delete = findViewById(R.id.activity_view_note_img_delete);
        img_remider = findViewById(R.id.layout_infor_remidner_image_alarm);
        dataBaseWrapper = new DataBaseWrapper(ViewNoteDetailActivity.this);
        // An ad is requested only when Global.isNetwork reports a connection. The view is made
        // visible only once onAdLoaded fires.
        if (Global.isNetwork(ViewNoteDetailActivity.this)) {
            final AdView mAdView = findViewById(R.id.ad_activity_main);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Without a connection the ad view is set to GONE, so it takes no space in the layout.
            AdView mAdView = findViewById(R.id.ad_activity_main);
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
