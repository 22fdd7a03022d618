package standin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part only. Robolectric is the Android device, the Egret stand-in is the
 * game's script and {@link StandInServer} stands in for both servers. It opens the manifest's
 * launcher activity with the real Application and reads one command a line from standard input:
 * a game call ({@code <interface name> [message]}) or a device action ({@code screen},
 * {@code type <id> <text>}, {@code tap <id>}, {@code check <id>}, {@code back}). Every result comes
 * from the project's code.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Activities this host has started, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.pointSettings();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start " + launch.getComponent().getClassName());
        open(launch);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("error " + e);
            }
            settle();
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("process ended");
                break;
            }
        }
        server.stop();
    }

    private void command(String line) {
        String[] parts = line.split(" ", 3);
        String word = parts[0];
        switch (word) {
            case "screen":
                screen();
                return;
            case "back":
                View dialog = topWindow();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (dialog != null && dialog != top().getWindow().getDecorView()) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else {
                    top().dispatchKeyEvent(down);
                    top().dispatchKeyEvent(up);
                }
                return;
            case "type":
                ((EditText) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                return;
            case "tap":
            case "check":
                View view = find(parts[1]);
                if (!view.performClick() && view instanceof CompoundButton) {
                    ((CompoundButton) view).toggle();
                }
                return;
            default:
                EgretNativeAndroid game = EgretNativeAndroid.last;
                if (game == null) throw new IllegalStateException("the game is not loaded");
                String message = line.length() > word.length() ? line.substring(word.length() + 1) : "";
                game.callFromGame(word, message);
        }
    }

    /** Runs the main looper, HTTP replies and timers included, for a bounded stretch. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts what the app asked the device to start, and closes what finished. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = ShadowApplication.getInstance().getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                System.out.println("intent -> " + next.getAction() + " " + next.getDataString()
                        + (c == null ? "" : " " + c.flattenToShortString()));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) continue;
            ShadowActivity finished = shadowOf(activity);
            stack.remove(i);
            controller.pause().stop().destroy();
            if (i > 0 && i == stack.size()) {
                Activity below = stack.get(i - 1).get();
                Intent request = shadowOf(below).peekNextStartedActivityForResult() == null
                        ? null : shadowOf(below).getNextStartedActivityForResult().intent;
                if (request != null) {
                    shadowOf(below).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
                stack.get(i - 1).resume();
            }
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("intent -> " + intent);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) roots.add(root);
        }
        return roots;
    }

    private View topWindow() {
        List<View> roots = windows();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    private View find(String idName) {
        List<View> roots = windows();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private void screen() {
        System.out.println("activity " + top().getClass().getName());
        for (View root : windows()) {
            System.out.println("window " + root.getClass().getSimpleName());
            print(root, "  ");
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                name = null;
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        boolean leaf = !(view instanceof ViewGroup);
        if (name != null || (text != null && !text.isEmpty())) {
            StringBuilder b = new StringBuilder(indent).append(name == null ? "-" : name)
                    .append(" ").append(view.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) b.append(" \"").append(text.replace('\n', ' ')).append('"');
            if (view instanceof CompoundButton) b.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            System.out.println(b);
        }
        if (!leaf) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
