/*
 * Tests reminder alarms end to end under Robolectric. Notes with reminders are added through the
 * Screens helpers, and the test reads the alarms left on the shadow AlarmManager. Firing an alarm
 * is simulated by sending its PendingIntent and then running AlarmService by hand. The fields
 * share one application, a DataBaseWrapper on its database, and the alarm and notification
 * managers, and each test reads them after acting. The reminder helper writes rows straight into
 * the database, so AlarmReceiver.setAlarms can be tested without the UI.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.addNote;
import static draleria.note.com.draleria.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ShowAlarmActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;
import draleria.note.com.draleria.service.AlarmReceiver;
import draleria.note.com.draleria.service.AlarmService;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseWrapper db = new DataBaseWrapper(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Month is 0-based as in Calendar, so at(20, 11, 2030, 15, 30) is 20 December 2030, 15:30
     * local time. Calendar.set does not reset milliseconds, so the result is given in seconds and
     * callers compare alarm times divided by 1000.
     */
    private static long at(int day, int month, int year, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Delivers the alarm's broadcast to the manifest's receiver and runs the service it starts.
     */
    private void fire(PendingIntent alarm) throws PendingIntent.CanceledException {
        // Clears activities started earlier, so that getNextStartedActivity afterwards sees only
        // what this alarm started.
        shadowOf(app).clearNextStartedActivities();
        alarm.send();
        // Runs the main looper so the receiver handles the broadcast and asks for the service to
        // start.
        Screens.idle();
        // Robolectric only records a started service, so the test builds AlarmService from that
        // intent and calls startCommand on it itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void resumeSchedulesAnExactAlarmForEachComingReminder() {
        ActivityController<MainActivity> main = startMain();
        // Month 11 is December, so this reminder is 20 December 2030, 15:30; the next note's
        // reminder is 1 January 2031, 08:00.
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, new int[]{20, 11, 2030, 15, 30});
        addNote(main, "Trip", R.id.activity_add_note_btn_blue, new int[]{1, 0, 2031, 8, 0});

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of the scheduled list is not relied on; the smaller trigger time must be the
        // Dentist reminder.
        long first = Math.min(scheduled.get(0).getTriggerAtMs(), scheduled.get(1).getTriggerAtMs());
        assertEquals(at(20, 11, 2030, 15, 30), first / 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());

        // Pausing and resuming must leave exactly two alarms, one for each reminder, with no extra
        // copies.
        main.pause().resume();
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void firedReminderIsFinishedNotifiedAndRingsOnce() throws Exception {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, new int[]{20, 11, 2030, 15, 30});
        // Only one alarm exists here, so this is the Dentist alarm; the same PendingIntent is
        // fired again further down.
        PendingIntent alarm = alarms.getNextScheduledAlarm().operation;
        fire(alarm);

        NoteItem note = db.getListAllNote().get(0);
        // Firing the alarm marks the note's reminder as finished in the database.
        assertTrue(db.getReminderWithParent(note.getId()).isFinish());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Dentist", shadowOf(posted.get(0)).getContentTitle().toString());
        // Tapping the notification must open MainActivity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAlarmActivity.class.getName(), ring.getComponent().getClassName());
        // The alarm screen gets the note id in the idParent extra, and uses it to show the note's
        // title below.
        assertEquals(note.getId(), ring.getIntExtra("idParent", 0));
        // Registers the default alarm tone with ShadowMediaPlayer (1000 ms long, no preparation
        // delay) so the ringtone can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ring stream is muted and the alarm stream is set to 5; the assertion below shows the
        // tone still plays at these volumes.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ShowAlarmActivity screen = Robolectric.buildActivity(ShowAlarmActivity.class, ring).setup().get();
        assertEquals("Dentist", ((TextView) screen.findViewById(R.id.activity_show_alarm_tv_title)).getText().toString());
        // The ringtone sits in a private field, read here by reflection, so renaming that field
        // breaks this test.
        java.lang.reflect.Field field = ShowAlarmActivity.class.getDeclaredField("ringtone");
        field.setAccessible(true);
        Ringtone ringtone = (Ringtone) field.get(screen);
        assertTrue(ringtone.isPlaying());
        screen.findViewById(R.id.activity_show_alarm_btn_dismiss).performClick();
        assertTrue(screen.isFinishing());

        // Clears the first notification so the second firing can be checked for posting nothing.
        notifications.cancelAll();
        // Firing the same alarm again after its reminder is finished must post nothing and start
        // no activity.
        fire(alarm);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Inserts a note, then a reminder for it on day 2, month 3, year year at hour 10. The on flag
     * sets the reminder's isReminder and two of the note's fields, and finished sets isFinish.
     */
    private void reminder(String title, int year, boolean finished, boolean on) {
        int id = (int) db.insertNote(new NoteItem(0, 1, "now", null, "", title, 1, on, on));
        ReminderModel r = new ReminderModel();
        r.setParent_id(id);
        r.setDay(2);
        r.setMonth(3);
        r.setYear(year);
        r.setHour(10);
        r.setIsReminder(on);
        r.setIsFinish(finished);
        db.insertReminder(r);
    }

    @Test
    public void pastFinishedAndSwitchedOffRemindersGetNoAlarm() {
        // Of the four reminders, only "coming" is in the future, not finished and switched on.
        reminder("past", 2020, false, true);
        reminder("finished", 2031, true, true);
        reminder("off", 2031, false, false);
        reminder("coming", 2031, false, true);
        // Calls setAlarms directly, without a broadcast or the UI.
        new AlarmReceiver().setAlarms(app);

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The stored day, month and hour are used as Calendar fields with minute 0, giving 2 April
        // 2031, 10:00.
        assertEquals(at(2, 3, 2031, 10, 0), alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
    }

    @Test
    public void removedReminderPostsNothing() throws Exception {
        ActivityController<MainActivity> main = startMain();
        addNote(main, "Dentist", R.id.activity_add_note_btn_orange, new int[]{20, 11, 2030, 15, 30});
        PendingIntent alarm = alarms.getNextScheduledAlarm().operation;
        // Deleting the note leaves its alarm scheduled; when it fires, the service must find no
        // reminder and do nothing.
        db.deleteNoteId(db.getListAllNote().get(0).getId());
        fire(alarm);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
