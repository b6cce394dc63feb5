package app.player;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import launcher.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import mobi.evraren.errtv.activity.SplashActivity;
import cast.CastActivity;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerFragmentTest {
    @Test
    public void probe() throws Exception {
        HttpServer server = AppLauncher.startServer(0);
        AppLauncher app = new AppLauncher();
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(3000);
        app.runStep("click:Hommik");
        app.waitFor(300);
        CastActivity a = (CastActivity) app.top();
        VodPlayerFragment f = (VodPlayerFragment) a.getTopFragment();
        System.out.println("PROBE cast=" + a.castHelper.isAvailable() + " url=" + (f.videoPlayer == null ? null : f.videoPlayer.url));
        for (int i = 0; i < 60; i++) {
            app.waitFor(2000); if (i==2) for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { if (e.getKey().getName().contains("Loader") || e.getKey().getName().contains("ExoPlayer")) { System.out.println("PROBE thread " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) System.out.println("PROBE   " + el); } }
            System.out.println("PROBE t=" + i + " player=" + f.player + " state=" + (f.player == null ? -1 : f.player.getPlaybackState()) + " err=" + (f.player == null ? null : f.player.getPlayerError()) + " errText=" + f.errorText.getText() + " vis=" + f.errorContainer.getVisibility() + " ctrl=" + f.controlsContainer.getAlpha()+"/"+f.controlsContainer.getVisibility());
        }
        server.stop(0);
    }
}
