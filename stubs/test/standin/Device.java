package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's hands on the Robolectric device, for the start and the tests: it opens the activities
 * the app starts, closes the ones that finish (handing results back), runs the main looper with
 * HTTP replies and timers, finds views by id name and acts on them as a player would, and calls
 * the handlers the game's script would call. It holds no logic of the program.
 */
public class Device {

    /** Activities the app has started, the top one last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent to other apps (browser, custom tab, settings...). */
    public final List<Intent> outside = new ArrayList<>();
    public boolean print;

    /** Opens the manifest's launcher activity, as the device's launcher does. */
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /** The game's script calls the handler MainActivity registered under this name. */
    public void game(String name, String message) {
        EgretNativeAndroid game = EgretNativeAndroid.last;
        if (game == null) throw new IllegalStateException("the game is not loaded");
        game.callFromGame(name, message);
        settle();
    }

    public void tap(String idName) {
        find(idName).performClick();
        settle();
    }

    /** A finger drag on a view, from one y to another; the app settles before the finger lifts. */
    public void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        settle();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** The back key, to the top window (a dialog) or else the top activity. */
    public void back() {
        View window = topWindow();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (window != null && window != top().getWindow().getDecorView()) {
            window.dispatchKeyEvent(down);
            window.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        settle();
    }

    /**
     * Runs the main looper, HTTP replies and timers included, for a bounded stretch (4 s of
     * clock). The clock waits while a request is out, up to 2 s in all.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            pause(i < 10 ? 20 : 5);
            while (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    && System.currentTimeMillis() < end) {
                pause(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts what the app asked the device to start, and closes what finished. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                outside.add(next);
                if (print) System.out.println("intent -> " + next.getAction() + " " + next.getDataString());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) continue;
            ShadowActivity finished = shadowOf(activity);
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            controller.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Activity below = top();
                ShadowActivity.IntentForResult request = shadowOf(below).getNextStartedActivityForResult();
                if (request != null) {
                    shadowOf(below).receiveResult(request.intent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                stack.get(stack.size() - 1).resume().windowFocusChanged(true);
            }
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).windowFocusChanged(false).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup().windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The shown windows: activities, dialogs, pop-ups and the floating button, the top one last. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) roots.add(root);
        }
        return roots;
    }

    /** The top window that takes keys (the floating button's panel does not). */
    private View topWindow() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = roots.get(i).getLayoutParams();
            if (!(params instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return roots.get(i);
            }
        }
        return null;
    }

    /** The shown view with this id name, searched from the top window down; null when none. */
    public View view(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    public View find(String idName) {
        View view = view(idName);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return view;
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** What a player sees: the top activity and every shown view with an id or a text. */
    public String screen() {
        StringBuilder b = new StringBuilder("activity ").append(top().getClass().getName()).append('\n');
        for (View root : windows()) {
            b.append("window ").append(root.getClass().getSimpleName()).append('\n');
            describe(root, "  ", b);
        }
        return b.toString();
    }

    private void describe(View view, String indent, StringBuilder b) {
        if (!view.isShown()) return;
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (name != null || !text.isEmpty()) {
            b.append(indent).append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (!text.isEmpty()) b.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (view instanceof CompoundButton) b.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            b.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", b);
        }
    }
}
