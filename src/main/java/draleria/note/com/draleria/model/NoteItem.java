/*
 * Holds one note in memory. It is Serializable, so a screen can receive it whole as an intent
 * extra, as the tests do under "noteItem". Only id, type, time, contentList, title, color and the
 * two flags map to columns of the note table. checkList and reminderModel come from other tables
 * and are attached through their setters.
 */
package draleria.note.com.draleria.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A note (type 1) or a checklist (type 2). Colour codes 1 to 6: green, orange, blue, red, grey,
 * violet.
 */
public class NoteItem implements Serializable {
    /**
     * id, type and time have no setters, so only the constructor sets them; insertNote ignores the
     * id.
     */
    private int id;
    private int type;
    private String time;
    /**
     * Null for notes read by DataBaseWrapper.readNotes until setCheckList is called.
     */
    private ArrayList<CheckListItem> checkList;
    private String contentList;
    private String title;
    private int color;
    private boolean isReminder;
    private boolean isIncalender;
    /**
     * No constructor sets it; it stays null until setReminderModel.
     */
    private ReminderModel reminderModel;

    /**
     * Leaves numbers at 0, flags false and references null.
     */
    public NoteItem() {
    }

    public NoteItem(int id, int type, String time, ArrayList<CheckListItem> checkList, String contentList,
                    String title, int color, boolean isReminder, boolean isIncalender) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.checkList = checkList;
        this.contentList = contentList;
        this.title = title;
        this.color = color;
        this.isReminder = isReminder;
        this.isIncalender = isIncalender;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<CheckListItem> getCheckList() {
        return checkList;
    }

    public void setCheckList(ArrayList<CheckListItem> checkList) {
        this.checkList = checkList;
    }

    public String getContentList() {
        return contentList;
    }

    public void setContentList(String contentList) {
        this.contentList = contentList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isReminder() {
        return isReminder;
    }

    public void setIsReminder(boolean isReminder) {
        this.isReminder = isReminder;
    }

    public boolean isIncalender() {
        return isIncalender;
    }

    public void setIsIncalender(boolean isIncalender) {
        this.isIncalender = isIncalender;
    }

    public ReminderModel getReminderModel() {
        return reminderModel;
    }

    public void setReminderModel(ReminderModel reminderModel) {
        this.reminderModel = reminderModel;
    }
}
