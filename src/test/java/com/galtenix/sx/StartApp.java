/*
 * Runs the app under Robolectric as a JUnit test that a plain main method can start: the rule's
 * server comes up, SplashActivity is launched, and the activity it starts next is launched with
 * that same intent. After each launch, show walks the decor view through collect, prints the
 * visible non-empty texts on one line and draws the decor into a PNG. The second screen is known
 * only from the intent SplashActivity started, so the launches must run in that order, and the
 * second screen is drawn only after the main looper and real time have let its requests return.
 */
package com.galtenix.sx;

import static com.galtenix.sx.AppRule.launch;
import static com.galtenix.sx.AppRule.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenix.sx.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the stand-in server, then the launcher (SplashActivity) under Robolectric, following
 * the app's own flow. Each screen reached is printed (activity and visible texts) and drawn to
 * target/screen-N-Name.png. Run with {@code mvn -B test-compile exec:java}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * JUnit applies this rule around run, so app.server is already up when run prints its URL.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Runs this class through JUnitCore, so it can start from the exec goal rather than from a
     * test runner, and prints the trace of each failure before exiting with 0 or 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server at " + app.server.url());
        Activity splash = launch(SplashActivity.class, null);
        show(1, splash);
        // The intent SplashActivity started decides the second screen: its component's class name
        // is loaded by reflection and launched with that same intent, so the extras carry over.
        Intent next = nextStarted(splash);
        Activity screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        // Let the first screen's requests come back before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The real sleep between the two idles gives work finishing on other threads time to post
        // its results, and the second idle then runs them; idling alone only advances the main
        // looper.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(2, screen);
    }

    /**
     * The bitmap takes the decor view's current size, so the window must already be laid out,
     * since createBitmap refuses a zero width or height. The file goes to the sx.shot.dir system
     * property, or to target when it is unset, named for example screen-1-SplashActivity.png.
     */
    private static void show(int n, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println("SCREEN " + n + ": " + activity.getClass().getSimpleName() + " |" + texts);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("sx.shot.dir", "target"),
                "screen-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 is ignored by this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  drawn to " + out.getPath());
    }

    /**
     * Depth-first in child order; a view that is not shown or has no on-screen rectangle is
     * skipped together with all its children. Each non-empty TextView, which includes buttons and
     * edit texts, adds " text |", so a line reads like "SCREEN 1: Name | a | b |".
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(' ').append(((TextView) view).getText()).append(" |");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
