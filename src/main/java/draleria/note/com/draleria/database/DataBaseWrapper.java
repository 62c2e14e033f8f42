/*
 * Stores notes in SQLite across three tables and answers the queries the screens need. Checklist
 * items and reminder rows point at their note only through parent_id, with no foreign key, so
 * deleting a note leaves them in place until deleteCheckListIdParent and deleteReminder are called
 * for the same id. Booleans are written through ContentValues as 1 or 0 and read back by comparing
 * with 1. Each method that touches data fetches the database from the helper when called, and
 * every read closes its cursor before returning. The calendar queries share the ON_DAY join and
 * each adds one rule string.
 */
package draleria.note.com.draleria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import draleria.note.com.draleria.model.CheckListItem;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

/**
 * Notes, their checklist items and their reminders (both by parent note id). A note is on a
 * calendar day when one of its reminder rows is dated that day and the row is a reminder or the
 * note is in the calendar.
 */
public class DataBaseWrapper extends SQLiteOpenHelper {
    private static final String DB_NAME = "note.db";
    private static final String NOTE = "note", CHECK_LIST = "check_list", REMINDER = "reminder";
    /**
     * Binds month and then year, so any query built on it must pass those two first; notesOnDay
     * appends the day as the third argument.
     */
    private static final String ON_DAY = " FROM " + NOTE + " n JOIN " + REMINDER + " r ON r.parent_id = n.id"
            + " WHERE r.month = ? AND r.year = ?";
    /**
     * The parentheses matter because the text is appended after AND terms; without them the OR
     * would match every in-calendar note of any month.
     */
    private static final String PLACED = " AND (r.is_reminder = 1 OR n.is_incalender = 1)";

    public DataBaseWrapper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids start at 1 and are not reused, so ordering by id DESC lists the newest
        // rows first.
        db.execSQL("CREATE TABLE " + NOTE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time TEXT,"
                + " title TEXT, content TEXT, color INTEGER, is_reminder INTEGER, is_incalender INTEGER)");
        db.execSQL("CREATE TABLE " + CHECK_LIST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER,"
                + " content TEXT, is_finish INTEGER)");
        db.execSQL("CREATE TABLE " + REMINDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, parent_id INTEGER,"
                + " day INTEGER, month INTEGER, year INTEGER, hour INTEGER, minute INTEGER, am_pm INTEGER,"
                + " is_reminder INTEGER, is_alarm INTEGER, alarm_tone TEXT, is_finish INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database, creating it on first use.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    // ---- notes

    public long insertNote(NoteItem note) {
        // Returns the new row id, or -1 on failure. The note's own id field is left as it was, and
        // noteValues never writes the id column.
        return getWritableDatabase().insert(NOTE, null, noteValues(note));
    }

    public void updateNote(NoteItem note) {
        // The row is found by note.getId(); because noteValues has no id, the key never changes.
        getWritableDatabase().update(NOTE, noteValues(note), "id = ?", args(note.getId()));
    }

    public void deleteNoteId(int id) {
        getWritableDatabase().delete(NOTE, "id = ?", args(id));
    }

    public NoteItem getNoteWithId(int id) {
        ArrayList<NoteItem> list = readNotes("SELECT * FROM " + NOTE + " WHERE id = ?", args(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<NoteItem> getListAllNote() {
        return readNotes("SELECT * FROM " + NOTE + " ORDER BY id DESC", null);
    }

    public ArrayList<NoteItem> getListNoReminder() {
        // Splits on the note's own is_reminder flag, not on whether the note has reminder rows.
        return readNotes("SELECT * FROM " + NOTE + " WHERE is_reminder = 0 ORDER BY id DESC", null);
    }

    public ArrayList<NoteItem> getListNoteReminder() {
        return readNotes("SELECT * FROM " + NOTE + " WHERE is_reminder = 1 ORDER BY id DESC", null);
    }

    private ContentValues noteValues(NoteItem note) {
        ContentValues values = new ContentValues();
        values.put("type", note.getType());
        values.put("time", note.getTime());
        values.put("title", note.getTitle());
        values.put("content", note.getContentList());
        values.put("color", note.getColor());
        values.put("is_reminder", note.isReminder());
        values.put("is_incalender", note.isIncalender());
        return values;
    }

    /**
     * Reads note rows only: the adapters attach a checklist's items and a note's reminder as they
     * show it.
     */
    private ArrayList<NoteItem> readNotes(String sql, String[] selectionArgs) {
        ArrayList<NoteItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, selectionArgs);
        while (c.moveToNext()) {
            // The constructor takes content before title, the reverse of the order in this call's
            // column list. checkList is passed as null, and reminderModel stays unset.
            NoteItem note = new NoteItem(c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("type")),
                    c.getString(c.getColumnIndex("time")), null, c.getString(c.getColumnIndex("content")),
                    c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("color")),
                    c.getInt(c.getColumnIndex("is_reminder")) == 1, c.getInt(c.getColumnIndex("is_incalender")) == 1);
            list.add(note);
        }
        c.close();
        return list;
    }

    // ---- checklist items

    public void insertListCheckList(ArrayList<CheckListItem> list, int parentId) {
        // Each item gets its own insert and has its new row id written back, so
        // updateFinishCheckList and deleteOneCheckListId can address it later. An empty list
        // writes nothing.
        for (CheckListItem item : list) {
            ContentValues values = new ContentValues();
            values.put("parent_id", parentId);
            values.put("content", item.getContent());
            values.put("is_finish", item.isFinish());
            item.setId((int) getWritableDatabase().insert(CHECK_LIST, null, values));
        }
    }

    public ArrayList<CheckListItem> getListCheckList(int parentId) {
        ArrayList<CheckListItem> list = new ArrayList<>();
        // The columns are named in the select, so the cursor positions 0, 1 and 2 used below are
        // fixed.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, content, is_finish FROM " + CHECK_LIST
                + " WHERE parent_id = ? ORDER BY id", args(parentId));
        while (c.moveToNext()) {
            CheckListItem item = new CheckListItem();
            item.setId(c.getInt(0));
            item.setContent(c.getString(1));
            item.setIsFinish(c.getInt(2) == 1);
            list.add(item);
        }
        c.close();
        return list;
    }

