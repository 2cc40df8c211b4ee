/*
 * Lets tests wait for asynchronous results without a fixed delay, by polling a condition.
 */
package comida.clock.wallpaper.green;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the main looper until work done on other threads (Volley, AsyncTask) has come back. */
public class Idle {

    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Robolectric runs posted main-looper callbacks, such as Volley responses, only when
            // the looper is idled, so each round idles before it checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        // Reached after 200 rounds of 25 ms sleeps, roughly five seconds.
        fail("timed out");
    }
}
