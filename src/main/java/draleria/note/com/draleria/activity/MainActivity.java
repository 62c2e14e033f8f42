/*
 * Builds the launcher screen around FragmentHome. onCreate loads the saved theme colour and view
 * mode from the "Note" preferences into Global, then inflates the layout, tints both title bars
 * and sets the toggle icon. Tapping the toggle flips Global.mode_view, saves it and notifies
 * whichever of the three ModeView listeners have registered through the setModeViewChange setters.
 * The setup button stacks FragmentSetup over the hidden home fragment, and back pops it before it
 * leaves the activity.
 */
package draleria.note.com.draleria.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import draleria.note.com.draleria.R;
import draleria.note.com.draleria.fragment.FragmentHome;
import draleria.note.com.draleria.fragment.FragmentSetup;
import draleria.note.com.draleria.global.Global;
import draleria.note.com.draleria.service.AlarmReceiver;

/**
 * Launcher: a title bar with the setup button and the grid/list toggle over FragmentHome's tabs.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Index of the selected tab, written by FragmentHome; 3 is the calendar.
     */
    public static int curent_mFrament = 0;
    ModeView modeViewAll, modeViewNote, modeViewReminder;
    View title_main, title_fragment;
    ImageView img_mode_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is inflated, because the fragments use both values.
        SharedPreferences prefs = getSharedPreferences("Note", Context.MODE_PRIVATE);
        // Saved codes 1, 2 and 4 pick green, orange and red. Code 3, which is also the default
        // when nothing is saved, falls through to blue, as does any other code.
        switch (prefs.getInt("color", 3)) {
            case 1:
                Global.color_ui = R.color.green;
                break;
            case 2:
                Global.color_ui = R.color.orange;
                break;
            case 4:
                Global.color_ui = R.color.red;
                break;
            default:
                Global.color_ui = R.color.blue;
                break;
        }
        // With nothing saved the mode is 1, the grid.
        Global.mode_view = prefs.getInt("mode_view", 1);
        setContentView(R.layout.activity_main);
        title_main = findViewById(R.id.top_menu);
        title_fragment = findViewById(R.id.fragment_main_title);
        title_main.setBackgroundResource(Global.color_ui);
        title_fragment.setBackgroundResource(Global.color_ui);
        img_mode_view = findViewById(R.id.activity_main_img_mode_view);
        // In mode 1 (grid, per Global) the button shows the list icon, and in any other mode the
        // grid icon; the click handler keeps the same mapping.
        img_mode_view.setImageResource(Global.mode_view == 1 ? R.mipmap.list_icon : R.mipmap.grid_icon);
        // On recreation the fragment manager restores the tagged "home" fragment itself, so adding
        // it again would put a second one in the container.
        if (savedInstanceState == null) {
            // A new pager starts on the first tab.
            curent_mFrament = 0;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_main_container, new FragmentHome(), "home").commit();
        }
        img_mode_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 becomes 2, and any other value, including a stray saved one, becomes 1.
                Global.mode_view = Global.mode_view == 1 ? 2 : 1;
                // commit() writes the preference synchronously, so the next onCreate reads the new
                // mode.
                getSharedPreferences("Note", Context.MODE_PRIVATE).edit().putInt("mode_view", Global.mode_view).commit();
                img_mode_view.setImageResource(Global.mode_view == 1 ? R.mipmap.list_icon : R.mipmap.grid_icon);
                // A slot stays null until its fragment registers, so unset listeners are skipped.
                for (ModeView modeView : new ModeView[]{modeViewAll, modeViewNote, modeViewReminder}) {
                    if (modeView != null) {
                        modeView.onModeChangeListener();
                    }
                }
            }
        });
        findViewById(R.id.activity_main_btn_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                // Acts only when the back stack is empty, so repeated taps add a single
                // FragmentSetup.
                if (fm.getBackStackEntryCount() == 0) {
                    // Hiding rather than replacing keeps the "home" fragment alive, and popping
                    // this transaction shows it again.
                    fm.beginTransaction().hide(fm.findFragmentByTag("home"))
                            .add(R.id.activity_main_container, new FragmentSetup()).addToBackStack(null).commit();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the alarms are set again every time.
        new AlarmReceiver().setAlarms(this);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // Tab 3 is the calendar, where the toggle stays gone; on any other tab it is shown
            // again after the pop.
            img_mode_view.setVisibility(curent_mFrament == 3 ? View.GONE : View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the modeViewAll slot; setModeViewChange1 and setModeViewChange2 fill the note and
     * reminder slots. A later call replaces the earlier listener.
     */
    public void setModeViewChange(ModeView modeView) {
        modeViewAll = modeView;
    }

    public void setModeViewChange1(ModeView modeView) {
        modeViewNote = modeView;
    }

    public void setModeViewChange2(ModeView modeView) {
        modeViewReminder = modeView;
    }
}
