/*
 * Tests the theme colour chosen in FragmentSetup. Tapping a colour button moves the tick label to
 * it, recolours the open screen at once and saves the choice in the "Note" preferences under
 * "color". New MainActivity and AddNoteActivity1 instances then start in that colour. The tests
 * also check when the image with id activity_main_img_mode_view is shown around opening and
 * leaving setup, depending on the selected tab.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.click;
import static draleria.note.com.draleria.Screens.fragment;
import static draleria.note.com.draleria.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import draleria.note.com.draleria.activity.AddNoteActivity1;
import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.custom.CustomButton;
import draleria.note.com.draleria.fragment.FragmentSetup;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Expects a plain colour background; any other drawable makes the cast fail.
     */
    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int res(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /**
     * The chosen colour's button is labelled with the tick string and every other colour button is
     * empty.
     */
    private static String text(View root, int id) {
        return ((Button) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedColourRecoloursTitlesAndIsAppliedAtNextStart() {
        ActivityController<MainActivity> main = startMain();
        View screen = main.get().getWindow().getDecorView();
        // Blue is the colour before anything has been chosen.
        assertEquals(res(R.color.blue), colour(screen.findViewById(R.id.top_menu)));
        click(screen, R.id.activity_main_btn_setup);
        View setup = fragment(main.get(), FragmentSetup.class).getView();
        // While setup is open, the image with id activity_main_img_mode_view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_main_img_mode_view).getVisibility());
        assertTrue(setup.findViewById(R.id.activity_setup_btn_red) instanceof CustomButton);
        String tick = RuntimeEnvironment.getApplication().getString(R.string.tick);
        assertEquals(tick, text(setup, R.id.activity_setup_btn_blue));

        click(setup, R.id.activity_setup_btn_red);
        assertEquals(tick, text(setup, R.id.activity_setup_btn_red));
        assertEquals("", text(setup, R.id.activity_setup_btn_blue));
        assertEquals(res(R.color.red), colour(screen.findViewById(R.id.top_menu)));
        assertEquals(res(R.color.red), colour(screen.findViewById(R.id.fragment_main_title)));
        // The red choice is stored as 4; the 0 default of getInt would mean nothing was saved.
        assertEquals(4, main.get().getSharedPreferences("Note", 0).getInt("color", 0));

        // Back pops the setup fragment, leaving the back stack empty and showing the image with id
        // activity_main_img_mode_view again.
        main.get().onBackPressed();
        Screens.idle();
        assertEquals(0, main.get().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_main_img_mode_view).getVisibility());

        // A fresh activity has only the saved preference to go by, so red here shows the choice is
        // read at start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
        assertEquals(res(R.color.red), colour(next.findViewById(R.id.top_menu)));
        assertEquals(res(R.color.red), colour(next.findViewById(R.id.tabs)));
        AddNoteActivity1 add = Robolectric.buildActivity(AddNoteActivity1.class).setup().get();
        assertEquals(res(R.color.red), colour(add.findViewById(R.id.activity_add_note_layout_title)));
    }

    @Test
    public void backFromSetupKeepsTheToggleHiddenOnlyOnTheCalendarTab() {
        ActivityController<MainActivity> main = startMain();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(3);
        Screens.idle();
        View screen = main.get().getWindow().getDecorView();
        // On page 3 the image with id activity_main_img_mode_view is hidden before setup is ever
        // opened.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_main_img_mode_view).getVisibility());
        click(screen, R.id.activity_main_btn_setup);
        main.get().onBackPressed();
        Screens.idle();
        // Unlike on the first tab, leaving setup here must keep it hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_main_img_mode_view).getVisibility());
    }
}
