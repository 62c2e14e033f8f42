/*
 * Measures two custom views directly and checks their size rules from the measured dimensions.
 */
package draleria.note.com.draleria;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import draleria.note.com.draleria.custom.CustomButton;
import draleria.note.com.draleria.custom.CustomImageViewAd;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void buttonIsSquareAndAdImageIsOneAndAHalfTimesItsWidth() {
        CustomButton button = new CustomButton(RuntimeEnvironment.getApplication());
        // Height is forced to equal width: the button measures 300 tall despite the AT_MOST 80
        // limit.
        button.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(80, MeasureSpec.AT_MOST));
        assertEquals(300, button.getMeasuredWidth());
        assertEquals(300, button.getMeasuredHeight());

        CustomImageViewAd image = new CustomImageViewAd(RuntimeEnvironment.getApplication());
        // Height is one and a half times width, truncated: 301 × 1.5 = 451.5, measured as 451.
        image.measure(MeasureSpec.makeMeasureSpec(301, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertEquals(301, image.getMeasuredWidth());
        assertEquals(451, image.getMeasuredHeight());
    }
}
