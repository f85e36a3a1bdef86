import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Types 1 to 7 are the regular enemies, 8 to 10 the bosses and 11 to 13 scenery that drifts over
 * the action. Each type has its image /images/e<type>.png.
 */
public class Enemy extends Sprite {
    // By type, 1 to 13; index 0 is unused.
    private static final int[] WIDTH = {0, 30, 30, 40, 30, 30, 36, 36, 80, 90, 100, 60, 40, 50};
    private static final int[] HEIGHT = {0, 30, 30, 40, 30, 30, 36, 36, 60, 60, 70, 40, 40, 30};
    private static final int[] HEALTH = {0, 10, 20, 60, 30, 40, 50, 60, 400, 600, 800, 0, 0, 0};
    private static final int[] SPEED = {0, 3, 4, 2, 4, 5, 4, 5, 2, 2, 3, 3, 3, 3};
    // Updates between two shots.
    private static final int[] FIRE_RATE = {0, 40, 35, 20, 30, 25, 20, 15, 8, 6, 5, 0, 0, 0};

    private static Image[] images = new Image[14];
    private static GameCanvas game;

    public boolean alive;
    public int health;

    public static void loadImages(GameCanvas game) {
        Enemy.game = game;
        for (int i = 1; i < images.length; i++) {
            if (images[i] == null) {
                images[i] = UiHelper.loadImage("/images/e" + i + ".png");
            }
        }
    }

    /**
     * Formation 1 goes left, 2 goes right, 3 goes down; one that starts above the screen comes
     * down too. A boss comes down to the top and then moves side to side.
     */
    public void setup(int type, int x, int y, int formation) {
        this.type = type;
        this.x = x;
        this.y = y;
        width = WIDTH[type];
        height = HEIGHT[type];
        health = HEALTH[type];
        int speed = SPEED[type];
        speedX = formation == 1 ? -speed : formation == 2 ? speed : 0;
        speedY = formation == 3 || y < 0 ? speed : 0;
        if (isBoss()) {
            speedX = speed;
            speedY = speed;
        }
        animFrame = 0;
        active = false;
        alive = true;
    }

    private boolean isBoss() {
        return type >= 8 && type <= 10;
    }

    public void update() {
        animFrame++;
        if (isBoss() && y >= 20) {
            x += speedX;
            if (x < 0 || x > 320 - width) {
                speedX = -speedX;
            }
        } else {
            move();
        }
        active = isOnScreen();
        if (active && animFrame % FIRE_RATE[type] == 0) {
            fire();
        }
        if (health <= 0) {
            destroy();
        } else if (x + width < 0 && speedX < 0 || x > 320 && speedX > 0 || y > 240) {
            alive = false;
        }
    }

    private void fire() {
        Battle battle = game.battle;
        if (isBoss()) {
            for (int i = -1; i <= 1; i++) {
                battle.enemyShots.addElement(Battle.createShot(22, x + width / 2, y + height, 2 * i, 5));
            }
        } else {
            battle.enemyShots.addElement(Battle.createShot(21, x + width / 2, y + height, 0, 6));
        }
    }

    /**
     * Every third enemy destroyed drops a random item, the others gold.
     */
    private void destroy() {
        alive = false;
        active = false;
        game.effects.addExplosion(x + width / 2, y + height / 2);
        game.enemiesDestroyed++;
        game.score += 10 * type;
        game.scoreboard.items.addElement(game.enemiesDestroyed % 3 == 0
                ? Powerup.randomItem(x + width / 2, y + height) : Powerup.createScoreItem(x + width / 2, y + height));
        if (isBoss()) {
            game.showStageClear();
        }
    }

    /**
     * Scenery slides down and is no longer alive below the screen.
     */
    public void drift() {
        y += speedY;
        if (y > 240) {
            alive = false;
        }
    }

    public boolean isOnScreen() {
        return x + width > 0 && x < 320 && y + height > 0 && y < 240;
    }

    public void draw(Graphics g) {
        g.drawImage(images[type], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawIcon(Graphics g, int x, int y, int frame) {
        UiHelper.drawImageClipped(g, images[1 + frame % 2], x, y, 0, 0, 16, 16);
    }

    /**
     * Stage n brings types 1 to n + 2, at most 7.
     */
    public static int randomType() {
        return UiHelper.randomInt(1, Math.min(7, game.stage + 2));
    }

    public static int bossType() {
        return 8 + (game.stage - 1) % 3;
    }
}
