// Starts the program on the device stand-in, as a user would: ClassicMahjongHD launched through
// Robolectric at 1280x800 landscape, run for -Dframes frames (300 by default), with the taps of
// -Dtaps="x,y x,y ..." (screen pixels) played one frame apart once the first 30 frames are drawn.
// It prints every toast, every URL or activity the app opens, and the number of frames drawn.
package gldevice;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import ixbevik.mahjonghd.ClassicMahjongHD;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    int toasts = 0;
    int frames = 0;

    @Test
    public void run() {
        Device.allowMedia();
        ActivityController<ClassicMahjongHD> controller = Robolectric.buildActivity(ClassicMahjongHD.class).setup();
        Device device = new Device(controller.get());
        ShadowActivity activity = shadowOf(controller.get());
        int total = Integer.parseInt(System.getProperty("frames", "300"));
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");
        int next = 0;
        while (frames < total || next < taps.length && !taps[next].isEmpty()) {
            if (frames >= 30 && next < taps.length && !taps[next].isEmpty()) {
                String[] xy = taps[next++].split(",");
                System.out.println("tap " + xy[0] + "," + xy[1]);
                device.down(0, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                frame(device, activity);
                device.up(0, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            frame(device, activity);
        }
        System.out.println("frames drawn: " + frames);
    }

    void frame(Device device, ShadowActivity activity) {
        device.frame();
        frames++;
        while (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast().replace('\n', ' ') + (ShadowToast.shownToastCount() - toasts > 1 ? " (and earlier ones)" : ""));
            toasts = ShadowToast.shownToastCount();
        }
        for (Intent intent = activity.getNextStartedActivity(); intent != null; intent = activity.getNextStartedActivity()) {
            System.out.println("opens: " + (intent.getData() != null ? intent.getData() : intent.getComponent()));
        }
    }
}
