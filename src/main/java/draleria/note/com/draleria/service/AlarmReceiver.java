/*
 * Schedules reminder alarms and relays them when they fire. setAlarms first cancels the alarm of
 * every reminder in the database, then registers an RTC wakeup alarm for each unfinished reminder
 * whose time has not yet passed. Each alarm is a broadcast PendingIntent built by
 * createPendingIntent with the reminder id as request code, so cancelAlarm and setAlarms rebuild
 * matching intents. When an alarm fires, onReceive copies idParent, isAlarm and tone into an
 * intent that starts AlarmService.
 */
package draleria.note.com.draleria.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;

import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.ReminderModel;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, AlarmService.class);
        // These extras are the ones written by createPendingIntent; if "tone" was never put,
        // getString yields null and null is passed on.
        int idParent = intent.getExtras().getInt("idParent");
        boolean isAlarm = intent.getExtras().getBoolean("isAlarm");
        String tone = intent.getExtras().getString("tone");

        intentService.putExtra("idParent", idParent);
        intentService.putExtra("isAlarm", isAlarm);
        intentService.putExtra("tone", tone);

        context.startService(intentService);
    }

    //Set all alarms are available.
    public void setAlarms(Context context) {
        // Cancelling first stops reminders that have since finished or moved from keeping an old
        // alarm. PendingIntent matching ignores extras, so rebuilding with the same request code
        // and target finds the registered one.
        cancelAlarm(context);
        DataBaseWrapper dbWrapper = new DataBaseWrapper(context);
        ArrayList<ReminderModel> listReminder = dbWrapper.getAllReminder();

        for (int i = 0; i < listReminder.size(); i++) {
            ReminderModel reminder = listReminder.get(i);

            // Only unfinished reminders are scheduled; finished ones were cancelled above and stay
            // cancelled.
            if (reminder.isReminder() && !reminder.isFinish()) {
                PendingIntent pendingIntent = createPendingIntent(context, reminder);
                // The calendar starts from the current time, so fields not set below, such as
                // milliseconds, keep their current values.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MINUTE, reminder.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.DAY_OF_MONTH, reminder.getDay());
                // AM_PM is forced to AM below, and a lenient Calendar then reads HOUR as a 0–23
                // hour (e.g. 15 gives 15:00). Month is 0-based.
                calendar.set(Calendar.HOUR, reminder.getHour());
                calendar.set(Calendar.MONTH, reminder.getMonth());
                calendar.set(Calendar.YEAR, reminder.getYear());
                calendar.set(Calendar.AM_PM, Calendar.AM);

                long time1 = calendar.getTimeInMillis();
                long time2 = System.currentTimeMillis();
                // A time equal to now still counts, while past times are skipped so an overdue
                // reminder does not ring at once.
                if (time1 >= time2) {
                    setAlarm(context, calendar, pendingIntent);
                }
            }
        }
    }

    //Set the alarm for the time which is set.
    public void setAlarm(Context context, Calendar calendar, PendingIntent pIntent) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // if the current version is at least KITKAT, set alarm exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        }
    }

    /**
     * The reminder id as request code keeps one PendingIntent per reminder, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one with the current values.
     */
    private PendingIntent createPendingIntent(Context context, ReminderModel reminder) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("idParent", reminder.getParent_id());
        intent.putExtra("isAlarm", reminder.isAlarm());
        try {
            // If reading the tone throws, the intent carries no "tone" extra and the alarm is
            // still created.
            intent.putExtra("tone", reminder.getAlarmTone());
        } catch (Exception e) {
        }

        return PendingIntent.getBroadcast(context,
                reminder.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelAlarm(Context context) {
        DataBaseWrapper dbWrapper = new DataBaseWrapper(context);
        ArrayList<ReminderModel> listReminder = dbWrapper.getAllReminder();
        if (listReminder != null) {
            for (int i = 0; i < listReminder.size(); i++) {
                ReminderModel reminderModel = listReminder.get(i);
                // Finished reminders are cancelled here too, since only the reminder flag is
                // checked.
                if (reminderModel.isReminder()) {
                    PendingIntent pIntent = createPendingIntent(context, reminderModel);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pIntent);
                }
            }
        }
    }
}
