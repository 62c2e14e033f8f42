package draleria.note.com.draleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import draleria.note.com.draleria.activity.AddCheckListActivity1;
import draleria.note.com.draleria.activity.AddNoteActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.fragment.MFragmentAll;

/**
 * Drives the app's screens as a user does: starts them from the intents the app itself sends and
 * hands their results back.
 */
class Screens {

    /**
     * Starts the app from the launcher in touch mode, as on a phone.
     */
    static ActivityController<MainActivity> startMain() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Starts the activity that the given one started last, from the intent it sent; the first one
     * goes to the background meanwhile.
     */
    static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).peekNextStartedActivityForResult().intent;
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        from.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * Hands the finished activity's result back to the one that started it, which comes back to
     * the front.
     */
    static void returnResult(ActivityController<?> from, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not close");
        }
        Intent request = shadowOf(from.get()).getNextStartedActivityForResult().intent;
        from.restart();
        shadowOf(from.get()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        from.resume();
        idle();
    }

    /**
     * Taps the add button, checks that its menu opened, then taps the menu's button.
     */
    static void fromAddMenu(View root, int add, int choice) {
        click(root, add);
        if (root.findViewById(choice).getVisibility() != View.VISIBLE) {
            throw new AssertionError("the add menu did not open");
        }
        click(root, choice);
    }

    /**
     * All tab: add button, then the add-checklist button.
     */
    static AddCheckListActivity1 openAddChecklist(ActivityController<MainActivity> main) {
        View all = fragment(main.get(), MFragmentAll.class).getView();
        fromAddMenu(all, R.id.activity_general_img_add, R.id.activity_general_img_add_checklist);
        return follow(main, AddCheckListActivity1.class).get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Switches the reminder on and picks its date and time (month 0-based).
     */
    static void reminder(Activity activity, int day, int month, int year, int hour, int minute, boolean alarm) {
        ((Switch) activity.findViewById(R.id.layout_reminder_sw)).setChecked(true);
        ((DatePicker) activity.findViewById(R.id.layout_choose_date_time_dp_date)).updateDate(year, month, day);
        TimePicker time = (TimePicker) activity.findViewById(R.id.layout_choose_date_time_tp_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((Switch) activity.findViewById(R.id.layout_choose_date_time_sw_alarm)).setChecked(alarm);
    }

    /**
     * Taps the tone field and picks tone 7 in the ringtone picker it opens; returns the tone's URI.
     */
    static Uri pickTone(Activity activity) {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(activity.getWindow().getDecorView(), R.id.layout_choose_date_time_tv_ringtone);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!RingtoneManager.ACTION_RINGTONE_PICKER.equals(picker.getAction())) {
            throw new AssertionError("started " + picker.getAction());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        return tone;
    }

    /**
     * All tab: add button, add-note button, fill the form, Add. reminder is {day, month (0-based),
     * year, hour, minute} with the alarm on, or null for none.
     */
    static void addNote(ActivityController<MainActivity> main, String title, int colour, int[] reminder) {
        View all = fragment(main.get(), MFragmentAll.class).getView();
        fromAddMenu(all, R.id.activity_general_img_add, R.id.activity_general_img_add_note);
        AddNoteActivity1 add = follow(main, AddNoteActivity1.class).get();
        type(add, R.id.activity_add_note_edt_title, title);
        type(add, R.id.activity_add_note_edt_content, title + " content");
        add.findViewById(colour).performClick();
        if (reminder != null) {
            reminder(add, reminder[0], reminder[1], reminder[2], reminder[3], reminder[4], true);
        }
        add.findViewById(R.id.activity_add_note_btn_add).performClick();
        returnResult(main, add);
    }

    static void tapItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        if (!list.performItemClick(item, position, list.getAdapter().getItemId(position))) {
            item.performClick();
        }
        idle();
    }
}
