package comida.clock.wallpaper.green.MitUtils.encryptedassets;

//File Extensions
public class FileExtensions {
    /**
     * These are not final, so changing one at run time changes every asset name built from it.
     */
    public static String jpgExtension = ".jpg"; // Background Images
    public static String pngExtension = ".png"; // Assets Images
}
