/*
 * Handles a fired reminder. It loads the note for idParent and its reminder, then calls
 * updateFinishReminder. If the note is a reminder and the reminder read beforehand was not
 * finished, it posts a notification. For alarm-type reminders it also opens ShowAlarmActivity with
 * the tone and ids. Exceptions during this work are swallowed, and the service asks to stop for
 * this startId in every case.
 */
package draleria.note.com.draleria.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ShowAlarmActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.NoteItem;
import draleria.note.com.draleria.model.ReminderModel;

public class AlarmService extends Service {
    private NotificationManager mManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        try {
            boolean isAlarm = intent.getBooleanExtra("isAlarm", false);
            // Without the extra, note id 1 is looked up.
            int idParent = intent.getIntExtra("idParent", 1);

            DataBaseWrapper dbWrapper = new DataBaseWrapper(this);
            NoteItem noteItem = dbWrapper.getNoteWithId(idParent);
            // The reminder is read before the update on the next step, so the check below sees the
            // stored state from before this firing.
            ReminderModel reminder = dbWrapper.getReminderWithParent(noteItem.getId());

            dbWrapper.updateFinishReminder(noteItem.getId());

            if (noteItem.isReminder() && !reminder.isFinish()) {
                showNotify(noteItem.getTitle());
                if (isAlarm) {
                    Intent alarmIntent = new Intent(getBaseContext(), ShowAlarmActivity.class);
                    String tone = intent.getExtras().getString("tone");
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // All extras of the incoming intent are copied first, and the explicit puts
                    // after it overwrite the same keys.
                    alarmIntent.putExtras(intent);
                    alarmIntent.putExtra("idParent", idParent);
                    alarmIntent.putExtra("isAlarm", isAlarm);
                    alarmIntent.putExtra("tone", tone);
                    // FLAG_ACTIVITY_NEW_TASK, added above, is required to start an activity from a
                    // non-activity context.
                    getApplication().startActivity(alarmIntent);
                }
            }
        } catch (Exception e) {
        }
        // stopSelf with startId stops the service only if no newer start request has arrived.
        stopSelf(startId);
    }

    private void showNotify(String title) {
        mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with the same intent gives every notification one shared PendingIntent;
        // tapping reuses or brings forward MainActivity through CLEAR_TOP and SINGLE_TOP.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);

        builder.setSmallIcon(R.mipmap.icon_notify)
                .setContentTitle(title)
                .setContentIntent(pendingNotificationIntent);
        Notification notification = builder.getNotification();

        // The icon resource id doubles as the notification id, so a newer reminder replaces the
        // previous notification.
        mManager.notify(R.mipmap.icon_notify, notification);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting again under the same id updates the shown notification so it now carries
        // FLAG_AUTO_CANCEL and is dismissed when tapped.
        mManager.notify(R.mipmap.icon_notify, notification);
    }
}
