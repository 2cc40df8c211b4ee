/*
 * A TextView that swaps in the ebrima.ttf typeface from the app's assets whenever it is built with
 * XML attributes.
 */
package comida.clock.wallpaper.green.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import comida.clock.wallpaper.green.R;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public TextFont(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs) {
        // When built from code with no attributes, as the one-argument constructor does, the view
        // keeps its default typeface.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MyMainTextView);

            // A new Typeface is read from assets for each view; the styled attributes obtained
            // above are only recycled, never read.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "ebrima.ttf");
            setTypeface(typeface);
            arr.recycle();
        }
    }


}
