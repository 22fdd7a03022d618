/*
 * Stand-in for the Egret runtime's org.egret.egretnativeandroid.EgretNativeAndroid (the game
 * engine, not available here). A plain stand-in: it renders nothing and runs no script. It keeps
 * the handlers the app registers so the host can call them as the game's script would
 * (callFromGame), and records and prints what the app sends to the game (callExternalInterface).
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    /**
     * The last instance made, so the host can find the engine the activity created.
     */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    /**
     * Handlers registered with setExternalInterface, by name.
     */
    public final Map<String, INativePlayer.INativeInterface> interfaces = new LinkedHashMap<>();
    /**
     * Every callExternalInterface call, in order, as {name, message}.
     */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    /**
     * The URL given to initialize, or null before it.
     */
    public String url;
    /**
     * Set by a test: initialize answers false, as it does when the runtime's files are missing.
     */
    public static volatile boolean brokenRuntime;

    private final Activity activity;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        interfaces.put(name, handler);
    }

    public boolean initialize(String url) {
        this.url = url;
        return !brokenRuntime;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(activity);
        }
        return rootFrameLayout;
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * The app sends a message to the game's script.
     */
    public void callExternalInterface(String name, String message) {
        received.add(new String[]{name, message});
        System.out.println("game <- " + name + " " + message);
    }

    /**
     * The host, standing for the game's script, calls a registered handler on the UI thread.
     */
    public void callFromGame(final String name, final String message) {
        final INativePlayer.INativeInterface handler = interfaces.get(name);
        if (handler == null) {
            System.out.println("no interface " + name);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.callback(message);
            }
        });
    }
}
