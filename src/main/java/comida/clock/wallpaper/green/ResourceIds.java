package comida.clock.wallpaper.green;

/**
 * Resource ids that classes outside the app's R lookups (such as TextFont) read.
 */
public class ResourceIds {

    public static class Styleable {
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
