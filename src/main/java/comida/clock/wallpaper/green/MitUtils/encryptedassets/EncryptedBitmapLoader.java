/*
 * Decrypts AES-encrypted files from an assets subfolder and decodes them into Bitmaps. loadBitmaps
 * handles a batch and caches each result by file name in a static map, while loadBitmap decodes
 * one file and returns it without caching. Both keep the latest context, descriptor and streams in
 * static fields shared by every caller.
 */
package comida.clock.wallpaper.green.MitUtils.encryptedassets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

// Loads AES-encrypted images from the assets folder
@SuppressLint("StaticFieldLeak")
public class EncryptedBitmapLoader {

    /**
     * These static fields are overwritten on each call and only hold the objects of the most
     * recent load.
     */
    public static Context appContext;
    public static AssetFileDescriptor assetDescriptor;
    public static FileInputStream assetStream;
    public static CipherInputStream decryptStream;
    /**
     * Never cleared, so it grows across batch calls; loading a file name again replaces its
     * earlier bitmap.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    public static ArrayList<String> fileNames;

    /**
     * Any exception stops the loop and is only printed, so the returned map holds the files
     * decoded before the failure plus anything from earlier calls.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] files, String internalDirName, String keyEnteredString) {
        try {
            appContext = context;
            AssetManager manager = appContext.getAssets();

            fileNames = new ArrayList<>(Arrays.asList(files));

            for (int i = 0; i < files.length; i++) {
                // AssetManager.openFd works only for assets stored uncompressed in the package.
                assetDescriptor = manager.openFd(internalDirName + "/" + files[i]);
                assetStream = assetDescriptor.createInputStream();

                // The key is the string's bytes in the default charset, and Cipher.init accepts
                // only 16, 24 or 32 of them for AES.
                SecretKeySpec k = new SecretKeySpec(keyEnteredString.getBytes(), "AES");
                // Plain "AES" leaves mode and padding to the provider's default, which must match
                // how the assets were encrypted.
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.DECRYPT_MODE, k);

                decryptStream = new CipherInputStream(assetStream, c);

                // Data that does not decode as an image yields null, and that null is still stored
                // under the file name.
                Bitmap bitmap = BitmapFactory.decodeStream(decryptStream, null, null);

                bitmapCache.put(files[i], bitmap);

                // Closing the cipher stream also closes the underlying asset stream.
                decryptStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmapCache;
    }

    /**
     * Unlike the batch method, this one passes every failure up to the caller as a checked
     * exception.
     */
    public static Bitmap loadBitmap(Context context, String encryptedFile, String internalDirName, String keyEnteredString)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        appContext = context;
        AssetManager manager = appContext.getAssets();
        Bitmap decodedImage;

        fileNames = new ArrayList<String>(Arrays.asList(encryptedFile));

        assetDescriptor = manager.openFd(internalDirName + "/" + encryptedFile);
        assetStream = assetDescriptor.createInputStream();

        SecretKeySpec k = new SecretKeySpec(keyEnteredString.getBytes(), "AES");
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.DECRYPT_MODE, k);

        decryptStream = new CipherInputStream(assetStream, c);

        decodedImage = BitmapFactory.decodeStream(decryptStream, null, null);
        decryptStream.close();

        return decodedImage;
    }
}
