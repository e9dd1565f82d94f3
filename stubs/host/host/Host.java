/*
 * The host's part of the start, for the launcher and the tests: it plays the phone around the app
 * under Robolectric. It reports the device's position (read by the Baidu location stand-in), starts
 * the launcher activity from the manifest, follows each activity the app starts, prints its class and
 * visible texts and saves a picture of it.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    /** Where the device is: read by the location stand-in. */
    public static void device() {
        System.setProperty("device.latitude", System.getProperty("device.latitude", "22.543"));
        System.setProperty("device.longitude", System.getProperty("device.longitude", "114.058"));
        System.setProperty("device.city", System.getProperty("device.city", "深圳市"));
        System.setProperty("device.cityCode", System.getProperty("device.cityCode", "340"));
    }

    /** Starts the manifest's launcher activity, as the phone's home screen does (its storage mounted). */
    public static Activity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
            idle(50);
            return ctl.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for about ms milliseconds of real time, its clock moving with it, so
     * background work can answer and delayed messages come due.
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Stops every window still open, as the phone stops a window that leaves the screen: none lays out
     * or draws again. They stay added, for the app's own late removal (a toast's timer, say).
     */
    public static void stopWindows() {
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }

    /** The next activity the app started (from any activity or the application), or null. */
    public static Intent nextStarted(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) return i;
            if (System.currentTimeMillis() > end) return null;
            idle(20);
        }
    }

    /** Follows the activity the app starts next, or returns null when it starts none in time. */
    public static Activity follow(long timeoutMs) {
        Intent next = nextStarted(timeoutMs);
        return next == null ? null : start(next);
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Prints the screen and saves its picture under target/screens/: the picture a phone shows a
     * second on, after a first frame has started what waits for one (view animations, Fresco's
     * fades) and the second has let them run to their end.
     */
    public static void show(Activity activity, int step) {
        System.out.println("screen " + step + ": " + activity.getClass().getName() + " " + texts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        frame(root, bitmap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        frame(root, bitmap);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d_%s.png", step,
                activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("no picture: " + e);
        }
    }

    /**
     * Lays out and draws the window as the phone's next frame: at the clock's time, which the
     * attached window's drawing time is set to (the phone's frame loop sets it; it draws nothing here).
     */
    private static void frame(View root, Bitmap bitmap) {
        root.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attached = info.get(root);
            if (attached != null) {
                Field time = attached.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attached, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        root.draw(new Canvas(bitmap));
    }
}