    public void deleteCheckListIdParent(int parentId) {
        getWritableDatabase().delete(CHECK_LIST, "parent_id = ?", args(parentId));
    }

    public void deleteOneCheckListId(CheckListItem item) {
        getWritableDatabase().delete(CHECK_LIST, "id = ?", args(item.getId()));
    }

    public void updateFinishCheckList(int id, boolean isFinish) {
        ContentValues values = new ContentValues();
        values.put("is_finish", isFinish);
        getWritableDatabase().update(CHECK_LIST, values, "id = ?", args(id));
    }

    // ---- reminders

    public long insertReminder(ReminderModel reminder) {
        long id = getWritableDatabase().insert(REMINDER, null, reminderValues(reminder));
        // Unlike insertNote, this writes the new id into the model, cast to int; a failed insert
        // gives -1.
        reminder.setId((int) id);
        return id;
    }

    /**
     * The newest reminder row of the note, or null.
     */
    public ReminderModel getReminderWithParent(int parentId) {
        // Ordering by id DESC with LIMIT 1 picks the most recently inserted row when a note has
        // several.
        ArrayList<ReminderModel> list = readReminders("WHERE parent_id = ? ORDER BY id DESC LIMIT 1", args(parentId));
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<ReminderModel> getAllReminder() {
        // An empty clause selects every row of every note, finished or not.
        return readReminders("", null);
    }

    public void updateReminderWithParentId(int parentId, ReminderModel reminder) {
        ContentValues values = reminderValues(reminder);
        // parent_id is forced to the argument, overriding whatever the model holds.
        values.put("parent_id", parentId);
        // Every reminder row of the note receives the same values.
        getWritableDatabase().update(REMINDER, values, "parent_id = ?", args(parentId));
    }

    /**
     * Marks every reminder row of the note finished at once.
     */
    public void updateFinishReminder(int parentId) {
        ContentValues values = new ContentValues();
        values.put("is_finish", true);
        getWritableDatabase().update(REMINDER, values, "parent_id = ?", args(parentId));
    }

    public void deleteReminder(int parentId) {
        getWritableDatabase().delete(REMINDER, "parent_id = ?", args(parentId));
    }

    private ContentValues reminderValues(ReminderModel r) {
        ContentValues values = new ContentValues();
        // insertReminder depends on the caller having set parent_id on the model; a value left at
        // 0 matches no note.
        values.put("parent_id", r.getParent_id());
        values.put("day", r.getDay());
        values.put("month", r.getMonth());
        values.put("year", r.getYear());
        values.put("hour", r.getHour());
        values.put("minute", r.getMinute());
        values.put("am_pm", r.getAM_PM());
        values.put("is_reminder", r.isReminder());
        values.put("is_alarm", r.isAlarm());
        values.put("alarm_tone", r.getAlarmTone());
        values.put("is_finish", r.isFinish());
        return values;
    }

    private ArrayList<ReminderModel> readReminders(String where, String[] selectionArgs) {
        ArrayList<ReminderModel> list = new ArrayList<>();
        // The clause follows after a space, so callers pass text starting with WHERE, or an empty
        // string for all rows.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + REMINDER + " " + where, selectionArgs);
        while (c.moveToNext()) {
            ReminderModel r = new ReminderModel();
            r.setId(c.getInt(c.getColumnIndex("id")));
            r.setParent_id(c.getInt(c.getColumnIndex("parent_id")));
            r.setDay(c.getInt(c.getColumnIndex("day")));
            r.setMonth(c.getInt(c.getColumnIndex("month")));
            r.setYear(c.getInt(c.getColumnIndex("year")));
            r.setHour(c.getInt(c.getColumnIndex("hour")));
            r.setMinute(c.getInt(c.getColumnIndex("minute")));
            r.setAM_PM(c.getInt(c.getColumnIndex("am_pm")));
            r.setIsReminder(c.getInt(c.getColumnIndex("is_reminder")) == 1);
            r.setIsAlarm(c.getInt(c.getColumnIndex("is_alarm")) == 1);
            r.setAlarmTone(c.getString(c.getColumnIndex("alarm_tone")));
            r.setIsFinish(c.getInt(c.getColumnIndex("is_finish")) == 1);
            list.add(r);
        }
        c.close();
        return list;
    }

    // ---- calendar

    public HashSet<CalendarDay> getDaysEvent(int month, int year) {
        HashSet<CalendarDay> days = new HashSet<>();
        // Both DISTINCT and the HashSet collapse several notes on one day into a single entry. The
        // month is passed unchanged to CalendarDay.from, so rows store months in the numbering
        // CalendarDay uses. For example, month 11 and year 2026 with one qualifying row on day 5
        // give the set {2026-11-5}.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT r.day" + ON_DAY + PLACED, args(month, year));
        while (c.moveToNext()) {
            days.add(CalendarDay.from(year, month, c.getInt(0)));
        }
        c.close();
        return days;
    }

    /**
     * Every note placed on the day, with or without a reminder.
     */
    public ArrayList<NoteItem> getNoteAllDay(int day, int month, int year) {
        return notesOnDay(day, month, year, PLACED);
    }

    /**
     * Notes placed on the day without a reminder.
     */
    public ArrayList<NoteItem> getNoteDay(int day, int month, int year) {
        // Both conditions must hold on the same row: a plain placement row whose note is flagged
        // in the calendar. A non-reminder row of an unflagged note is left out.
        return notesOnDay(day, month, year, " AND r.is_reminder = 0 AND n.is_incalender = 1");
    }

    /**
     * Notes with a reminder on the day.
     */
    public ArrayList<NoteItem> getNoteReminderDay(int day, int month, int year) {
        // Ignores the note's is_incalender flag; the reminder row alone decides.
        return notesOnDay(day, month, year, " AND r.is_reminder = 1");
    }

    private ArrayList<NoteItem> notesOnDay(int day, int month, int year, String rule) {
        // DISTINCT n.* keeps a note once when several of its rows fall on the day. Arguments go
        // month, year, day to match the ON_DAY placeholders and then r.day.
        return readNotes("SELECT DISTINCT n.*" + ON_DAY + " AND r.day = ?" + rule + " ORDER BY n.id DESC",
                args(month, year, day));
    }

    /**
     * rawQuery binds selection arguments as strings, so args(11, 2026) becomes {"11", "2026"}; no
     * values give an empty array.
     */
    private static String[] args(int... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }
}
