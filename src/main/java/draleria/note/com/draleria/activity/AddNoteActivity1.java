/*
 * Provides the note editor screen, which either creates a note, edits an existing one, or creates
 * a note for a day picked on a calendar, chosen by the "startFrom" extra (1, 2 or 3). onCreate
 * builds the views, fills them from the extras and only then attaches the listeners. The add
 * button writes through DataBaseWrapper: the note row is saved first, then a ReminderModel row
 * that points to the note's id. That reminder row is built by getUpdateReminder from the pickers,
 * the switches and the tone picked in the ringtone picker. onBackPressed hands the saved or edited
 * note back to the caller as the activity result.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.adapter.NoteAdapter;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

/**
 * Colour buttons are routed to onClick here, while every other view gets an anonymous listener in
 * setEvent.
 */
public class AddNoteActivity1 extends Activity implements View.OnClickListener {

    DataBaseWrapper dbWrapper;
    EditText edt_title, edt_content;
    Button btn_cancel, btn_add, btn_green, btn_orange, btn_blue, btn_red, btn_grey, btn_violet;
    ImageView img_back;
    View layout_color, layout_bottom, layout_title, layout_reminder, include, layout_choose_date_time;
    TimePicker time_picker;
    DatePicker date_picker;
    Switch sw_reminder, sw_alarm;
    EditText tv_tone;
    /**
     * Id of the reminder loaded in edit mode, put back on the rebuilt reminder so the stored row
     * keeps its id.
     */
    int id_reminder;

