/*
 * Screen for creating or editing a checklist note with a colour, an optional reminder date and
 * time, and an optional alarm tone. The "startFrom" extra picks the mode: 2 edits the passed
 * "noteItem", 1 creates a new note, and 3 creates one preset to the day in the "calendarDay"
 * extra. Items live in listCheckListNew, which the list adapter shows and the add and edit dialogs
 * change in place before notifying the adapter. insertData writes the note, its items and a
 * reminder row through DataBaseWrapper, then leaves through onBackPressed, which hands the saved
 * note back as the activity result.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.adapter.AddCheckListAdapter;
import draleria.note.com.draleria.adapter.NoteAdapter;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

/**
 * Serves as click listener only for the six colour buttons; every other view gets its own
 * anonymous listener in setEvent or initView.
 */
public class AddCheckListActivity1 extends Activity implements View.OnClickListener {

    Button btn_add_top, btn_add_bottom, btn_add;
    Button btn_cancel;
    /**
     * NoteAdapter colour constant saved with the note; starts as green to match the tick initView
     * puts on the green button.
     */
    int color = NoteAdapter.GREEN;

    ListView lv_list_item;
    AddCheckListAdapter adapter;
    Button btn_green, btn_orange, btn_blue, btn_red, btn_grey, btn_violet;

    EditText edt_title;
    /**
     * In edit mode this first refers to the note's own list; insertData later points it at
     * listCheckListNew before saving.
     */
    ArrayList<CheckListItem> listCheckList = new ArrayList<CheckListItem>();
    /**
     * Working list behind the adapter that onCreate installs; the add dialog inserts here and the
     * update dialog replaces entries by position.
     */
    ArrayList<CheckListItem> listCheckListNew = new ArrayList<CheckListItem>();
    DataBaseWrapper dbWrapper;
    /**
     * Launch mode read from the "startFrom" extra (1 new, 2 edit, 3 new from a calendar day);
     * onCreate, insertData and onBackPressed all branch on it.
     */
    private int typeStartFrom = 1;
    /**
     * Note under edit in mode 2; initView sets a blank NoteItem so it is not null in the other
     * modes.
     */
    NoteItem noteItem;

    /**
     * Set only by insertData in modes 1 and 3; onBackPressed returns it as the result only in mode
     * 1 and only once it is non-null.
     */
    NoteItem noteNew = null;
    ImageView img_back;

    View layout_bottom;
    /**
     * True while the layout listener judges the keyboard open, so the bottom bar is shown again
     * once per close rather than on every layout pass.
     */
    boolean isOpened = false;

    View layout_title;

    View layout_choose_date_time;
    TimePicker time_picker;
    DatePicker date_picker;

    Switch sw_alarm;
    EditText tv_tone;
    Switch sw_reminder;
    ReminderModel reminderModel = null;
    /**
     * Reminder day in edit mode, or the day passed in mode 3, where insertData copies its day,
     * month and year into a reminder row that has no time.
     */
    CalendarDay calendarDay = null;
    /**
     * Id of the note's existing reminder row, put back on the rebuilt model when edit mode updates
     * that reminder.
     */
    int id_reminder;

