import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Short animations that expire by themselves. Each is {kind, x, y, frame}, centred on x, y; the
 * image holds one 32-pixel row of frames per kind. The list is static so that a Sprite, which has
 * no game reference, can leave its trail particle here.
 */
public class Effects {
    private static final int EXPLOSION = 0;
    private static final int HIT = 1;
    private static final int PICKUP = 2;
    private static final int PARTICLE = 3;
    // Frames each kind lasts.
    private static final int[] FRAMES = {8, 3, 5, 3};

    private static Vector effects = new Vector();
    private static Image image;

    public void reset() {
        effects.removeAllElements();
    }

    public void update() {
        int i = 0;
        while (i < effects.size()) {
            int[] effect = (int[]) effects.elementAt(i);
            if (++effect[3] >= FRAMES[effect[0]]) {
                effects.removeElementAt(i);
            } else {
                i++;
            }
        }
    }

    public void draw(Graphics g) {
        if (image == null) {
            image = UiHelper.loadImage("/images/effect.png");
        }
        for (int i = 0; i < effects.size(); i++) {
            int[] effect = (int[]) effects.elementAt(i);
            UiHelper.drawImageClipped(g, image, effect[1] - 16, effect[2] - 16, effect[3] * 32, effect[0] * 32, 32, 32);
        }
    }

    public void addExplosion(int x, int y) {
        add(EXPLOSION, x, y);
    }

    public void addHitEffect(int x, int y) {
        add(HIT, x, y);
    }

    public void addPickupEffect(int x, int y) {
        add(PICKUP, x, y);
    }

    public static void addParticle(int x, int y) {
        add(PARTICLE, x, y);
    }

    private static void add(int kind, int x, int y) {
        effects.addElement(new int[] {kind, x, y, 0});
    }
}