    /**
     * typeStartFrom is the screen mode: 1 add, 2 update, 3 add from a calendar day. The default 1
     * stays in force when reading the extras throws.
     */
    int color = NoteAdapter.GREEN, typeStartFrom = 1;
    CalendarDay calendar = null, calendarDay;
    NoteItem noteItem, noteNew = null;
    ReminderModel reminderModel = null;
    /**
     * Set while the soft keyboard is judged open, so the panels are shown again only once when it
     * closes, not on every layout pass.
     */
    boolean isOpened = false;
    /**
     * Ringtone URI as a string, or null for no tone. It comes from the saved reminder in edit mode
     * or from the picker result.
     */
    String alarm_tone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);

        // Views must be bound before the extras are copied into them below.
        initView();
        setListenerToRootView();
        // A missing extras bundle throws here and the empty catch swallows it. The screen then
        // stays in add mode with default values, and setEvent still runs because it sits outside
        // the try.
        try {
            Intent intent = getIntent();
            typeStartFrom = intent.getExtras().getInt("startFrom");
            if (typeStartFrom == 2) { //update
                // In update mode the caller passes the note to edit, as a Serializable, under
                // "noteItem".
                calendar = intent.getExtras().getParcelable("calendarDay");
                noteItem = (NoteItem) intent.getExtras().getSerializable("noteItem");
                btn_add.setText("Update");
                edt_title.setText(noteItem.getTitle());
                edt_content.setText(noteItem.getContentList());
                if(noteItem.isReminder()) {
                    sw_reminder.setChecked(true);
                    // Listeners are not attached yet, so checking the switch does not reveal the
                    // date/time panel by itself; it is made visible by hand.
                    layout_choose_date_time.setVisibility(View.VISIBLE);
                    reminderModel = noteItem.getReminderModel();
                    id_reminder = reminderModel.getId();
                    // The month goes back into DatePicker.updateDate unchanged because it was
                    // stored from DatePicker.getMonth, so the 0-based value makes the round trip
                    // intact.
                    calendar =  new CalendarDay(reminderModel.getYear(), reminderModel.getMonth(), reminderModel.getDay());
                    date_picker.updateDate(reminderModel.getYear(), reminderModel.getMonth(), reminderModel.getDay());
                    // Both AM_PM values restore the same stored hour. getUpdateReminder saves the
                    // 0–23 hour from getCurrentHour, so the picker gets that hour back as it was.
                    if (reminderModel.getAM_PM() == 1) {
                        time_picker.setCurrentHour(reminderModel.getHour());
                        time_picker.setCurrentMinute(reminderModel.getMinute());
                    } else if (reminderModel.getAM_PM() == 2) {
                        time_picker.setCurrentHour(reminderModel.getHour());
                        time_picker.setCurrentMinute(reminderModel.getMinute());
                    }
                    // RingtoneManager may return null for a URI it cannot resolve, in which case
                    // "None" is shown while alarm_tone still keeps the saved URI.
                    if(reminderModel.getAlarmTone() != null) {
                        alarm_tone = reminderModel.getAlarmTone();
                        Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(reminderModel.getAlarmTone()));
                        tv_tone.setText(ringtone != null ? ringtone.getTitle(this) : "None");
                    }
                    else {
                        tv_tone.setText("None");
                    }
                    // Same as the reminder switch: the tone field is shown by hand because the
                    // alarm switch listener does not exist yet.
                    if(reminderModel.isAlarm()){
                        sw_alarm.setChecked(true);
                        tv_tone.setVisibility(View.VISIBLE);
                    }
                }

                // Each case clears all ticks, then ticks and selects the saved colour. An unknown
                // colour falls to default, which keeps the green tick and GREEN from initView.
                switch (noteItem.getColor()) {
                    case NoteAdapter.GREEN:
                        updateButton();
                        color = NoteAdapter.GREEN;
                        btn_green.setText(getText(R.string.tick));
                        break;
                    case NoteAdapter.ORANGE:
                        updateButton();
                        color = NoteAdapter.ORANGE;
                        btn_orange.setText(getText(R.string.tick));
                        break;
                    case NoteAdapter.BLUE:
                        updateButton();
                        color = NoteAdapter.BLUE;
                        btn_blue.setText(getText(R.string.tick));
                        break;
                    case NoteAdapter.RED:
                        updateButton();
                        color = NoteAdapter.RED;
                        btn_red.setText(getText(R.string.tick));
                        break;
                    case NoteAdapter.GREY:
                        updateButton();
                        color = NoteAdapter.GREY;
                        btn_grey.setText(getText(R.string.tick));
                        break;
                    case NoteAdapter.VIOLET:
                        updateButton();
                        color = NoteAdapter.VIOLET;
                        btn_violet.setText(getText(R.string.tick));
                        break;
                    default:
                        break;
                }
            } else if (typeStartFrom == 3) {
                // Calendar mode passes the tapped day. It presets the date picker and later dates
                // the placeholder reminder when no reminder is set.
                calendarDay = intent.getExtras().getParcelable("calendarDay");
                date_picker.updateDate(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
            }

        } catch (Exception e) {

        }
        // Listeners are attached after the fields are filled, so the programmatic setChecked calls
        // above never fire them.
        setEvent();
    }

    private void setEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reads title and content, then branches on typeStartFrom. Each branch writes to the
        // database and closes the screen through onBackPressed.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edt_title.getText().toString();
                String content = edt_content.getText().toString();

                if (typeStartFrom == 1) { //add
                    // Creation timestamp string, formatted in the device's default locale.
                    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy, HH:mm");
                    String date = df.format(Calendar.getInstance().getTime());
                    boolean isReminder = sw_reminder.isChecked();
                    // The reminder switch value goes into both of the last two flags here;
                    // calendar mode below passes true for the last one instead.
                    noteNew = new NoteItem(0, 1, date, null, content, title, color, isReminder, isReminder);
                    // The note is inserted first because its returned row id becomes the
                    // reminder's parent id. The long is cast to int.
                    long id = dbWrapper.insertNote(noteNew);
                    if (isReminder) {
                        // The reminder is a fresh snapshot of the pickers and switches, attached
                        // to noteNew so the caller receives it in the result.
                        ReminderModel reminderModel = getUpdateReminder();
                        reminderModel.setParent_id((int)id);
                        noteNew.setReminderModel(reminderModel);
                        dbWrapper.insertReminder(reminderModel);
                    }
                    onBackPressed();
                } else {
                    if (typeStartFrom == 2) { //update
                        noteItem.setTitle(title);
                        noteItem.setContentList(content);
                        noteItem.setColor(color);
                        // Four cases: reminder turned on for a note without one, kept on, turned
                        // off, or never on.
                        if (sw_reminder.isChecked()) {
                            // Switching a reminder on: if the note is already flagged in the
                            // calendar, its existing reminder row is overwritten by parent id;
                            // otherwise the note is flagged and a new row is inserted. Any
                            // exception aborts the rest of this branch silently, yet the screen
                            // still closes.
                            if(!noteItem.isReminder()) {
                                try {
                                    reminderModel = getUpdateReminder();
                                    noteItem.setIsReminder(true);
                                    reminderModel.setParent_id(noteItem.getId());
                                    dbWrapper.updateNote(noteItem);
                                    if (noteItem.isIncalender()) {
                                        noteItem.setReminderModel(reminderModel);
                                        dbWrapper.updateReminderWithParentId(noteItem.getId(), reminderModel);

                                    } else {
                                        noteItem.setIsIncalender(true);
                                        dbWrapper.updateNote(noteItem);
                                        noteItem.setReminderModel(reminderModel);
                                        dbWrapper.insertReminder(reminderModel);
                                    }
                                } catch (Exception ex) {

                                }

                            }else {
                                // The reminder was already on. It is rebuilt from the current
                                // picker values under the saved id_reminder and written over the
                                // old row by parent id; reminderModel was set in onCreate when the
                                // note had a reminder.
                                noteItem.setIsReminder(true);
                                dbWrapper.updateNote(noteItem);
                                if(reminderModel != null) {
                                    reminderModel = getUpdateReminder();
                                    reminderModel.setId(id_reminder);
                                    noteItem.setReminderModel(reminderModel);
                                    dbWrapper.updateReminderWithParentId(noteItem.getId(), reminderModel);
                                }
                            }
                        } else {
                            // Turning the reminder off clears both flags and deletes the reminder,
                            // passing the note's id. A note that never had a reminder only gets
                            // its text and colour saved.
                            if (noteItem.isReminder()) {
                                noteItem.setIsReminder(false);
                                noteItem.setIsIncalender(false);
                                dbWrapper.updateNote(noteItem);
                                dbWrapper.deleteReminder(noteItem.getId());
                            } else {
                                dbWrapper.updateNote(noteItem);
                            }
                        }
                        onBackPressed();
                    } else {//add in Calender
                        // Calendar mode: the note is always flagged as in the calendar, whether or
                        // not a reminder is set.
                        boolean isReminder = sw_reminder.isChecked();
                        SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy, HH:mm");
                        String date = df.format(Calendar.getInstance().getTime());
                        noteNew = new NoteItem(0, 1, date, null, content, title, color, isReminder, true);
                        long id = dbWrapper.insertNote(noteNew);
                        if (isReminder) {
                            reminderModel = getUpdateReminder();
                            reminderModel.setParent_id((int)id);
                            dbWrapper.insertReminder(reminderModel);
                        }
                        else {
                            // With no reminder, a row is still stored so the note is tied to the
                            // tapped day: that day at 00:00, with reminder and alarm off and the
                            // parent id of the new note.
                            reminderModel = new ReminderModel();
                            reminderModel.setParent_id((int) id);
                            reminderModel.setMinute(0);
                            reminderModel.setHour(0);
                            reminderModel.setDay(calendarDay.getDay());
                            reminderModel.setMonth(calendarDay.getMonth());
                            reminderModel.setYear(calendarDay.getYear());
                            reminderModel.setIsAlarm(false);
                            reminderModel.setIsReminder(false);
                            dbWrapper.insertReminder(reminderModel);
                        }
                        onBackPressed();
                    }
                }
            }
        });

        // Only toggles the visibility of the date/time panel. The reminder data is read from the
        // pickers when the add button is pressed.
        sw_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    layout_choose_date_time.setVisibility(View.VISIBLE);
                }else {
                    layout_choose_date_time.setVisibility(View.GONE);
                }
            }
        });
        sw_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    tv_tone.setVisibility(View.VISIBLE);
                }else {
                    tv_tone.setVisibility(View.GONE);
                }
            }
        });

        // Opens the system ringtone picker with request code 1, which onActivityResult checks for.
        tv_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Binds views and sets defaults. It must run before anything reads these fields.
     */
    private void initView() {
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        edt_title = findViewById(R.id.activity_add_note_edt_title);
        edt_content = findViewById(R.id.activity_add_note_edt_content);
        // A Done action and no full-screen extract editor in landscape for the content field.
        edt_content.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        btn_cancel = findViewById(R.id.activity_add_note_btn_cancel);
        btn_add = findViewById(R.id.activity_add_note_btn_add);
        img_back = findViewById(R.id.activity_add_note_img_back);
        btn_green = findViewById(R.id.activity_add_note_btn_green);
        btn_orange = findViewById(R.id.activity_add_note_btn_orange);
        btn_blue = findViewById(R.id.activity_add_note_btn_blue);
        btn_red = findViewById(R.id.activity_add_note_btn_red);
        btn_grey = findViewById(R.id.activity_add_note_btn_grey);
        btn_violet = findViewById(R.id.activity_add_note_btn_violet);
        btn_green.setOnClickListener(this);
        btn_orange.setOnClickListener(this);
        btn_blue.setOnClickListener(this);
        btn_red.setOnClickListener(this);
        btn_grey.setOnClickListener(this);
        btn_violet.setOnClickListener(this);
        // Matches the default colour, NoteAdapter.GREEN.
        btn_green.setText(getText(R.string.tick));

        dbWrapper = new DataBaseWrapper(this);
        layout_title = findViewById(R.id.activity_add_note_layout_title);
        layout_bottom = findViewById(R.id.activity_add_note_layout_bottom);
        layout_color = findViewById(R.id.activity_add_note_layout_color);
        layout_title.setBackgroundResource(Global.color_ui);
        include = findViewById(R.id.include_activity_add_note);

        layout_reminder = findViewById(R.id.layout_reminder_sw);
        // sw_reminder and layout_reminder are looked up by the same id, so both refer to one view.
        sw_reminder = findViewById(R.id.layout_reminder_sw);
        layout_choose_date_time = findViewById(R.id.activity_add_note_layout_choose_time);
        // Hidden until the reminder switch is on, or until edit mode loads a note that has a
        // reminder.
        layout_choose_date_time.setVisibility(View.GONE);
        time_picker = findViewById(R.id.layout_choose_date_time_tp_time);
        date_picker = findViewById(R.id.layout_choose_date_time_dp_date);

        sw_alarm = findViewById(R.id.layout_choose_date_time_sw_alarm);
        tv_tone = findViewById(R.id.layout_choose_date_time_tv_ringtone);


    }

    /**
     * Shared handler for the six colour buttons: it stores the chosen NoteAdapter colour and moves
     * the tick to that button, so only one button shows a tick at a time.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_green) {
            color = NoteAdapter.GREEN;
            updateButton();
            btn_green.setText(getText(R.string.tick));
        } else if (v == btn_orange) {
            color = NoteAdapter.ORANGE;
            updateButton();
            btn_orange.setText(getText(R.string.tick));
        } else if (v == btn_blue) {
            color = NoteAdapter.BLUE;
            updateButton();
            btn_blue.setText(getText(R.string.tick));
        } else if (v == btn_red) {
            color = NoteAdapter.RED;
            updateButton();
            btn_red.setText(getText(R.string.tick));
        } else if (v == btn_grey) {
            color = NoteAdapter.GREY;
            updateButton();
            btn_grey.setText(getText(R.string.tick));
        } else if (v == btn_violet) {
            color = NoteAdapter.VIOLET;
            updateButton();
            btn_violet.setText(getText(R.string.tick));
        }
    }

    /**
     * Clears the tick from every colour button; callers then set it on the selected one.
     */
    private void updateButton() {
        btn_green.setText("");
        btn_orange.setText("");
        btn_blue.setText("");
        btn_red.setText("");
        btn_grey.setText("");
        btn_violet.setText("");
    }

    /**
     * Also used as the exit path after saving. In update mode the edited note is always returned
     * with RESULT_OK, even when the user cancels.
     */
    @Override
    public void onBackPressed() {
        if(typeStartFrom == 2) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("noteItem", noteItem);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }else if(typeStartFrom == 1 && noteNew != null){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("noteNew", noteNew);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        // Runs after finish() as well; the result already set is kept.
        super.onBackPressed();
    }

    //keyboard: hides the bottom panels while the soft keyboard is shown
    public void setListenerToRootView() {
        // The content view is measured against the window's root view to detect the keyboard,
        // since Android gives no direct keyboard-visibility callback.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The difference is the screen height covered by system bars and, when
                        // open, the keyboard. For example, a root height of 1920 and a content
                        // height of 1100 give 820.
                        int heightDiff = activityRootView.getRootView().getHeight()
                                - activityRootView.getHeight();
                        // A difference over 100 pixels is taken to mean the keyboard is up. The
                        // bottom bar, colour row and included panel are then hidden.
                        if (heightDiff > 100) {
                            layout_bottom.setVisibility(View.GONE);
                            layout_color.setVisibility(View.GONE);
                            include.setVisibility(View.GONE);
                            isOpened = true;
                        }
                        else if (isOpened) {
                            layout_bottom.setVisibility(View.VISIBLE);
                            layout_color.setVisibility(View.VISIBLE);
                            include.setVisibility(View.VISIBLE);
                            isOpened = false;
                        }
                    }
                });
    }

    /**
     * Builds a new ReminderModel from the current UI state; it carries no id or parent id, and
     * callers set those.
     */
    private ReminderModel getUpdateReminder() {
        ReminderModel reminderModel = new ReminderModel();
        reminderModel.setDay(date_picker.getDayOfMonth());
        // The month is 0-based, as DatePicker returns it.
        reminderModel.setMonth(date_picker.getMonth());
        reminderModel.setYear(date_picker.getYear());
        reminderModel.setHour(time_picker.getCurrentHour());
        reminderModel.setMinute(time_picker.getCurrentMinute());
        // getCurrentHour is 0–23, so hour 9 gives 1 and hour 15 gives 2.
        reminderModel.setAM_PM(time_picker.getCurrentHour() < 12 ? 1 : 2);
        reminderModel.setIsReminder(sw_reminder.isChecked());
        reminderModel.setIsAlarm(sw_alarm.isChecked());
        // The tone picked on this screen, or the saved one when editing; null when there is none.
        reminderModel.setAlarmTone(alarm_tone);
        reminderModel.setIsFinish(false);
        return reminderModel;
    }

    /**
     * Handles the ringtone picker (request code 1) and stores the chosen URI in alarm_tone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            try {
                // Cancelling the picker leaves data null, and choosing no tone leaves the URI
                // extra null. Either one throws here and lands in the catch.
                alarm_tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
                Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(alarm_tone));
                tv_tone.setText(ringtone.getTitle(this));
            }catch (Exception ex){
                // Any failure shows "None" and clears alarm_tone, so an earlier choice is dropped
                // as well.
                tv_tone.setText("None");
                alarm_tone = null;
            }
        }
    }
}
