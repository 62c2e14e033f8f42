/*
 * Exercises the calendar tab end to end and the database rules behind it. The UI tests drive
 * MainActivity through the Screens helpers, switch the pager to the calendar page, and find day
 * cells and their DotSpan colours by walking the view tree with reflection. The database test
 * inserts notes and reminder rows directly and checks which days and notes each DataBaseWrapper
 * query returns. Dates come from the current month, so the UI tests follow today's date.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.addNote;
import static draleria.note.com.draleria.Screens.click;
import static draleria.note.com.draleria.Screens.follow;
import static draleria.note.com.draleria.Screens.fromAddMenu;
import static draleria.note.com.draleria.Screens.fragment;
import static draleria.note.com.draleria.Screens.returnResult;
import static draleria.note.com.draleria.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

import draleria.note.com.draleria.activity.AddCheckListActivity1;
import draleria.note.com.draleria.activity.AddNoteActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ShowNoteDayActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.fragment.MFragmentCalender2;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Each test builds its own helper over the fresh application Robolectric gives every test, so
     * rows never carry over.
     */
    private final DataBaseWrapper db = new DataBaseWrapper(RuntimeEnvironment.getApplication());
    private final CalendarDay today = CalendarDay.today();

    private static MaterialCalendarView calendar(ActivityController<MainActivity> main) {
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(3);
        Screens.idle();
        return (MaterialCalendarView) fragment(main.get(), MFragmentCalender2.class).getView().findViewById(R.id.calendarView);
    }

    /**
     * The shown cell of the day in the calendar's month pages.
     */
    private static CheckedTextView cell(View root, CalendarDay day) throws Exception {
        // Searches depth first. Hidden cells are skipped, the first visible cell whose date equals
        // day wins, and null comes back if none matches.
        if (root instanceof CheckedTextView && root.getVisibility() == View.VISIBLE) {
            Method getDate = root.getClass().getMethod("getDate");
            // getDate is public, but its class may not be accessible from here, so setAccessible
            // is called before invoking it.
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(root))) {
                return (CheckedTextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckedTextView found = cell(((ViewGroup) root).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Colours of the dots drawn under the day.
     */
    private static ArrayList<Integer> dots(MaterialCalendarView view, CalendarDay day) throws Exception {
        ArrayList<Integer> colours = new ArrayList<>();
        CharSequence label = cell(view, day).getText();
        // The label is Spanned only once a decorator has added spans; a plain label yields an
        // empty list.
        if (label instanceof Spanned) {
            // DotSpan keeps its colour in a private field named color, read here by reflection.
            Field color = DotSpan.class.getDeclaredField("color");
            color.setAccessible(true);
            for (DotSpan dot : ((Spanned) label).getSpans(0, label.length(), DotSpan.class)) {
                colours.add(color.getInt(dot));
            }
        }
        return colours;
    }

    private CalendarDay day(int day, int monthsAhead) {
        // Sets the day before adding months, so the day is kept as given; for example, day(4, 1)
        // is the 4th of next month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.add(Calendar.MONTH, monthsAhead);
        return CalendarDay.from(c);
    }

    private void addNoteOn(ActivityController<MainActivity> main, String title, CalendarDay day) {
        // Saves a blue note through the add screen, passing the day, its month and its year, then
        // 9 and 0.
        addNote(main, title, R.id.activity_add_note_btn_blue, new int[]{day.getDay(), day.getMonth(), day.getYear(), 9, 0});
    }

    private ActivityController<ShowNoteDayActivity> openDay(ActivityController<MainActivity> main, CalendarDay day) throws Exception {
        // Clicking the cell must open ShowNoteDayActivity, which follow then picks up.
        cell(calendar(main), day).performClick();
        Screens.idle();
        return follow(main, ShowNoteDayActivity.class);
    }

    @Test
    public void calendarMarksDaysWithNotesPerMonthAndOpensTheDay() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The tenth of this month and the fourth of next, so the month switch below has something
        // to show.
        CalendarDay tenth = day(10, 0), nextMonth = day(4, 1);
        addNoteOn(main, "Dentist", tenth);
        addNoteOn(main, "Trip", nextMonth);

        MaterialCalendarView view = calendar(main);
        // The calendar opens with today selected.
        assertEquals(today, view.getSelectedDate());
        int blue = RuntimeEnvironment.getApplication().getColor(R.color.blue);
        // Exactly one dot, in the blue the note was saved with.
        assertEquals("[" + blue + "]", dots(view, tenth).toString());
        // The neighbouring day stays bare, so the dot is tied to the note's own day.
        assertEquals(0, dots(view, day(11, 0)).size());
        // Idles after each page change so the new month's cells exist before they are searched.
        view.goToNext();
        Screens.idle();
        assertEquals("[" + blue + "]", dots(view, nextMonth).toString());
        view.goToPrevious();
        Screens.idle();

        ShowNoteDayActivity dayScreen = openDay(main, tenth).get();
        // The header shows the month plus 1: with a 0-based month 11 in 2026, the tenth reads "10
        // - 12 - 2026".
        assertEquals(tenth.getDay() + " - " + (tenth.getMonth() + 1) + " - " + tenth.getYear(),
                ((TextView) dayScreen.findViewById(R.id.activity_show_note_tv_day)).getText().toString());
        AdapterView<?> grid = (AdapterView<?>) dayScreen.findViewById(R.id.activity_show_gv_note);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Dentist", ((NoteItem) grid.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void dayScreenAddsNotesForThatDayAndTheCalendarRedraws() throws Exception {
        ActivityController<MainActivity> main = startMain();
        CalendarDay twelfth = day(12, 1);
        // The twelfth is next month, so the calendar must show that page before its cell can be
        // found.
        calendar(main).goToNext();
        ActivityController<ShowNoteDayActivity> dayScreen = openDay(main, twelfth);
        assertEquals(0, ((AdapterView<?>) dayScreen.get().findViewById(R.id.activity_show_gv_note)).getAdapter().getCount());

        View root = dayScreen.get().getWindow().getDecorView();
        fromAddMenu(root, R.id.activity_show_note_img_add, R.id.activity_show_note_img_add_note);
        AddNoteActivity1 add = follow(dayScreen, AddNoteActivity1.class).get();
        DatePicker date = (DatePicker) add.findViewById(R.id.layout_choose_date_time_dp_date);
        // The add screen's date picker is preset to the day that was opened; DatePicker months are
        // 0-based, like the stored ones.
        assertEquals(twelfth, CalendarDay.from(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        ((TextView) add.findViewById(R.id.activity_add_note_edt_title)).setText("Call mum");
        add.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(dayScreen, add);

        fromAddMenu(root, R.id.activity_show_note_img_add, R.id.activity_show_note_img_add_checklist);
        AddCheckListActivity1 addList = follow(dayScreen, AddCheckListActivity1.class).get();
        ((TextView) addList.findViewById(R.id.activity_add_check_list_edt_title)).setText("Groceries");
        addList.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        returnResult(dayScreen, addList);

        // The move-view button switches the day screen from the grid to the list.
        click(root, R.id.activity_show_note_img_move_view);
        ListView list = (ListView) dayScreen.get().findViewById(R.id.activity_show_lv_note);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The second note's newest reminder row places it on the twelfth at hour 0.
        ReminderModel placed = db.getReminderWithParent(((NoteItem) list.getAdapter().getItem(1)).getId());
        assertEquals(0, placed.getHour());
        assertEquals(twelfth.getDay(), placed.getDay());

        dayScreen.get().onBackPressed();
        // Handing the day screen's result back to MainActivity lets the calendar redraw with the
        // new day.
        returnResult(main, dayScreen.get());
        int blue = RuntimeEnvironment.getApplication().getColor(R.color.blue);
        MaterialCalendarView view = (MaterialCalendarView) fragment(main.get(), MFragmentCalender2.class).getView().findViewById(R.id.calendarView);
        // Uses contains rather than an exact list, since both new notes sit on this day.
        assertTrue(dots(view, twelfth).contains(blue));
    }

    private static ReminderModel reminderRow(int parent, int day, int month, int year, boolean isReminder) {
        // Only parent, date and the reminder flag are set; the time fields stay 0, is_alarm and
        // is_finish stay false, and alarm_tone stays null.
        ReminderModel r = new ReminderModel();
        r.setParent_id(parent);
        r.setDay(day);
        r.setMonth(month);
        r.setYear(year);
        r.setIsReminder(isReminder);
        return r;
    }

    private int note(String title, boolean isReminder, boolean inCalendar) {
        // insertNote's row id, cast to int, so it can be the parent of a reminder row.
        return (int) db.insertNote(new NoteItem(0, 1, "now", null, "", title, 1, isReminder, inCalendar));
    }

    private static String titles(ArrayList<NoteItem> notes) {
        ArrayList<String> titles = new ArrayList<>();
        for (NoteItem n : notes) {
            titles.add(n.getTitle());
        }
        return titles.toString();
    }

    @Test
    public void dayRulesFollowReminderRowsAndTheCalendarFlag() {
        // Five notes. Three are on day 5 of month 11, 2026: reminded, placed, and one that is
        // neither a reminder nor in the calendar. One is on day 6 of month 11, 2027, and one is on
        // day 7 of month 10.
        db.insertReminder(reminderRow(note("reminded", true, true), 5, 11, 2026, true));
        db.insertReminder(reminderRow(note("placed", false, true), 5, 11, 2026, false));
        db.insertReminder(reminderRow(note("unplaced", false, false), 5, 11, 2026, false));
        db.insertReminder(reminderRow(note("next year", true, true), 6, 11, 2027, true));
        db.insertReminder(reminderRow(note("last month", true, true), 7, 10, 2026, true));

        // Only day 5 qualifies: unplaced fails both tests, and the 2027 and month-10 rows fall in
        // other months.
        assertEquals("[" + CalendarDay.from(2026, 11, 5) + "]", db.getDaysEvent(11, 2026).toString());
        assertEquals("[" + CalendarDay.from(2027, 11, 6) + "]", db.getDaysEvent(11, 2027).toString());
        // placed was inserted after reminded, so its higher id comes first under ORDER BY n.id
        // DESC.
        assertEquals("[placed, reminded]", titles(db.getNoteAllDay(5, 11, 2026)));
        assertEquals("[placed]", titles(db.getNoteDay(5, 11, 2026)));
        assertEquals("[reminded]", titles(db.getNoteReminderDay(5, 11, 2026)));
        // Day 6 of 2026 is empty, because the day-6 row belongs to 2027.
        assertEquals("[]", titles(db.getNoteAllDay(6, 11, 2026)));
    }

    @Test
    public void checklistWithoutReminderFromAllTabIsOnNoDay() {
        ActivityController<MainActivity> main = startMain();
        AddCheckListActivity1 add = Screens.openAddChecklist(main);
        add.findViewById(R.id.activity_add_check_list_btn_add).performClick();
        returnResult(main, add);

        assertEquals(1, db.getListAllNote().size());
        // With no reminder set, the saved checklist marks no day in this month and is not listed
        // on today.
        assertEquals(0, db.getDaysEvent(today.getMonth(), today.getYear()).size());
        assertEquals(0, db.getNoteAllDay(today.getDay(), today.getMonth(), today.getYear()).size());
    }
}
