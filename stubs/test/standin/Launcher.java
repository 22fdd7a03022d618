package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: the host's part only. Robolectric is the Android device, the Egret stand-in is the
 * game's script and {@link StandInServer} stands in for both servers. It opens the manifest's
 * launcher activity with the real Application and reads one command a line from standard input:
 * a game call ({@code <interface name> [message]}) or a device action ({@code screen},
 * {@code type <id> <text>}, {@code tap <id>}, {@code check <id>}, {@code drag <id> <pixels>}
 * (a finger moving the view down), {@code back}). Every result comes from the project's code.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private int toastsSeen;

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        server.pointSettings();
        Device device = new Device();
        device.print = true;
        device.launch();
        report(device);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            String[] parts = line.split(" ", 3);
            try {
                switch (parts[0]) {
                    case "screen":
                        System.out.print(device.screen());
                        break;
                    case "back":
                        device.back();
                        break;
                    case "type":
                        device.type(parts[1], parts.length > 2 ? parts[2] : "");
                        break;
                    case "tap":
                    case "check":
                        device.tap(parts[1]);
                        break;
                    case "drag":
                        device.drag(device.find(parts[1]), 10, 10 + Float.parseFloat(parts[2]));
                        break;
                    default:
                        int space = line.indexOf(' ');
                        device.game(space < 0 ? line : line.substring(0, space),
                                space < 0 ? "" : line.substring(space + 1));
                }
            } catch (RuntimeException e) {
                System.out.println("error " + e);
            }
            report(device);
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("process ended");
                break;
            }
        }
        server.stop();
    }

    private void report(Device device) {
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
