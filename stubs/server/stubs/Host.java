// Stand-in for the Android host's main loop, with Robolectric as the host: runs the main looper
// until what the app is waiting for has happened, and finds the WebView inside a Crosswalk view.
package stubs;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static WebView webView(ViewGroup xwalkView) {
        return (WebView) xwalkView.getChildAt(0);
    }
}
