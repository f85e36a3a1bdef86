import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once under MicroEmulator's headless launcher, then drives GameCanvas as the
 * MIDlet and its loop do: paint, keys, and the loop's updates one frame at a time.
 */
class Harness {
    static GameCanvas midletCanvas;
    static Image screen;

    static synchronized void start() {
        if (midletCanvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            // startApp runs on the launcher's thread.
            for (int i = 0; i < 100 && midletCanvas == null; i++) {
                sleep(50);
                midletCanvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
            screen = Image.createImage(320, 240);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void press(GameCanvas game, int gameAction) {
        game.KEYPRESSED(game.getKeyCode(gameAction));
    }

    static void paint(GameCanvas game, int times) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < times; i++) {
            game.paint(g);
        }
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A canvas whose game has loaded and whose start banner has gone: the battle runs. */
    static GameCanvas running() {
        start();
        GameCanvas game = new GameCanvas();
        game.handleCommand("新游戏");
        paint(game, 11 + 8);
        return game;
    }

    /** One frame of runGameLoop in the running state. */
    static void frames(GameCanvas game, int count) {
        for (int i = 0; i < count; i++) {
            game.intro.update();
            game.battle.update();
            game.enemySpawner.updateEnemies();
            game.overlay.update();
            game.effects.update();
            game.scoreboard.update();
        }
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int menuState(GameCanvas game) {
        return ((Integer) get(get(game, "titleMenu"), "state")).intValue();
    }
}
