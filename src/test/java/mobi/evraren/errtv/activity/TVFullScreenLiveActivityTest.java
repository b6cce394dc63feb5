package mobi.evraren.errtv.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import com.sun.net.httpserver.HttpServer;
import launcher.AppLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import state.LiveState;

@RunWith(RobolectricTestRunner.class)
public class TVFullScreenLiveActivityTest {

    public HttpServer server;
    public final AppLauncher app = new AppLauncher();

    @Before
    public void startServer() throws Exception {
        RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        server = AppLauncher.startServer(0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void st(String s, TVFullScreenLiveActivity f) {
        System.out.println(s + ": shown=" + f._overlayShown + " ctrlVisible=" + f._overlayFragment.isControlsOverlayVisible() + " idx=" + f._overlayFragment.playPauseAction.getIndex()
            + " player=" + f._playerFragment.player + " pos=" + f._playerFragment.getPosition() + " pwr=" + (f._playerFragment.player == null ? null : f._playerFragment.player.getPlayWhenReady()) + " live=" + LiveState.position);
    }

    @Test
    public void explore2() throws Exception {
        java.net.ServerSocket hang = new java.net.ServerSocket(0);
        System.setProperty("errtv.live.url", "http://127.0.0.1:" + hang.getLocalPort() + "/live.mpd");
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(6300);
        TVFullScreenLiveActivity f = (TVFullScreenLiveActivity) app.top();
        st("start", f);
        System.out.println("focus " + f.getWindow().getDecorView().findFocus());
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right0", f);
        app.waitFor(3500); st("3.5s", f);
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right hidden", f);
        app.waitFor(3500); st("3.5s", f);
        app.runStep("key:MEDIA_PLAY_PAUSE"); app.waitFor(1000); st("pp", f);
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right shown", f);
        app.runStep("key:MEDIA_REWIND"); app.waitFor(100); st("rew", f);
        app.runStep("key:MEDIA_FAST_FORWARD"); app.waitFor(100); st("ff", f);
        app.runStep("key:MEDIA_FAST_FORWARD"); app.waitFor(100); st("ff", f);
        long pos = f._playerFragment.getPosition();
        app.runStep("back"); app.waitFor(500);
        TVLaunchActivity l = (TVLaunchActivity) app.top();
        System.out.println("back: " + l + " pos=" + l.playerFragment.getPosition() + " expected " + pos + " pb=" + l.playbackPosition);
        System.clearProperty("errtv.live.url");
    }

    @Test
    public void explore() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        app.waitFor(6500);
        TVFullScreenLiveActivity f = (TVFullScreenLiveActivity) app.top();
        st("start", f);
        app.runStep("key:MEDIA_PLAY_PAUSE"); app.waitFor(100); st("pp", f);
        app.waitFor(1000); st("pp+1s", f);
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right", f);
        app.waitFor(6000); st("6s", f);
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right hidden", f);
        app.runStep("key:DPAD_UP"); app.waitFor(1000); st("up", f);
        app.runStep("key:DPAD_RIGHT"); app.waitFor(100); st("right shown", f);
        app.runStep("key:MEDIA_REWIND"); app.waitFor(100); st("rew", f);
        long pos = f._playerFragment.getPosition();
        app.runStep("back"); app.waitFor(500);
        TVLaunchActivity l = (TVLaunchActivity) app.top();
        System.out.println("back: " + l + " pos=" + l.playerFragment.getPosition() + " expected " + pos + " pb=" + l.playbackPosition);
    }
}
