package comida.clock.wallpaper.green;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "comida.clock.wallpaper.green";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5";
}
