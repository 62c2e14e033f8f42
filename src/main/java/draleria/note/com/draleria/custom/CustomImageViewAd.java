/*
 * An ImageView that measures itself with a height one and a half times the width given by the
 * parent's measure spec.
 */
package draleria.note.com.draleria.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageViewAd extends ImageView {
    int width;
    Context context;
    Typeface custom_font;

    public CustomImageViewAd(Context context) {
        super(context);
        this.context = context;
    }

    public CustomImageViewAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // Height is 1.5 times the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double ratio=1.5;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The int cast truncates the product: a width of 301 gives 451.5, stored as 451.
        int height = (int)( width*ratio);
        // The base measurement runs first and is then overwritten by the computed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
