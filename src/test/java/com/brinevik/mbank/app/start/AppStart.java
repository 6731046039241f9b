package com.brinevik.mbank.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command (build/start.sh): runs the app from its manifest as a phone would, prints each
 * screen it reaches, and takes a user's actions one a line from the file named by -Dstart.actions:
 * <pre>
 * tap ID|TEXT            click the view with that id name, or else that text
 * type ID TEXT           type into a field
 * back                   press back
 * wait MS                let MS milliseconds pass
 * js NAME.METHOD ARGS..  call a page's JavaScript interface as the page would
 * result CODE [K=V..]    hand the screen's pending request (camera, scan, picker) a result
 * </pre>
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle(Duration.ofSeconds(5));
        String file = System.getProperty("start.actions", "");
        if (!file.isEmpty()) {
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    System.out.println("> " + line);
                    act(line);
                    settle(Duration.ofMillis(500));
                }
            }
        }
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        Activity top = top();
        switch (w[0]) {
            case "tap": find(top.getWindow().getDecorView(), line.substring(4).trim()).performClick(); break;
            case "type": ((EditText) find(top.getWindow().getDecorView(), w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "back": top.onBackPressed(); break;
            case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1]))); break;
            case "js": js(top, line.substring(3).trim()); break;
            case "result": result(top, line.substring(7).trim()); break;
            default: System.out.println("unknown action: " + w[0]);
        }
    }

    private void js(Activity top, String call) throws Exception {
        String[] w = call.split("\\s+", 2);
        int dot = w[0].lastIndexOf('.');
        WebView web = first(top.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface(w[0].substring(0, dot));
        String[] args = w.length > 1 ? w[1].split("\\s+(?=(?:[^']*'[^']*')*[^']*$)") : new String[0];
        for (int i = 0; i < args.length; i++) args[i] = args[i].replaceAll("^'|'$", "");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(w[0].substring(dot + 1)) && m.getParameterCount() == args.length) {
                Object out = m.invoke(bridge, (Object[]) args);
                if (out != null) System.out.println("returned: " + out);
                break;
            }
        }
        settle(Duration.ofMillis(200));
        System.out.println("page loaded: " + shadow.getLastLoadedUrl());
    }

    private void result(Activity top, String spec) {
        String[] w = spec.split("\\s+");
        Intent data = new Intent();
        for (int i = 1; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            data.putExtra(w[i].substring(0, eq), w[i].substring(eq + 1));
        }
        Intent pending = shadowOf(top).getNextStartedActivityForResult().intent;
        shadowOf(top).receiveResult(pending, Integer.parseInt(w[0]), data);
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent);
        screens.push(c);
        c.setup();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass, follows the screens the app opens and closes, prints the one on top. */
    private void settle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) {
                    System.out.println("intent for another app: " + next);
                    continue;
                }
                if (!screens.isEmpty()) screens.peek().pause().stop();
                open(next);
                changed = true;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) screens.peek().restart().resume();
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        print();
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== (the app has no screen open)");
            return;
        }
        Activity a = top();
        System.out.println("== " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        describe(root, lines);
        for (String l : lines) System.out.println("   " + l);
        save(root);
    }

    private void describe(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v.getId()) : "";
        if (v instanceof WebView) {
            out.add("[web " + id + "] " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            out.add((v instanceof EditText ? "[field " : v.isClickable() ? "[button " : "[text ") + id + "] " + text);
        } else if (v instanceof ImageView && v.isClickable()) {
            out.add("[image " + id + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), out);
        }
    }

    private String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private View find(View v, String key) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getId() > 0 && key.equals(name(v.getId()))) return v;
            if (v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
                View c = v;
                while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                return c;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = find(g.getChildAt(i), key);
                    if (f != null) return f;
                }
            }
        }
        return null;
    }

    private <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = first(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Saves a picture of the screen in target/screens where Robolectric can draw it. */
    private void save(View root) {
        try {
            if (root.getWidth() == 0) return;
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, String.format("%02d-%s.png", ++shot, top().getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + f.getPath() + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
