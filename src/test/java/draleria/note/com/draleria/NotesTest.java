/*
 * Runs the plain-note flows under Robolectric. Notes are added from the main activity through
 * Screens.addNote, opened from the All tab, edited and deleted, and shown in grid or list mode.
 * Results are checked on screen and straight from the database. shown picks whichever of a tab's
 * grid and list is visible, so the same checks work in both modes, while openFirst and openEditor
 * follow the activities each tap starts. The tests expect the newest note first in the All tab.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.click;
import static draleria.note.com.draleria.Screens.follow;
import static draleria.note.com.draleria.Screens.fragment;
import static draleria.note.com.draleria.Screens.returnResult;
import static draleria.note.com.draleria.Screens.startMain;
import static draleria.note.com.draleria.Screens.tapItem;
import static draleria.note.com.draleria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import draleria.note.com.draleria.activity.AddNoteActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ViewNoteDetailActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.fragment.MFragmentAll;
import draleria.note.com.draleria.fragment.MFragmentNote;
import draleria.note.com.draleria.fragment.MFragmentReminder;
import draleria.note.com.draleria.model.ReminderModel;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBaseWrapper db = new DataBaseWrapper(context);

    /**
     * Every reminder note gets day 20, month index 11, year 2030, 15:30; the screens show that
     * month as 12, e.g. 20/12/2030.
     */
    private static void addNote(ActivityController<MainActivity> main, String title, int colour, boolean withReminder) {
        Screens.addNote(main, title, colour, withReminder ? new int[]{20, 11, 2030, 15, 30} : null);
    }

    /**
     * The grid is checked first. If it is not VISIBLE, the list is taken as the one in use, as
     * happens after the mode toggle.
     */
    private static AdapterView<?> shown(Fragment tab) {
        GridView grid = (GridView) tab.getView().findViewById(R.id.activity_general_gv_note);
        return grid.getVisibility() == View.VISIBLE ? grid : (ListView) tab.getView().findViewById(R.id.activity_general_lv_note);
    }

    /**
     * Reads a TextView inside a card or row view; the overload further down does the same for an
     * activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps index 0 of the visible All tab view, the newest note, and follows the started activity
     * to the note detail screen.
     */
    private ActivityController<ViewNoteDetailActivity> openFirst(ActivityController<MainActivity> main) {
        tapItem(shown(fragment(main.get(), MFragmentAll.class)), 0);
        return follow(main, ViewNoteDetailActivity.class);
    }

    @Test
    public void addNoteWithReminderListsItInAllAndRemind() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Plain", R.id.activity_add_note_btn_green, false);
        // Dentist is added last, so it is card 0 of the two in the All tab.
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, true);

        AdapterView<?> all = shown(fragment(main.get(), MFragmentAll.class));
        assertEquals(2, all.getAdapter().getCount());
        View card = all.getAdapter().getView(0, null, all);
        assertEquals("Dentist", text(card, R.id.item_note_title));
        assertTrue(text(card, R.id.item_note_time).length() > 0);
        // The card shows the reminder date as 20/12/2030 and the time with spaces around the
        // colon, 15 : 30.
        assertEquals("20/12/2030", text(card, R.id.item_note_tv_date));
        assertEquals("15 : 30", text(card, R.id.item_note_tv_hour));
        // The card background is expected to be exactly the orange colour resource, and the bell
        // icon marks the reminder.
        assertEquals(context.getColor(R.color.orange), ((ColorDrawable) card.findViewById(R.id.item_note_layout).getBackground()).getColor());
        ImageView bell = (ImageView) card.findViewById(R.id.item_note_img_reminder);
        assertEquals(R.mipmap.bell_mid_icon, shadowOf(bell.getDrawable()).getCreatedFromResId());

        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager and idling lets it build the pages around index 2, so the Note and
        // Reminder fragments have views to query.
        Screens.idle();
        AdapterView<?> note = shown(fragment(main.get(), MFragmentNote.class));
        AdapterView<?> remind = shown(fragment(main.get(), MFragmentReminder.class));
        // The Note tab shows only the note without a reminder, and the Reminder tab only the one
        // with a reminder.
        assertEquals(1, note.getAdapter().getCount());
        assertEquals("Plain", text(note.getAdapter().getView(0, null, note), R.id.item_note_title));
        assertEquals(1, remind.getAdapter().getCount());
        assertEquals("Dentist", text(remind.getAdapter().getView(0, null, remind), R.id.item_note_title));
    }

    @Test
    public void viewNoteShowsItsReminderOrNoReminderBlock() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Plain", R.id.activity_add_note_btn_green, false);
        addNote(main, "Timed", R.id.activity_add_note_btn_blue, true);

        // The first item is Timed, the newest. Its content is expected to be the title followed by
        // " content".
        ViewNoteDetailActivity detail = openFirst(main).get();
        assertEquals("Timed", text(detail, R.id.activity_view_note_tv_title));
        assertEquals("Timed content", text(detail, R.id.activity_view_note_tv_content));
        assertEquals("20/12/2030", text(detail, R.id.layout_infor_remidner_tv_date_remidner));
        // The detail screen writes the time without spaces, 15:30, unlike the card.
        assertEquals("15:30", text(detail, R.id.layout_infor_remidner_tv_time_remidner));
        ImageView bell = (ImageView) detail.findViewById(R.id.layout_infor_remidner_image_alarm);
        assertEquals(R.mipmap.bell_lag_black_icon, shadowOf(bell.getDrawable()).getCreatedFromResId());
        // The back icon ends the detail screen, and its result is handed to main before the second
        // tap.
        detail.findViewById(R.id.activity_view_note_img_back).performClick();
        returnResult(main, detail);

        // Index 1 is the older note, Plain, whose reminder block is hidden with GONE.
        tapItem(shown(fragment(main.get(), MFragmentAll.class)), 1);
        ViewNoteDetailActivity plain = follow(main, ViewNoteDetailActivity.class).get();
        assertEquals("Plain", text(plain, R.id.activity_view_note_tv_title));
        assertEquals(View.GONE, plain.findViewById(R.id.activity_view_note_layout_reminder).getVisibility());
    }

    /**
     * The edit icon on the detail screen starts the add-note screen in edit mode. follow uses the
     * detail controller because that activity started it.
     */
    private static AddNoteActivity1 openEditor(ActivityController<ViewNoteDetailActivity> detail) {
        click(detail.get().getWindow().getDecorView(), R.id.activity_view_note_edt_edit);
        return follow(detail, AddNoteActivity1.class).get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editNoteIsPrefilledAndUpdateIsShownEverywhere() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, true);
        ActivityController<ViewNoteDetailActivity> detail = openFirst(main);
        AddNoteActivity1 edit = openEditor(detail);

        assertEquals("Dentist", text(edit, R.id.activity_add_note_edt_title));
        // Edit mode relabels the button Update and marks only the saved colour, orange, with the
        // tick string; the other colour buttons show empty text.
        assertEquals("Update", text(edit, R.id.activity_add_note_btn_add));
        assertEquals(context.getString(R.string.tick), text(edit, R.id.activity_add_note_btn_orange));
        assertEquals("", text(edit, R.id.activity_add_note_btn_green));
        TimePicker time = (TimePicker) edit.findViewById(R.id.layout_choose_date_time_tp_time);
        assertEquals(15, (int) time.getCurrentHour());
        assertEquals(30, (int) time.getCurrentMinute());
        DatePicker date = (DatePicker) edit.findViewById(R.id.layout_choose_date_time_dp_date);
        assertEquals(20, date.getDayOfMonth());
        // The picker's month 11 is December, matching the displayed 20/12/2030.
        assertEquals(11, date.getMonth());
        assertTrue(((Switch) edit.findViewById(R.id.layout_choose_date_time_sw_alarm)).isChecked());

        type(edit, R.id.activity_add_note_edt_title, "Dentist moved");
        // Only the minute changes, to 45; the hour stays 15.
        time.setCurrentMinute(45);
        edit.findViewById(R.id.activity_add_note_btn_red).performClick();
        String tone = Screens.pickTone(edit).toString();
        edit.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(detail, edit);
        // A second edit saved with no changes must keep minute 45, the alarm and the picked tone.
        edit = openEditor(detail);
        edit.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(detail, edit);

        assertEquals("Dentist moved", text(detail.get(), R.id.activity_view_note_tv_title));
        assertEquals("15:45", text(detail.get(), R.id.layout_infor_remidner_tv_time_remidner));
        ReminderModel saved = db.getReminderWithParent(db.getListAllNote().get(0).getId());
        assertEquals(15, saved.getHour());
        assertEquals(45, saved.getMinute());
        assertTrue(saved.isAlarm());
        assertEquals(tone, saved.getAlarmTone());
        // Back on main, the All tab card must show the new title.
        detail.get().onBackPressed();
        returnResult(main, detail.get());
        AdapterView<?> all = shown(fragment(main.get(), MFragmentAll.class));
        assertEquals("Dentist moved", text(all.getAdapter().getView(0, null, all), R.id.item_note_title));
    }

    @Test
    public void reminderSwitchedOnOrOffInEditMovesTheNoteBetweenTabs() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, true);
        ActivityController<ViewNoteDetailActivity> detail = openFirst(main);
        AddNoteActivity1 edit = openEditor(detail);
        ((Switch) edit.findViewById(R.id.layout_reminder_sw)).setChecked(false);
        // Saving with the reminder switch off hides the detail reminder block, clears isReminder,
        // removes the reminder row and moves the note from the reminder list to the no-reminder
        // list.
        edit.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(detail, edit);

        assertEquals(View.GONE, detail.get().findViewById(R.id.activity_view_note_layout_reminder).getVisibility());
        assertFalse(db.getListAllNote().get(0).isReminder());
        assertNull(db.getReminderWithParent(db.getListAllNote().get(0).getId()));
        assertEquals(1, db.getListNoReminder().size());
        assertEquals(0, db.getListNoteReminder().size());

        edit = openEditor(detail);
        // Sets a reminder again: day 1, month index 0, 2031 at 08:05. The note then shows 1/1/2031
        // and returns to the reminder notes, marked as in calendar.
        Screens.reminder(edit, 1, 0, 2031, 8, 5, false);
        edit.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(detail, edit);

        assertEquals("1/1/2031", text(detail.get(), R.id.layout_infor_remidner_tv_date_remidner));
        assertEquals(1, db.getListNoteReminder().size());
        assertTrue(db.getListNoteReminder().get(0).isIncalender());
        assertEquals(8, db.getReminderWithParent(db.getListNoteReminder().get(0).getId()).getHour());
    }

    @Test
    public void deleteNoteAsksFirstAndRemovesNoteAndReminder() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, true);
        ActivityController<ViewNoteDetailActivity> detail = openFirst(main);

        click(detail.get().getWindow().getDecorView(), R.id.activity_view_note_img_delete);
        // The negative button cancels: the note stays and the detail screen does not finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(1, db.getListAllNote().size());
        assertFalse(detail.get().isFinishing());

        click(detail.get().getWindow().getDecorView(), R.id.activity_view_note_img_delete);
        // The positive button deletes the note and every reminder. idle runs the posted work
        // before the result returns to main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        returnResult(main, detail.get());
        assertEquals(0, db.getListAllNote().size());
        assertEquals(0, db.getAllReminder().size());
        assertEquals(0, shown(fragment(main.get(), MFragmentAll.class)).getAdapter().getCount());
    }

    @Test
    public void modeToggleSwitchesAllListTabsAndIsKept() {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Plain", R.id.activity_add_note_btn_green, false);
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(2);
        Screens.idle();

        // One click on the mode icon switches all three tabs to list view; the pager was moved
        // first so each tab's fragment can be found.
        click(main.get().getWindow().getDecorView(), R.id.activity_main_img_mode_view);
        for (Class<? extends Fragment> tab : new Class[]{MFragmentAll.class, MFragmentNote.class, MFragmentReminder.class}) {
            assertTrue(tab.getSimpleName(), shown(fragment(main.get(), tab)) instanceof ListView);
        }
        ImageView toggle = (ImageView) main.get().findViewById(R.id.activity_main_img_mode_view);
        // In list mode the icon shows grid_icon, and list rows use their own title id,
        // item_note_lv_tv_title.
        assertEquals(R.mipmap.grid_icon, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        AdapterView<?> list = shown(fragment(main.get(), MFragmentAll.class));
        assertEquals("Plain", text(list.getAdapter().getView(0, null, list), R.id.item_note_lv_tv_title));

        // A new MainActivity starts in list mode, so the choice outlives the first activity.
        // Toggling back to grid there stores mode_view 1 in the Note preferences.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        assertTrue(shown(fragment(next.get(), MFragmentAll.class)) instanceof ListView);
        click(next.get().getWindow().getDecorView(), R.id.activity_main_img_mode_view);
        assertTrue(shown(fragment(next.get(), MFragmentAll.class)) instanceof GridView);
        assertEquals(1, context.getSharedPreferences("Note", 0).getInt("mode_view", 0));
    }
}
