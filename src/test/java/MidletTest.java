/*
 * Runs the game as the emulator hosts it, through the canvas that Harness.start leaves in
 * midletCanvas, and waits on the host's loop with short sleeps. One test follows the launch
 * screens through to the menu, and the other ends the MIDlet from the menu.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The MIDlet as the host runs it: its loop repaints the canvas, the host paints it. Launch runs
 * before the exit, which ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
    @Test
    public void launchShowsBothLogosThenTheStoryWhichFireSkips() {
        Harness.start();
        GameCanvas game = Harness.midletCanvas;
        Vector seen = new Vector();
        // Polls for up to 10 seconds, in 200 steps of 50 ms; each new state is noted once, in
        // order, and 17 stops the loop before it is noted.
        for (int i = 0; i < 200 && Harness.menuState(game) != 17; i++) {
            Integer state = new Integer(Harness.menuState(game));
            if (!seen.contains(state)) {
                seen.addElement(state);
            }
            Harness.sleep(50);
        }
        assertEquals("[10, 11, 1]", seen.toString());
        Harness.press(game, Canvas.FIRE);
        assertEquals(2, Harness.menuState(game));
    }

    @Test
    public void menuExitEndsTheMidlet() {
        Harness.start();
        GameCanvas game = Harness.midletCanvas;
        game.handleCommand("主菜单");
        Harness.paint(game, 7);
        // UP from entry 0 wraps to the last entry, which is exit.
        Harness.press(game, Canvas.UP);
        Harness.press(game, Canvas.FIRE);
        // Waits up to 5 seconds for the MIDlet to go.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet; i++) {
            Harness.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
    }
}
