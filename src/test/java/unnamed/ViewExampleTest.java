/*
 * Starts ViewExample in a headless emulator with an in-memory record store. It then swaps in a
 * CounterView that records its updates count each time it is drawn, to check that each
 * eugine_update_view call leads to a repaint.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class ViewExampleTest {
    @Test
    public void eachUpdateRepaintsAndDrawShowsTheNewCount() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.ViewExample"});
        Display display = null;
        // Waits up to 5 seconds for the MIDlet and its first screen.
        for (int i = 0; i < 100 && (display == null || display.getCurrent() == null); i++) {
            Thread.sleep(50);
            display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        }
        assertTrue(display.getCurrent() instanceof CounterView);
        // This is a one-element array because the anonymous subclass can only capture a final
        // local.
        final int[] drawn = {-1};
        CounterView view = new CounterView() {
            public void draw(Graphics g) {
                drawn[0] = updates;
            }
        };
        display.setCurrent(view);
        for (int count = 1; count <= 2; count++) {
            view.eugine_update_view();
            // Drawing happens asynchronously, so this waits up to 2 seconds for the count to
            // arrive.
            for (int i = 0; i < 100 && drawn[0] != count; i++) {
                Thread.sleep(20);
            }
            assertEquals(count, drawn[0]);
        }
    }
}
