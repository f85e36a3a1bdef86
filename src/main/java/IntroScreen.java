import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The stage's course: the scrolling background, the scenery, and the boss at the end.
 */
public class IntroScreen {
    // Updates from the stage's start to the boss warning, and from the warning to the boss.
    private static final int STAGE_LENGTH = 600;
    private static final int WARNING_LENGTH = 20;

    public boolean spawnPaused;

    private GameCanvas game;
    private Image background;
    private int scroll;
    private int progress;

    public IntroScreen(GameCanvas game) {
        this.game = game;
    }

    public void load() {
        scroll = 0;
        progress = 0;
        spawnPaused = false;
    }

    public void update() {
        scroll = (scroll + 2) % 240;
        game.enemySpawner.updatePending();
        if (progress == STAGE_LENGTH) {
            spawnPaused = true;
            game.enemySpawner.startBoss();
        } else if (progress == STAGE_LENGTH + WARNING_LENGTH) {
            game.enemySpawner.spawnBoss();
        }
        if (progress <= STAGE_LENGTH + WARNING_LENGTH) {
            progress++;
        }
    }

    public void drawBackground(Graphics g) {
        if (background == null) {
            background = UiHelper.loadImage("/images/bg.png");
        }
        g.drawImage(background, 0, scroll, Graphics.TOP | Graphics.LEFT);
        g.drawImage(background, 0, scroll - 240, Graphics.TOP | Graphics.LEFT);
    }

    public void drawForeground(Graphics g) {
        game.enemySpawner.drawPending(g);
    }

    public void stop() {
        background = null;
    }
}
