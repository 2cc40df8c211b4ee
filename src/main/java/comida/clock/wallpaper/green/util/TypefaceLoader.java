/*
 * Reads the ebrima.ttf font from the app's assets and creates a new Typeface on every call.
 */
package comida.clock.wallpaper.green.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "ebrima.ttf");
    }

}
