/*
 * Launches the app the way the launcher does, after saving one note, and checks the first screen.
 * The title bar, toggle and setup button are visible, the four tabs carry their titles and a
 * left-hand icon, and the grid lists the saved note.
 */
package draleria.note.com.draleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.database.DataBaseWrapper;
import draleria.note.com.draleria.model.NoteItem;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityWithTabsAndSavedNotes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The id 0 passed in is never written, since insertNote leaves the key to the database.
        new DataBaseWrapper(context).insertNote(new NoteItem(0, 1, "1 Dec 2026, 10:00", null, "milk", "Shopping", 2, false, false));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest's launch intent resolves to MainActivity before building the
        // activity from that same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs queued main-thread work, so the home fragment and its pages are laid out before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_img_mode_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_btn_setup).getVisibility());
        // The tab views sit one level down, inside the first child of the tabs view.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = {"All", "Note", "Remind", "Calender"};
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Index 0 of getCompoundDrawables is the left drawable.
            assertTrue(tab.getCompoundDrawables()[0] != null);
        }
        GridView grid = (GridView) activity.findViewById(R.id.activity_general_gv_note);
        // Exactly one card, because each Robolectric test starts with empty app data and only the
        // note above was inserted.
        assertEquals(1, grid.getAdapter().getCount());
        View card = grid.getAdapter().getView(0, null, grid);
        assertEquals("Shopping", ((TextView) card.findViewById(R.id.item_note_title)).getText().toString());
    }
}