    /**
     * URI string of the tone picked in the ringtone picker, or of the saved one when editing; null
     * when there is none.
     */
    String alarm_tone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_check_list);

        // initView must come first: the branches below write into the views it finds and replace
        // the adapter it set.
        initView();
        setListenerToRootView();
        // Any exception while reading extras ends this setup early; setEvent still runs after the
        // catch, so the buttons stay wired.
        try {
            Intent intent = getIntent();
            NoteItem note = (NoteItem) intent.getSerializableExtra("noteItem");
            // Bundle.getInt returns 0 for a missing key, which matches no mode branch in
            // insertData.
            typeStartFrom = intent.getExtras().getInt("startFrom");
            if (typeStartFrom == 2) {
                noteItem = note;
                btn_add.setText("Update");
                edt_title.setText(noteItem.getTitle());
                listCheckList = noteItem.getCheckList();
                // The copy holds the same item objects, so the update dialog's setContent changes
                // an item seen through both lists.
                listCheckListNew.addAll(listCheckList);
                sw_reminder.setChecked(noteItem.isReminder());
                if (noteItem.isReminder()) {
                    sw_reminder.setChecked(true);
                    layout_choose_date_time.setVisibility(View.VISIBLE);
                    reminderModel = noteItem.getReminderModel();
                    id_reminder = reminderModel.getId();
                    // The stored month comes from DatePicker.getMonth in getUpdateReminder, so it
                    // is zero-based and goes back to updateDate unchanged.
                    calendarDay = new CalendarDay(reminderModel.getYear(), reminderModel.getMonth(), reminderModel.getDay());
                    date_picker.updateDate(reminderModel.getYear(), reminderModel.getMonth(), reminderModel.getDay());
                    // AM_PM is 1 for hours below 12 and 2 otherwise; the hour is stored in 24-hour
                    // form, so either branch sets it as is.
                    if (reminderModel.getAM_PM() == 1) {
                        time_picker.setCurrentHour(reminderModel.getHour());
                        time_picker.setCurrentMinute(reminderModel.getMinute());
                    } else if (reminderModel.getAM_PM() == 2) {
                        time_picker.setCurrentHour(reminderModel.getHour());
                        time_picker.setCurrentMinute(reminderModel.getMinute());
                    }
                    if (reminderModel.getAlarmTone() != null) {
                        alarm_tone = reminderModel.getAlarmTone();
                        // getRingtone may give null for a URI it cannot resolve; the label then
                        // reads "None" while alarm_tone keeps the stored URI.
                        Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(reminderModel.getAlarmTone()));
                        tv_tone.setText(ringtone != null ? ringtone.getTitle(this) : "None");
                    } else {
                        tv_tone.setText("None");
                    }

                    if (reminderModel.isAlarm()) {
                        sw_alarm.setChecked(true);
                        tv_tone.setVisibility(View.VISIBLE);
                    }
                }

                // updateButton clears every tick before the matching button gets one; a colour
                // that matches no case keeps the green tick and color from initView.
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

                }
                // Replaces the adapter initView made so the list now shows the working copy of the
                // note's items.
                adapter = new AddCheckListAdapter(this, listCheckListNew, 2);
                lv_list_item.setAdapter(adapter);
            } else {
                adapter = new AddCheckListAdapter(this, listCheckListNew);
                lv_list_item.setAdapter(adapter);
                if(typeStartFrom == 3){
                    // Mode 3 presets only the date picker to the passed day; the time picker keeps
                    // its current time.
                    calendarDay = intent.getExtras().getParcelable("calendarDay");
                    date_picker.updateDate(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
                }
            }
        } catch (Exception ex) {
        }
        setEvent();

    }

    /**
     * Back and cancel both leave through onBackPressed, so they return the mode's result without
     * saving anything new.
     */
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
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertData();
            }
        });
        btn_add_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 1 makes the add dialog insert the new item at the top of the list.
                showPopupAddItem(1);
            }
        });
        btn_add_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument 2 makes the add dialog append the new item at the end.
                showPopupAddItem(2);
            }
        });
        // Only shows or hides the date and time panel; insertData reads the switch itself to
        // decide whether a reminder is saved.
        sw_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    layout_choose_date_time.setVisibility(View.VISIBLE);
                } else {
                    layout_choose_date_time.setVisibility(View.GONE);
                }
            }
        });

        sw_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_tone.setVisibility(View.VISIBLE);
                } else {
                    tv_tone.setVisibility(View.GONE);
                }
            }
        });
        // Opens the system ringtone picker with request code 1; the chosen URI comes back in
        // onActivityResult.
        tv_tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Shows a dialog that builds a new unfinished item from the typed text and puts it at the head
     * (possition 1) or tail (any other value) of the working list.
     */
    private void showPopupAddItem(final int possition) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        // The visible display frame leaves out the system bars, so the 80% width is taken of the
        // usable area.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_add_item_check_list, null);

        // Dialog width floor is 80% of that frame, e.g. a 1080 px wide frame gives int(864.0) =
        // 864 px.
        layout.setMinimumWidth((int) (displayRectangle.width() * 0.8f));

        dialog.setContentView(layout);

        final EditText edt_content = dialog.findViewById(R.id.popup_add_item_check_list_edt_content);
        Button btn_add = dialog.findViewById(R.id.popup_add_item_check_list_btn_add);
        // Keeps the keyboard shown while the text field has focus and hidden once it loses it,
        // applied to the dialog's own window.
        edt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
        Button btn_cancel = dialog.findViewById(R.id.popup_add_item_check_list_btn_cancel);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = edt_content.getText().toString();
                // Empty text adds nothing and leaves the dialog open.
                if (content.length() > 0) {
                    CheckListItem item = new CheckListItem();
                    item.setContent(content);
                    item.setIsFinish(false);
                    if (possition == 1) {
                        // Index 0 pushes every existing item down by one position.
                        listCheckListNew.add(0, item);
                    } else {
                        listCheckListNew.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();

                    // Sets the activity window back to a hidden keyboard so it does not reappear
                    // after the dialog closes.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        dialog.show();
    }


    /**
     * Shows a dialog prefilled with an item's text and writes the edited text back to that item at
     * possitionList in the working list.
     */
    private void showPopupUpdateItem(final CheckListItem checkList, final int possitionList) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_update_item_check_list, null);

        layout.setMinimumWidth((int) (displayRectangle.width() * 0.8f));

        dialog.setContentView(layout);

        final EditText edt_content = dialog.findViewById(R.id.popup_update_item_check_list_edt_content);
        Button btn_add = dialog.findViewById(R.id.popup_update_item_check_list_btn_add);
        edt_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });


        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the field; SHOW_IMPLICIT makes this a
        // request the system may decline.
        imm.showSoftInput(edt_content, InputMethodManager.SHOW_IMPLICIT);


        Button btn_cancel = dialog.findViewById(R.id.popup_update_item_check_list_btn_cancel);
        edt_content.setText(checkList.getContent());

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = edt_content.getText().toString();
                // Empty text saves nothing and leaves the dialog open.
                if (content.length() > 0) {
                    // The item object itself is changed, and set puts that same object back at its
                    // position before the adapter redraws.
                    checkList.setContent(content);
                    if (typeStartFrom == 2) {
                        listCheckListNew.set(possitionList, checkList);
                    } else {
                        listCheckListNew.set(possitionList, checkList);
                    }

                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    Global.hideKeyboard(AddCheckListActivity1.this);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Global.hideKeyboard(AddCheckListActivity1.this);
            }
        });
        dialog.show();
    }


    /**
     * Saves the screen: modes 1 and 3 insert a new note, items and reminder row; mode 2 rewrites
     * the edited note's items and updates or removes its reminder.
     */
    private void insertData() {
        String arrContent = "";
        String title = edt_title.getText().toString();
        if (typeStartFrom == 1 || typeStartFrom == 3) {
            listCheckList = listCheckListNew;

            // Joins item texts, each followed by a newline, e.g. "milk" and "eggs" give
            // "milk\neggs\n".
            for (int i = 0; i < listCheckList.size(); i++) {
                arrContent += listCheckList.get(i).getContent() + "\n";
            }
            // Creation stamp as day without padding, short month name, four-digit year and 24-hour
            // time.
            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());

            boolean isReminder = sw_reminder.isChecked();
            // A note goes in the calendar when the reminder switch is on or it came from a
            // calendar day (mode 3); mode 1 without a reminder stays out.
            boolean isInCalender = false;
            if(isReminder){
                isInCalender=true;
            }else if(typeStartFrom == 3){
                isInCalender = true;
            }else if(!isReminder && typeStartFrom == 1){
                isInCalender = false;
            }

            noteNew = new NoteItem(0, 2, date, null, arrContent, title, color, isReminder, isInCalender);
            // The insert result becomes the note id used as parent for items and reminder; an id
            // of -1 skips writing the items.
            int id = (int) dbWrapper.insertNote(noteNew);
            if (id != -1) {
                dbWrapper.insertListCheckList(listCheckList, id);
            }
            // Mode 3 always writes a reminder row: a full one from the pickers when the switch is
            // on, otherwise one holding only the passed day with both flags false.
            if(typeStartFrom == 3){
                if(isReminder){
                    reminderModel = getUpdateReminder();
                    reminderModel.setIsReminder(true);
                    reminderModel.setParent_id(id);
                    dbWrapper.insertReminder(reminderModel);
                }else{
                    reminderModel = new ReminderModel();
                    reminderModel.setIsAlarm(false);
                    reminderModel.setIsReminder(false);
                    reminderModel.setDay(calendarDay.getDay());
                    reminderModel.setMonth(calendarDay.getMonth());
                    reminderModel.setYear(calendarDay.getYear());
                    reminderModel.setParent_id(id);
                    dbWrapper.insertReminder(reminderModel);
                }
            }else if(typeStartFrom == 1){
                // Mode 1 writes a reminder row from the pickers even with the switch off; that row
                // then carries isReminder false from getUpdateReminder.
                reminderModel = getUpdateReminder();
                reminderModel.setParent_id(id);
                dbWrapper.insertReminder(reminderModel);
            }
            // In mode 1 this returns noteNew to the caller; mode 3 sets no result.
            onBackPressed();
        } else if (typeStartFrom == 2) {
            listCheckList = listCheckListNew;
            noteItem.setCheckList(listCheckList);
            for (int i = 0; i < listCheckList.size(); i++) {
                arrContent += listCheckList.get(i).getContent() + "\n";
            }
            noteItem.setContentList(arrContent);

            // Old item rows are deleted before the current list is inserted, so the stored items
            // match the screen once and only once.
            dbWrapper.deleteCheckListIdParent(noteItem.getId());

            noteItem.setTitle(title);
            noteItem.setColor(color);

            dbWrapper.insertListCheckList(listCheckList, noteItem.getId());

            if(sw_reminder.isChecked()){

                reminderModel = getUpdateReminder();
                noteItem.setReminderModel(reminderModel);
                // The note had no reminder before and now goes in the calendar. A note that still
                // has its reminder row from the add step gets that row updated; any other note gets
                // a new row.
                if(!noteItem.isReminder()){
                    reminderModel.setIsReminder(true);
                    noteItem.setIsReminder(sw_reminder.isChecked());
                    noteItem.setIsIncalender(true);
                    reminderModel.setParent_id(noteItem.getId());
                    dbWrapper.updateNote(noteItem);
                    if(dbWrapper.getReminderWithParent(noteItem.getId()) != null){
                        dbWrapper.updateReminderWithParentId(noteItem.getId(), reminderModel);
                    }else{
                        dbWrapper.insertReminder(reminderModel);
                    }
                }else{
                    // The note already had a reminder: the rebuilt model takes the old row id and
                    // replaces that row by parent id.
                    reminderModel.setId(id_reminder);
                    dbWrapper.updateNote(noteItem);
                    dbWrapper.updateReminderWithParentId(noteItem.getId(), reminderModel);
                }
            }else{
                // Switch off on a note that had a reminder clears both flags and removes its
                // reminder row; a note without one only has its title, colour and list saved.
                if(noteItem.isReminder()){
                    noteItem.setIsReminder(false);
                    noteItem.setIsIncalender(false);
                    dbWrapper.updateNote(noteItem);
                    dbWrapper.deleteReminder(noteItem.getId());
                }else{
                    dbWrapper.updateNote(noteItem);
                }

            }
            // Mode 2 returns the updated noteItem as the result.
            onBackPressed();
        }
    }

    private void initView() {
        // The keyboard starts hidden so the title field does not open it on entry.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        sw_reminder = findViewById(R.id.layout_reminder_sw);
        layout_bottom = findViewById(R.id.activity_add_check_list_layout_button);
        noteItem = new NoteItem();
        dbWrapper = new DataBaseWrapper(this);
        edt_title = findViewById(R.id.activity_add_check_list_edt_title);
        btn_add_top = findViewById(R.id.activity_add_check_list_btn_add_top);
        // Global.color_ui is used as a background resource for the add buttons and the title bar.
        btn_add_top.setBackgroundResource(Global.color_ui);

        btn_add_bottom = findViewById(R.id.activity_add_check_list_btn_add_bottom);
        btn_add_bottom.setBackgroundResource(Global.color_ui);
        btn_add = findViewById(R.id.activity_add_check_list_btn_add);
        btn_cancel = findViewById(R.id.activity_add_check_list_btn_cancel);
        lv_list_item = findViewById(R.id.activity_add_check_list_lv_list_item);
        img_back = findViewById(R.id.activity_add_checklist_img_back);

        btn_green = findViewById(R.id.activity_add_check_list_btn_green);
        btn_orange = findViewById(R.id.activity_add_check_list_btn_orange);
        btn_blue = findViewById(R.id.activity_add_check_list_btn_blue);
        btn_red = findViewById(R.id.activity_add_check_list_btn_red);
        btn_grey = findViewById(R.id.activity_add_check_list_btn_grey);
        btn_violet = findViewById(R.id.activity_add_check_list_btn_violet);
        btn_green.setOnClickListener(this);
        btn_orange.setOnClickListener(this);
        btn_blue.setOnClickListener(this);
        btn_red.setOnClickListener(this);
        btn_grey.setOnClickListener(this);
        btn_violet.setOnClickListener(this);

        // Ticks green to match the default value of color.
        btn_green.setText(getText(R.string.tick));


        layout_title = findViewById(R.id.activity_add_check_list_layout_title);
        layout_title.setBackgroundResource(Global.color_ui);

        // Temporary adapter; onCreate replaces it with one over listCheckListNew.
        adapter = new AddCheckListAdapter(this, listCheckList);
        lv_list_item.setAdapter(adapter);
        lv_list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (typeStartFrom == 2) {
                    // Tapping a row opens the update dialog for the working-list item at that
                    // position.
                    showPopupUpdateItem(listCheckListNew.get(position), position);
                } else {
                    showPopupUpdateItem(listCheckListNew.get(position), position);
                }

            }
        });

        layout_choose_date_time = findViewById(R.id.activity_add_check_list_layout_choose_time);
        // The date and time panel stays hidden until the reminder switch is turned on or edit mode
        // opens it for a saved reminder.
        layout_choose_date_time.setVisibility(View.GONE);

        time_picker = findViewById(R.id.layout_choose_date_time_tp_time);

        date_picker = findViewById(R.id.layout_choose_date_time_dp_date);
        sw_alarm = findViewById(R.id.layout_choose_date_time_sw_alarm);
        tv_tone = findViewById(R.id.layout_choose_date_time_tv_ringtone);
    }

    /**
     * Builds a fresh ReminderModel from the pickers and switches on each call; id and parent id
     * are left for the caller to set.
     */
    private ReminderModel getUpdateReminder() {
        ReminderModel reminderModel = new ReminderModel();

        reminderModel.setDay(date_picker.getDayOfMonth());
        reminderModel.setMonth(date_picker.getMonth());
        reminderModel.setYear(date_picker.getYear());

        reminderModel.setHour(time_picker.getCurrentHour());
        reminderModel.setMinute(time_picker.getCurrentMinute());
        // getCurrentHour is 0 to 23, so hour 9 gives 1, while 12 and 23 give 2.
        reminderModel.setAM_PM((time_picker.getCurrentHour() < 12) ? 1 : 2);

        reminderModel.setIsReminder(sw_reminder.isChecked());
        reminderModel.setIsAlarm(sw_alarm.isChecked());
        // Null when no tone has been picked or loaded.
        reminderModel.setAlarmTone(alarm_tone);
        reminderModel.setIsFinish(false);
        return reminderModel;
    }


    /**
     * Each colour button stores its constant in color, clears all ticks through updateButton, then
     * ticks itself.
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
     * Clears the tick text from all six colour buttons.
     */
    private void updateButton() {
        btn_green.setText("");
        btn_orange.setText("");
        btn_blue.setText("");
        btn_red.setText("");
        btn_grey.setText("");
        btn_violet.setText("");
    }

    @Override
    public void onBackPressed() {


        // Edit mode always returns noteItem with RESULT_OK, whether or not it was saved first.
        if (typeStartFrom == 2) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("noteItem", noteItem);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (typeStartFrom == 1 && noteNew != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("noteNew", noteNew);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        // Runs after finish in the branches above as well, so finishing happens through both
        // paths.
        super.onBackPressed();
    }


    /*
    * Hides the bottom buttons while the soft keyboard is open
    * */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Height taken by the keyboard and system bars, e.g. root 1920 px and
                        // content 1100 px give 820, above the 100 px limit, so the bar hides.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();

                        if (heightDiff > 100) {

                            layout_bottom
                                    .setVisibility(View.GONE);
                            isOpened = true;
                        } else if (isOpened) {
                            layout_bottom.setVisibility(View.VISIBLE);
                            isOpened = false;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the ringtone picker started from tv_tone.
        if (requestCode == 1) {
            try {
                // A cancelled picker or a "None" choice yields a null intent or URI; the exception
                // then lands in the catch, which shows "None" and clears the tone.
                alarm_tone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
                tv_tone.setText(RingtoneManager.getRingtone(this, Uri.parse(alarm_tone)).getTitle(this));
            } catch (Exception e) {
                tv_tone.setText("None");
                alarm_tone = null;
            }

        }
    }
}
