package app.dlna;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Runs the main looper in virtual time while real time passes for the stand-in servers. */
public final class DlnaTestSteps {
    private DlnaTestSteps() {
    }

    public static void step(long ms) {
        // Alternates 10 ms of looper time with 10 ms of real sleep, and rounds ms up to whole
        // slices: step(15) runs two.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
