/*
 * Plays an alarm tied to one note. onCreate starts the ringtone and keeps it in a field, so
 * onDestroy can stop it however the screen closes.
 */
package draleria.note.com.draleria.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.NoteItem;

/**
 * Started by AlarmService with idParent, isAlarm and tone: shows the note's title and plays the
 * tone (the default alarm sound without one) on the alarm stream until dismissed.
 */
public class ShowAlarmActivity extends Activity {
    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_alarm);
        NoteItem note = new DataBaseWrapper(this).getNoteWithId(getIntent().getIntExtra("idParent", 0));
        // Null when no row has the id. A missing extra gives 0, which an AUTOINCREMENT key never
        // takes, so the layout's own title stays.
        if (note != null) {
            ((TextView) findViewById(R.id.activity_show_alarm_tv_title)).setText(note.getTitle());
        }
        String tone = getIntent().getStringExtra("tone");
        Uri uri = tone != null ? Uri.parse(tone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            // setLooping exists only from API 28; on older devices the tone plays once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
        findViewById(R.id.activity_show_alarm_btn_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the sound whenever the activity goes away, not only on dismiss. ringtone is null
        // when getRingtone could not build one.
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }
}
