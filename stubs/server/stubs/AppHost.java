// Stand-in for the Android host: Robolectric starts the app as Android does, by starting
// MainActivity, against the stand-in servers, and prints what the app did. The README's start
// command runs it.
package stubs;

import android.webkit.WebView;

import com.mivivan.myapplication.Gloable;
import com.mivivan.myapplication.MainActivity;
import com.mivivan.myapplication.SdkWrap;
import com.wskj.chuangshijishen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StandInServers.start();
        StandInServers.gameUrl = "https://game.studio.example/game/android/index.html";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView game = Host.webView(activity.findViewById(R.id.gameMasterView));
        Host.waitFor("the game URL", () -> shadowOf(game).getLastLoadedUrl() != null && !SdkWrap.sdkIsShow);

        System.out.println("== the app's requests and the stand-in servers' answers ==");
        for (String exchange : StandInServers.exchanges) {
            System.out.println(exchange);
        }
        System.out.println("IOSAudit: " + Gloable.appinfo.get(Gloable.IOS_AUDIT));
        System.out.println("SDK init: " + (SdkWrap.getInstance().initState ? "INIT_SUCCESS" : "INIT_FAIL"));
        System.out.println("game URL loaded: " + shadowOf(game).getLastLoadedUrl());
    }
}
