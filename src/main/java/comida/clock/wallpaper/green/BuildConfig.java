package comida.clock.wallpaper.green;

public final class BuildConfig {
  public static final boolean debugEnabled = false;
  public static final String applicationId = "comida.clock.wallpaper.green";
  public static final String buildType = "release";
  public static final String flavor = "universal";
  public static final int versionCode = 6;
  public static final String versionName = "1.5";
}
