/*
 * Runs the app under Robolectric and drives it step by step. main runs the start test through
 * JUnit. start sets up the device and server, opens the launcher activity and then runs each step.
 * The stack field holds one controller per open activity, newest at the head, and every helper
 * reads the current screen through top(). follow keeps that stack in step with activities that are
 * started, finished or ask for permissions, and turn replaces the head when the orientation must
 * change. waitFor moves real time and looper time forward together, and printScreen writes the
 * visible view tree, any showing dialog and an optional PNG.
 */
package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;

import mobi.evraren.errtv.activity.SplashActivity;
import stubs.StubApiServer;

/**
 * Starts the app under Robolectric from its launcher activity, the way a user would, and follows
 * each activity it opens. Settings (system properties):
 * device=phone|tv, server=on|off, estonia=true|false, port (8765), wait (ms after each step, 3000),
 * permission=grant|deny,
 * steps="click:ID_OR_TEXT;focus:ID_OR_TEXT;key:DPAD_RIGHT;back;wait:MS;screen", png=FILE.
 * After the start and after each step it prints the top activity and its visible views; a step
 * after which the activity asks for the other orientation turns the screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Controllers of the open activities, newest first. push, pop and peek all act on the head, so
     * top() is stack.peek().get(). Before the first open the deque is empty and top() would throw
     * a NullPointerException.
     */
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] args) {
        // Native graphics run only when os.arch is amd64 or x86_64. Elsewhere the base class runs,
        // and printScreen then saves no PNG because it checks for Native.
        boolean nativeGraphics = System.getProperty("os.arch").matches("amd64|x86_64");
        // Only the start method of the chosen class runs. Each failure's trace is printed, and the
        // exit code is 0 on success and 1 otherwise.
        Result result = new JUnitCore().run(Request.method(nativeGraphics ? Native.class : AppLauncher.class, "start"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        if ("tv".equals(System.getProperty("device"))) {
            // The leading "+" adds these qualifiers to the current ones instead of replacing them,
            // and it happens before any activity is created.
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        }
        if (!"off".equals(System.getProperty("server"))) {
            // Any value of estonia except "false", including none, gives "true". The property is
            // set before the server starts.
            System.setProperty("stub.inEstonia", String.valueOf(!"false".equals(System.getProperty("estonia"))));
            startServer(Integer.getInteger("port", 8765));
        }
        open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        waitFor(Long.getLong("wait", 3000));
        printScreen("start");
        // Blank entries are skipped, so "click:a;;back;" runs two steps. Each step is followed by
        // turn, then a wait, then a print, so the printed screen is the one after any recreation.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                runStep(step.trim());
                turn();
                waitFor(Long.getLong("wait", 3000));
                printScreen(step.trim());
            }
        }
    }

    /**
     * Starts the API stand-in on the port (0: a free one), points the app at it and trusts its
     * certificate in this JVM, as a device with that certificate installed would.
     */
    public static HttpServer startServer(int port) throws IOException, GeneralSecurityException {
        HttpServer server = StubApiServer.start(port);
        // The API URL uses the port the server actually bound, so port 0 works. The live URL uses
        // the server's separate HTTPS port.
        System.setProperty("errtv.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("errtv.live.url", "https://127.0.0.1:" + StubApiServer.httpsPort + "/live/manifest.mpd");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(StubApiServer.keyStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null key managers and a null random source mean only the trust side is replaced. The
        // default factory applies to every HttpsURLConnection opened afterwards in this JVM.
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    public Activity open(Intent intent) {
        // setup drives the new activity through create, start and resume. The previous top is not
        // paused here; follow does that before it calls open.
        stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
        return top();
    }

    public void runStep(String step) throws InterruptedException {
        // The argument is everything after the first colon, so "click:a:b" searches for "a:b". A
        // step without a colon gets "".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity activity = top();
        if (step.startsWith("click:")) {
            View view = find(arg);
            // Climbs from the match to its nearest clickable ancestor, so text inside a clickable
            // row clicks the row. The climb stops once the parent is no longer a View.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) throw new IllegalArgumentException("nothing to click: " + arg);
            view.performClick();
        } else if (step.startsWith("focus:")) {
            View view = find(arg);
            while (view != null && !view.isFocusable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) throw new IllegalArgumentException("nothing to focus: " + arg);
            view.requestFocusFromTouch();
        } else if (step.startsWith("key:")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            // A key leaves touch mode, so that the focus shows and moves as on a TV.
            if (activity.getWindow().getDecorView().isInTouchMode()) {
                activity.getWindow().getDecorView().requestFocusFromTouch();
            }
            // The activity sees the key first. The focus is moved by hand only when the activity
            // returns false.
            boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            // As the window does on a device: an unhandled D-pad key moves the focus.
            int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = activity.getWindow().getDecorView().findFocus();
            // Example: DPAD_RIGHT goes unhandled while tile A has focus, so
            // focusSearch(FOCUS_RIGHT) finds the tile to its right and that tile takes focus. Keys
            // other than the four D-pad directions give direction 0 and move nothing.
            View next = !handled && direction != 0 && focused != null ? focused.focusSearch(direction) : null;
            if (next != null) {
                next.requestFocus(direction);
            }
            // The up event is sent after the focus move, so it reaches the newly focused view.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (step.equals("back")) {
            // The latest dialog may already be dismissed, so it takes back only while it is
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            waitFor(Long.parseLong(arg));
        } else if (!step.equals("screen")) {
            // "screen" does nothing itself. It exists for the print that follows every step.
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /**
     * As the system does on a device: when the top activity asks for the other orientation, the
     * screen turns and the activity is recreated.
     */
    public void turn() {
        int requested = top().getRequestedOrientation();
        boolean landscape = top().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only the fixed landscape and portrait requests count. Unspecified, sensor or unset
        // requests leave both flags false, and the screen does not turn.
        boolean toLandscape = Arrays.asList(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE).contains(requested);
        boolean toPortrait = Arrays.asList(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT).contains(requested);
        // Example: with a portrait configuration and SCREEN_ORIENTATION_LANDSCAPE requested,
        // toLandscape is true and landscape is false, so the screen turns.
        if ((toLandscape && !landscape) || (toPortrait && landscape)) {
            // The qualifiers change before recreation, so the new instance reads the new
            // configuration.
            RuntimeEnvironment.setQualifiers(toLandscape ? "+land" : "+port");
            Intent intent = top().getIntent();
            Bundle state = new Bundle();
            // The old instance saves its state into the bundle while it is torn down. The new one
            // is built from the same intent and restores from that bundle, as after a rotation on
            // a device.
            stack.pop().pause().saveInstanceState(state).stop().destroy();
            stack.push(Robolectric.buildActivity(activityClass(intent), intent).setup(state));
        }
    }

    /** Lets real time and the main looper's clock run together, following new and finished activities. */
    public void waitFor(long millis) throws InterruptedException {
        // Works in 50 ms slices, so wait=3000 runs 60 of them. A value that is not a multiple of
        // 50 rounds up: 120 runs 3 slices, 150 ms. A value of 0 or less runs none.
        for (long spent = 0; spent < millis; spent += 50) {
            Thread.sleep(50);
            // Runs the main-looper tasks due within the next 50 ms of looper time, so posted
            // delays fire in step with the real sleep that background threads experience.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Following after each slice puts an activity started or finished during the wait on
            // the stack before the frame is drawn.
            follow();
            // A frame, so that scrolling views (a pager's page change) move on.
            View root = top().getWindow().getDecorView();
            // Skipped until the decor has a size, since createBitmap rejects a zero width or
            // height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    public void follow() {
        Activity top = top();
        // Taking the next started intent removes it from the shadow's queue, so each intent is
        // handled once. Only one is handled per call; any others wait for later slices.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(top).getNextStartedActivityForResult();
        // An intent with no component is not an app activity and is answered as a permission
        // request.
        if (next != null && next.intent.getComponent() == null) {
            // A permission request: the user answers it (permission=deny refuses it).
            String[] names = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            boolean grant = !"deny".equals(System.getProperty("permission"));
            // Permissions are granted on the application shadow, so later permission checks see
            // them.
            if (grant) Shadows.shadowOf(top.getApplication()).grantPermissions(names);
            int[] results = new int[names.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            top.onRequestPermissionsResult(next.requestCode, names, results);
        } else if (next != null) {
            // A start followed by finish, such as a splash handing over, destroys the old
            // activity. Otherwise the old activity is stopped and stays below the new one.
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
            } else {
                stack.peek().pause().stop();
            }
            open(next.intent);
        } else if (top.isFinishing() && stack.size() > 1) {
            ShadowActivity finished = Shadows.shadowOf(top);
            // The intent is read before the pop so the caller can receive it together with the
            // finished activity's result.
            Intent started = top.getIntent();
            stack.pop().pause().stop().destroy();
            Activity caller = top();
            Shadows.shadowOf(caller).receiveResult(started, finished.getResultCode(), finished.getResultIntent());
            // The caller was stopped when it started the finished activity, so it comes back
            // through restart and resume.
            stack.peek().restart().resume();
        }
    }

    public Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Expects an explicit intent; a null component would throw here. follow sends
            // componentless intents to the permission branch instead.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.peek().get();
    }

    public View find(String nameOrText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over a same-named one behind it.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), nameOrText) : null;
        return found != null ? found : find(top().getWindow().getDecorView(), nameOrText);
    }

    public View find(View view, String nameOrText) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches the resource entry name, or the text with line breaks read as spaces, so "Play
        // now" finds "Play\nnow". The search is depth-first and the first match wins.
        if (nameOrText.equals(idName(view))
                || (view instanceof TextView && nameOrText.replace('\n', ' ').equals(((TextView) view).getText().toString().replace('\n', ' ')))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), nameOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void printScreen(String after) throws Exception {
        Activity activity = top();
        View focus = activity.getWindow().getDecorView().findFocus();
        System.out.println("=== after " + after + ": " + activity.getClass().getName()
                + (focus != null ? ", focus on " + focus.getClass().getSimpleName() + (idName(focus) != null ? " #" + idName(focus) : "") : ""));
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        String png = System.getProperty("png");
        View root = activity.getWindow().getDecorView();
        // Saves only under Native with png set and a laid-out decor. Every print overwrites the
        // same file, so it ends up holding the last screen.
        if (png != null && getClass() == Native.class && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(png))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    public void print(View view, String indent) {
        // Views clipped or scrolled fully out of sight are skipped with their children. The decor,
        // whose parent is not a View, is exempt from that check.
        if (view.getVisibility() != View.VISIBLE || (view.getParent() instanceof View && !view.getGlobalVisibleRect(new Rect()))) return;
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // A player with a current media item shows its URI as its text.
        if (view instanceof PlayerView && ((PlayerView) view).getPlayer() != null
                && ((PlayerView) view).getPlayer().getCurrentMediaItem() != null) {
            text = "playing " + ((PlayerView) view).getPlayer().getCurrentMediaItem().playbackProperties.uri;
        }
        // Only views with an id or non-empty text print a line, but the children of an unprinted
        // group are still visited and indented one level deeper.
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text.replace('\n', ' ') + "\"" : "")
                    + (view.isSelected() ? " [selected]" : "") + (view.isFocused() ? " [focused]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    public String idName(View view) {
        // Ids a program sets (RadioGroup's options 0, 1, ...) are no resources.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The same start with native graphics, so the screen can be saved as a PNG. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Native extends AppLauncher {
    }
}
