/*
 * Hosts MyWallpaperService's engine in tests the way the system would. The fields create the
 * service and its engine, and the constructor reports a surface of the given size and makes the
 * engine visible. drawFrame puts a recording FrameCanvas into the surface, advances Robolectric's
 * clock until the engine draws, and returns what was recorded.
 */
package comida.clock.wallpaper.green;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for MyWallpaperService: creates its engine, lets it draw on a canvas that
 * records the bitmaps drawn and the rotations between them.
 */
public class WallpaperHost {

    /** What a frame drew, in order: "dial WxH at x,y" and "rotate A". */
    public class FrameCanvas extends Canvas {
        public final List<Bitmap> bitmaps = new ArrayList<>();
        public final List<Float> angles = new ArrayList<>();
        public final List<String> steps = new ArrayList<>();
        /** How long the engine took to draw this frame once drawFrame was called, in milliseconds. */
        public long waited;

        FrameCanvas(int width, int height) {
            // A real backing bitmap of the frame's size, so the canvas reports the same width and
            // height as the surface.
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        /** The hands' angles from 12 o'clock: the canvas's rotations add up. */
        public float[] handAngles() {
            float[] hands = new float[angles.size()];
            float turned = 0;
            for (int i = 0; i < hands.length; i++) {
                // Example: rotations of 30, 60 and -90 give hand angles of 30, 90 and 0.
                turned += angles.get(i);
                hands[i] = turned;
            }
            return hands;
        }

        @Override
        public void rotate(float degrees) {
            // Not passed on to Canvas, so the backing bitmap is never rotated and only the record
            // changes.
            angles.add(degrees);
            steps.add("rotate " + degrees);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Also not passed on, so nothing is painted, and only this overload of drawBitmap is
            // recorded.
            bitmaps.add(bitmap);
            steps.add(name(bitmap) + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + (int) left + "," + (int) top);
        }
    }

    String name(Bitmap bitmap) {
        // Bitmaps are matched by identity with the service's fields, so a copy of the dial prints
        // as other bitmap.
        return bitmap == service.backgroundBitmap ? "background" : bitmap == service.faceBitmap ? "dial"
                : bitmap == service.hourHandBitmap ? "hour hand" : bitmap == service.minuteHandBitmap ? "minute hand"
                : bitmap == service.secondHandBitmap ? "second hand" : "other bitmap";
    }

    public final MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
    /**
     * Field initialisers run in order before the constructor body, so the service exists when the
     * engine is created, and both exist when the surface is reported.
     */
    public final WallpaperService.Engine engine = service.onCreateEngine();
    private final int width, height;

    public WallpaperHost(int width, int height) {
        this.width = width;
        this.height = height;
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
        engine.onVisibilityChanged(true);
    }

    /** Lets the engine draw its next frame, as time goes on, and returns what it drew. */
    public FrameCanvas drawFrame() {
        FrameCanvas canvas = new FrameCanvas(width, height);
        // The surface shadow's canvas field receives this frame's canvas, so the engine's drawing
        // lands on the recorder.
        ReflectionHelpers.setField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas", canvas);
        long start = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // uptimeMillis reads Robolectric's simulated clock, which idleFor advances, so the engine
        // gets up to 1000 simulated ms in 1 ms steps and the loop stops at its first recorded
        // call.
        while (canvas.steps.isEmpty() && SystemClock.uptimeMillis() - start < 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // If nothing was drawn in time, steps stays empty and waited is about 1000.
        canvas.waited = SystemClock.uptimeMillis() - start;
        return canvas;
    }
}
