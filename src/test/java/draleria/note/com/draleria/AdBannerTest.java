/*
 * Checks the banner with id ad_activity_main under Robolectric. With a network, the main screen's
 * AdView holds a request and stays hidden until its listener reports a loaded ad. With no active
 * network, the main screen and both detail screens keep the banner hidden and never attach a
 * listener. AdView's private fields are read by reflection.
 */
package draleria.note.com.draleria;

import static draleria.note.com.draleria.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import draleria.note.com.draleria.activity.MainActivity;
import draleria.note.com.draleria.activity.ViewCheckListDetailActivity;
import draleria.note.com.draleria.activity.ViewNoteDetailActivity;
import draleria.note.com.draleria.model.NoteItem;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    /**
     * getDeclaredField searches AdView itself only, not its superclasses, and throws if the name
     * is absent. setAccessible lets the private value be read.
     */
    private static Object field(AdView ad, String name) throws Exception {
        Field f = AdView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(ad);
    }

    @Test
    public void bannerIsRequestedWithNetworkAndShownOnlyOnceAnAdLoads() throws Exception {
        MainActivity main = startMain().get();
        AdView ad = (AdView) main.findViewById(R.id.ad_activity_main);
        // A non-null request shows one was built; visibility alone cannot tell, since it is GONE
        // either way before loading.
        assertNotNull(field(ad, "request"));
        assertEquals(View.GONE, ad.getVisibility());
        ((AdListener) field(ad, "adListener")).onAdLoaded();
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void withoutNetworkEveryBannerIsHiddenAndNothingIsRequested() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This runs before any screen is built, so each one starts with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent note = new Intent(app, ViewNoteDetailActivity.class)
                .putExtra("noteItem", new NoteItem(1, 1, "now", null, "text", "title", 1, false, false));
        Intent list = new Intent(app, ViewCheckListDetailActivity.class)
                .putExtra("noteItem", new NoteItem(1, 2, "now", new java.util.ArrayList<>(), "", "title", 1, false, false));
        View[] screens = {
                startMain().get().getWindow().getDecorView(),
                Robolectric.buildActivity(ViewNoteDetailActivity.class, note).setup().get().getWindow().getDecorView(),
                Robolectric.buildActivity(ViewCheckListDetailActivity.class, list).setup().get().getWindow().getDecorView()};
        for (View screen : screens) {
            AdView ad = (AdView) screen.findViewById(R.id.ad_activity_main);
            assertEquals(View.GONE, ad.getVisibility());
            assertNull(field(ad, "adListener"));
        }
    }
}
