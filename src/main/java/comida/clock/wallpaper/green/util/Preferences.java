/*
 * Stores and reads the wallpaper's settings in a private SharedPreferences file named after the
 * app package, with one static setter and getter pair per setting. Setters use commit, which
 * writes synchronously and blocks the caller until the write finishes. Getters fall back to
 * defaults when a key is absent: 0 for clock and background, 30 for clock size, and true for both
 * seconds flags.
 */
package comida.clock.wallpaper.green.util;

import android.content.Context;

public class Preferences {

    /**
     * These key strings decide where values land on disk; changing one makes its getter return the
     * default for values saved earlier.
     */
    private static String clockKey = "clock_pref";
    private static String backgroundKey = "backgound_pref";
    private static String clockSizeKey = "clock_size_pref";
    private static String showSecondKey = "show_second_pref";
    private static String secondAnimationKey = "second_animation_pref";

    /**
     * The number is stored without a range check, so getClock hands back whatever was saved.
     */
    public static void setClock(Context context, int model) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(clockKey, model).commit();
    }

    public static int getClock(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(clockKey, 0);
    }

    public static void setBackground(Context context, int model) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(backgroundKey, model).commit();
    }

    public static int getBackground(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(backgroundKey, 0);
    }

    public static void setClockSize(Context context, int size) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(clockSizeKey, size).commit();
    }

    public static int getClockSize(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(clockSizeKey, 30);
    }

    public static void setShowSecond(Context context, boolean showSecond) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(showSecondKey, showSecond).commit();
    }

    /**
     * Read with the same key setShowSecond writes, so a value saved there is returned here instead
     * of the default.
     */
    public static boolean getShowSecond(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(showSecondKey, true);
    }

    public static void setSecondAnimation(Context context, boolean show) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(secondAnimationKey, show).commit();
    }

    public static boolean getSecondAnimation(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(secondAnimationKey, true);
    }

}
