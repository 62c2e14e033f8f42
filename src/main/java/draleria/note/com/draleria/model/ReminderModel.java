/*
 * Mirrors one row of the reminder table field for field. DataBaseWrapper fills it through the
 * setters when reading and reads it through the getters when writing. Being Serializable lets a
 * NoteItem that holds one be serialized too.
 */
package draleria.note.com.draleria.model;

import java.io.Serializable;

/**
 * Reminder of one note (parent_id). Month is 0-based, hour 0-23; AM_PM is 1 before noon, 2 after.
 */
public class ReminderModel implements Serializable {
    /**
     * 0 until insertReminder writes back the new row id.
     */
    private int id;
    /**
     * Id of the owning note. The write queries filter on it, and updateReminderWithParentId
     * overwrites it with its argument.
     */
    private int parent_id;
    private int day, month, year, hour, minute;
    private int AM_PM;
    /**
     * isReminder separates a real reminder from a row that only places a note on a calendar day.
     * updateFinishReminder sets isFinish for all rows of a note.
     */
    private boolean isReminder, isAlarm, isFinish;
    /**
     * May be null; it is stored unchanged in alarm_tone.
     */
    private String alarmTone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getAM_PM() {
        return AM_PM;
    }

    public void setAM_PM(int AM_PM) {
        this.AM_PM = AM_PM;
    }

    public boolean isReminder() {
        return isReminder;
    }

    public void setIsReminder(boolean isReminder) {
        this.isReminder = isReminder;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    public String getAlarmTone() {
        return alarmTone;
    }

    public void setAlarmTone(String alarmTone) {
        this.alarmTone = alarmTone;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
