/*
 * Drives the checklist screens end to end under Robolectric. Notes are created from the main
 * activity, opened from the first cell of the All tab grid, edited and deleted through the real
 * activities. Each outcome is checked both on screen and by reading the database directly. The
 * private helpers chain together: saveChecklist opens the add screen, names the checklist Trip,
 * adds items through the popup and hands the result back to main; openFirst follows a tap to the
 * detail screen; openEditor follows the detail screen's edit icon to the same add screen in edit
 * mode. The tests expect the newest note at index 0 of the note list.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.click;
import static draleria.note.com.draleria.Screens.follow;
import static draleria.note.com.draleria.Screens.fragment;
import static draleria.note.com.draleria.Screens.openAddChecklist;
import static draleria.note.com.draleria.Screens.returnResult;
import static draleria.note.com.draleria.Screens.startMain;
import static draleria.note.com.draleria.Screens.tapItem;
import static draleria.note.com.draleria.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import draleria.note.com.draleria.activity.AddCheckListActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ViewCheckListDetailActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.fragment.MFragmentAll;
import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {
    /**
     * A separate wrapper built on the application context the activities run in, so assertions
     * read back stored rows independently of what the screens display.
     */
    private final DataBaseWrapper db = new DataBaseWrapper(RuntimeEnvironment.getApplication());

    /**
     * Adds an item through the add popup; returns whether the popup closed.
     */
    private static boolean addItem(Activity screen, int button, String text) {
        // The button opens the add popup, which is then taken as the latest dialog, so nothing
        // else may open a dialog between the click and that lookup.
        click(screen.getWindow().getDecorView(), button);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.popup_add_item_check_list_edt_content)).setText(text);
        popup.findViewById(R.id.popup_add_item_check_list_btn_add).performClick();
        // A popup still showing means the add was refused, as with empty text in the first test.
        // Callers that ignore the result assume it closed.
        return !popup.isShowing();
    }

    /**
     * Reads each adapter row as a CheckListItem and keeps its content, so order can be compared
     * through ArrayList.toString, e.g. [tent, map].
     */
    private static ArrayList<String> items(ListView list) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((CheckListItem) list.getAdapter().getItem(i)).getContent());
        }
        return texts;
    }

    private static ListView itemList(Activity add) {
        return (ListView) add.findViewById(R.id.activity_add_check_list_lv_list_item);
    }

    /**
     * Saves a checklist titled Trip whose items are all added at the bottom, so they keep argument
     * order. The optional reminder is day 3, month index 5, year 2031, 9:00, with the last flag
     * false; the date checks elsewhere show the month index is zero-based. returnResult then hands
     * the add screen's result back to main.
     */
    private void saveChecklist(ActivityController<MainActivity> main, boolean withReminder, String... texts) {
        AddCheckListActivity1 add = openAddChecklist(main);
        type(add, R.id.activity_add_check_list_edt_title, "Trip");
        for (String text : texts) {
            addItem(add, R.id.activity_add_check_list_btn_add_bottom, text);
        }
        if (withReminder) {
            Screens.reminder(add, 3, 5, 2031, 9, 0, false);
        }
        add.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        returnResult(main, add);
    }

    /**
     * Taps cell 0 of the All tab grid, which holds the newest note, and follows the activity that
     * tap started to the checklist detail screen. It looks up the grid view by id, so it expects
     * grid mode.
     */
    private ActivityController<ViewCheckListDetailActivity> openFirst(ActivityController<MainActivity> main) {
        tapItem((AdapterView<?>) fragment(main.get(), MFragmentAll.class).getView().findViewById(R.id.activity_general_gv_note), 0);
        return follow(main, ViewCheckListDetailActivity.class);
    }

    /**
     * The edit icon on the detail screen starts the add screen again, filled with the saved
     * checklist. follow is given the detail controller because that activity launched the editor.
     */
    private static AddCheckListActivity1 openEditor(ActivityController<ViewCheckListDetailActivity> detail) {
        click(detail.get().getWindow().getDecorView(), R.id.activity_view_checklist_img_edit);
        return follow(detail, AddCheckListActivity1.class).get();
    }

    @Test
    public void addChecklistWithPopupItemsReminderAndColour() {
        ActivityController<MainActivity> main = startMain();
        // A plain note is added first, so the checklist must come out ahead of it at index 0 of
        // the stored notes.
        Screens.addNote(main, "Plain", R.id.activity_add_note_btn_green, null);
        AddCheckListActivity1 add = openAddChecklist(main);
        type(add, R.id.activity_add_check_list_edt_title, "Trip");
        // Bottom adds append and the top add inserts at the front, so boots ends up before tent
        // and map.
        assertTrue(addItem(add, R.id.activity_add_check_list_btn_add_bottom, "tent"));
        assertTrue(addItem(add, R.id.activity_add_check_list_btn_add_bottom, "map"));
        assertTrue(addItem(add, R.id.activity_add_check_list_btn_add_top, "boots"));
        // Empty text keeps the popup open, so addItem returns false and nothing is added.
        assertFalse(addItem(add, R.id.activity_add_check_list_btn_add_bottom, ""));
        for (String more : new String[]{"rope", "lamp", "food", "water"}) {
            addItem(add, R.id.activity_add_check_list_btn_add_bottom, more);
        }
        assertEquals("[boots, tent, map, rope, lamp, food, water]", items(itemList(add)).toString());

        // Tapping row 2 (map) opens the update popup filled with its text. Saving the edit
        // replaces the item in place rather than moving it.
        tapItem(itemList(add), 2);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText editText = (EditText) edit.findViewById(R.id.popup_update_item_check_list_edt_content);
        assertEquals("map", editText.getText().toString());
        editText.setText("old map");
        edit.findViewById(R.id.popup_update_item_check_list_btn_add).performClick();
        // Row 6 is water, the last of seven items; pressing its delete icon leaves six.
        itemList(add).getAdapter().getView(6, null, itemList(add)).findViewById(R.id.item_check_list_add_img_delete).performClick();
        assertEquals("[boots, tent, old map, rope, lamp, food]", items(itemList(add)).toString());

        // Reminder on day 3, month index 5, 2031 at 21:00, with the last flag true, which the
        // later checks read back as the alarm being on.
        Screens.reminder(add, 3, 5, 2031, 21, 0, true);
        Uri tone = Screens.pickTone(add);
        assertEquals("7", ((TextView) add.findViewById(R.id.layout_choose_date_time_tv_ringtone)).getText().toString());
        // Violet is expected to be stored as colour 6, and a checklist as note type 2.
        add.findViewById(R.id.activity_add_check_list_btn_violet).performClick();
        add.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        returnResult(main, add);

        NoteItem saved = db.getListAllNote().get(0);
        assertEquals(2, saved.getType());
        assertEquals("Trip", saved.getTitle());
        assertEquals(6, saved.getColor());
        // All six remaining items are stored, the picked tone becomes the reminder's alarm tone,
        // and only this note counts as a reminder note.
        assertEquals(6, db.getListCheckList(saved.getId()).size());
        assertEquals(tone.toString(), db.getReminderWithParent(saved.getId()).getAlarmTone());
        assertEquals(1, db.getListNoteReminder().size());
        AdapterView<?> grid = (AdapterView<?>) fragment(main.get(), MFragmentAll.class).getView().findViewById(R.id.activity_general_gv_note);
        // With six items, the card preview holds six child views: the first reads boots and the
        // sixth, at index 5, is an ellipsis.
        ViewGroup content = (ViewGroup) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_note_gv_layout_content);
        assertEquals(6, content.getChildCount());
        assertEquals("boots", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("...", ((TextView) content.getChildAt(5)).getText().toString());

        // Opening the editor and saving with no changes must keep the reminder's hour 21, its
        // alarm flag and its tone.
        ActivityController<ViewCheckListDetailActivity> detail = openFirst(main);
        openEditor(detail).findViewById(R.id.activity_add_check_list_btn_add).performClick();
        ReminderModel kept = db.getReminderWithParent(saved.getId());
        assertEquals(21, kept.getHour());
        assertTrue(kept.isAlarm());
        assertEquals(tone.toString(), kept.getAlarmTone());
    }

    @Test
    public void tickingItemsStrikesThemAndIsSaved() {
        ActivityController<MainActivity> main = startMain();
        saveChecklist(main, false, "tent", "map");
        ViewCheckListDetailActivity detail = openFirst(main).get();
        ListView list = (ListView) detail.findViewById(R.id.activity_view_check_list_lv_check_list);
        // Row 1 is map; its text starts without the strike-through paint flag.
        View row = list.getAdapter().getView(1, null, list);
        TextView text = (TextView) row.findViewById(R.id.item_check_list_view_tv_content);
        assertEquals(0, text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // Ticking the box strikes the text at once and writes the finish flag to the database
        // before the screen is left. Only row 1 changes.
        row.findViewById(R.id.item_check_list_cb_finish).performClick();
        assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ArrayList<CheckListItem> stored = db.getListCheckList(db.getListAllNote().get(0).getId());
        assertFalse(stored.get(0).isFinish());
        assertTrue(stored.get(1).isFinish());
        // After going back, main's grid card is expected to show child 1 struck through as well.
        detail.onBackPressed();
        returnResult(main, detail);
        AdapterView<?> grid = (AdapterView<?>) fragment(main.get(), MFragmentAll.class).getView().findViewById(R.id.activity_general_gv_note);
        ViewGroup content = (ViewGroup) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_note_gv_layout_content);
        assertTrue((((TextView) content.getChildAt(1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Unticking on a freshly opened detail screen clears both the strike and the stored finish
        // flag.
        detail = openFirst(main).get();
        list = (ListView) detail.findViewById(R.id.activity_view_check_list_lv_check_list);
        row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.item_check_list_cb_finish).performClick();
        assertEquals(0, ((TextView) row.findViewById(R.id.item_check_list_view_tv_content)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertFalse(db.getListCheckList(db.getListAllNote().get(0).getId()).get(1).isFinish());
    }

    @Test
    public void editChecklistChangesTitleItemsColourAndReminder() {
        ActivityController<MainActivity> main = startMain();
        saveChecklist(main, false, "tent", "map");
        ActivityController<ViewCheckListDetailActivity> detail = openFirst(main);
        AddCheckListActivity1 edit = openEditor(detail);
        // The editor opens prefilled with the saved title and with the items in their saved order.
        assertEquals("Trip", ((TextView) edit.findViewById(R.id.activity_add_check_list_edt_title)).getText().toString());
        assertEquals("[tent, map]", items(itemList(edit)).toString());

        type(edit, R.id.activity_add_check_list_edt_title, "Long trip");
        // Deleting row 0 removes tent, and stove is appended, giving [map, stove].
        itemList(edit).getAdapter().getView(0, null, itemList(edit)).findViewById(R.id.item_check_list_add_img_delete).performClick();
        addItem(edit, R.id.activity_add_check_list_btn_add_bottom, "stove");
        edit.findViewById(R.id.activity_add_check_list_btn_red).performClick();
        // Adds a reminder during the edit: day 7, month index 6, 2031 at 18:15, which the detail
        // screen shows as 7/7/2031 and 18:15.
        Screens.reminder(edit, 7, 6, 2031, 18, 15, false);
        edit.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        // The result goes back to the detail screen, which must show the new title, items and
        // reminder without being reopened.
        returnResult(detail, edit);

        assertEquals("Long trip", ((TextView) detail.get().findViewById(R.id.activity_view_check_list_tv_title)).getText().toString());
        assertEquals("[map, stove]", items((ListView) detail.get().findViewById(R.id.activity_view_check_list_lv_check_list)).toString());
        assertEquals("7/7/2031", ((TextView) detail.get().findViewById(R.id.layout_infor_remidner_tv_date_remidner)).getText().toString());
        assertEquals("18:15", ((TextView) detail.get().findViewById(R.id.layout_infor_remidner_tv_time_remidner)).getText().toString());
        NoteItem saved = db.getListAllNote().get(0);
        assertEquals("Long trip", saved.getTitle());
        // Red is expected to be stored as colour 4; a reminder set while editing also marks the
        // note as in calendar.
        assertEquals(4, saved.getColor());
        assertEquals(2, db.getListCheckList(saved.getId()).size());
        assertTrue(saved.isReminder());
        assertTrue(saved.isIncalender());
        assertEquals(18, db.getReminderWithParent(saved.getId()).getHour());
        // Counting reminder rows by parent id checks that the edit added exactly one reminder for
        // this note, not a duplicate.
        int rows = 0;
        for (ReminderModel reminder : db.getAllReminder()) {
            rows += reminder.getParent_id() == saved.getId() ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void editChecklistWithoutReminderSavesTitleAndColour() {
        ActivityController<MainActivity> main = startMain();
        saveChecklist(main, false, "tent");
        ActivityController<ViewCheckListDetailActivity> detail = openFirst(main);
        AddCheckListActivity1 edit = openEditor(detail);
        type(edit, R.id.activity_add_check_list_edt_title, "Short trip");
        // Blue is expected to be stored as colour 3. With no reminder set, the note stays without
        // one.
        edit.findViewById(R.id.activity_add_check_list_btn_blue).performClick();
        edit.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        returnResult(detail, edit);

        NoteItem saved = db.getListAllNote().get(0);
        assertEquals("Short trip", saved.getTitle());
        assertEquals(3, saved.getColor());
        assertFalse(saved.isReminder());
    }

    @Test
    public void deleteChecklistRemovesNoteItemsAndReminder() {
        ActivityController<MainActivity> main = startMain();
        // Saved with a reminder, so the delete has a note, two items and a reminder row to remove.
        saveChecklist(main, true, "tent", "map");
        // The id is kept because the note row is gone by the time its items and reminder are
        // checked.
        int id = db.getListAllNote().get(0).getId();
        ViewCheckListDetailActivity detail = openFirst(main).get();
        click(detail.getWindow().getDecorView(), R.id.activity_view_check_list_delete);
        // Confirming the alert's positive button performs the delete. idle then runs posted work
        // before the result goes back to main.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        returnResult(main, detail);

        assertEquals(0, db.getListAllNote().size());
        assertEquals(0, db.getListCheckList(id).size());
        assertNull(db.getReminderWithParent(id));
        // Main's All tab grid must also be empty once the result is returned.
        assertEquals(0, ((AdapterView<?>) fragment(main.get(), MFragmentAll.class).getView().findViewById(R.id.activity_general_gv_note)).getAdapter().getCount());
    }
}
