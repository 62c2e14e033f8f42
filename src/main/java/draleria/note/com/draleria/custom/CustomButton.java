/*
 * A Button that centres its text and always measures itself as a square whose side is the width
 * from the parent's measure spec.
 */
package draleria.note.com.draleria.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class CustomButton extends Button {
    int width;
    Context context;
    Typeface custom_font;

    public CustomButton(Context context) {
        super(context);
        this.context = context;
        // Only the constructor used from code forces white text; the XML constructor keeps
        // whatever text colour the attributes set.
        this.setTextColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setGravity(Gravity.CENTER);
    }

    // Keeps the button square, sized by its width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        // The base Button still measures first, but its result is then replaced; e.g. a width spec
        // of 200 px gives a 200 by 200 button whatever height was offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
