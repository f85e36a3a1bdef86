import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The items that destroyed enemies drop, until they are collected, fall off or expire.
 */
public class Scoreboard {
    public Vector items = new Vector();

    public void refresh() {
        items.removeAllElements();
    }

    public void update() {
        int i = 0;
        while (i < items.size()) {
            Powerup item = (Powerup) items.elementAt(i);
            item.update();
            if (item.active) {
                i++;
            } else {
                items.removeElementAt(i);
            }
        }
    }

    public void draw(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            ((Powerup) items.elementAt(i)).draw(g);
        }
    }
}
