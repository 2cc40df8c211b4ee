package comida.clock.wallpaper.green;

/**
 * Resource ids that TextFont reads through this class rather than through R.
 */
public class ResourceIds {

    public static class Styleable {
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
