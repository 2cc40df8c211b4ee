/*
 * Maps a zero-based watch face index to its encrypted background, dial and hand images and
 * decrypts each one on demand through EncryptedBitmapLoader with the key from LoadMakSekure. Each
 * getter builds a one-based file name, picks the matching asset folder, and returns null instead
 * of throwing when a checked exception occurs. Nothing is cached, so every call reads and decrypts
 * the file again.
 */
package comida.clock.wallpaper.green.MitUtils.encryptedassets;

import android.content.Context;
import android.graphics.Bitmap;

import comida.clock.wallpaper.green.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

//Loads all Encrypted bitmaps
public class WatchFaceBitmaps {
    Context context;
    LoadMakSekure sekureLoader;

    public WatchFaceBitmaps(Context context) {
        this.context = context;
        this.sekureLoader = new LoadMakSekure(this.context);
    }

    /**
     * Position 0 loads background/bg1.jpg; undecodable data or a missing file also yields null.
     */
    public Bitmap getBackground(int position) {
        Bitmap backgroundBitmap = null;
        int pos = position + 1;
        String bgImage = "bg" + pos + FileExtensions.jpgExtension;

        try {
            // The key is fetched anew on each call rather than kept in a field.
            backgroundBitmap = EncryptedBitmapLoader.loadBitmap(this.context, bgImage, "background", sekureLoader.getAssetsKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return backgroundBitmap;
    }

    /**
     * Position 2 loads dial/dial_3.png from the dial folder.
     */
    public Bitmap getDial(int position) {
        Bitmap dialBitmap = null;

        int pos = position + 1;
        String dialImage = "dial_" + pos + FileExtensions.pngExtension;

        try {
            dialBitmap = EncryptedBitmapLoader.loadBitmap(this.context, dialImage, "dial", sekureLoader.getAssetsKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return dialBitmap;
    }

    /**
     * Reads h_hand_N.png from the hhandle folder, with N one more than the position.
     */
    public Bitmap getHourHand(int position) {
        Bitmap hhand = null;

        int pos = position + 1;
        String hhandImage = "h_hand_" + pos + FileExtensions.pngExtension;

        try {
            hhand = EncryptedBitmapLoader.loadBitmap(this.context, hhandImage, "hhandle", sekureLoader.getAssetsKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return hhand;
    }

    /**
     * Reads m_hand_N.png from the mhandle folder; position 0 gives m_hand_1.png.
     */
    public Bitmap getMinuteHand(int position) {
        Bitmap mhand = null;

        int pos = position + 1;
        String mhandImage = "m_hand_" + pos + FileExtensions.pngExtension;

        try {
            mhand = EncryptedBitmapLoader.loadBitmap(this.context, mhandImage, "mhandle", sekureLoader.getAssetsKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return mhand;
    }

    /**
     * Reads s_hand_N.png from the shandle folder; like the other getters, it returns null on a
     * load failure.
     */
    public Bitmap getSecondHand(int position) {
        Bitmap shand = null;

        int pos = position + 1;
        String shandImage = "s_hand_" + pos + FileExtensions.pngExtension;

        try {
            shand = EncryptedBitmapLoader.loadBitmap(this.context, shandImage, "shandle", sekureLoader.getAssetsKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return shand;
    }
}
