import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's side of the battle: the ship, its shots and the enemies' shots.
 */
public class Battle {
    public static final int MAX_HEALTH = 5;
    // Updates a timed tool lasts.
    private static final int TOOL_TIME = 100;
    private static final int SPEED = 6;
    // Shot sizes by type, and the damage of the player's shot types.
    private static final int[] SHOT_WIDTH = {0, 4, 4, 6, 7, 12, 12, 12, 5, 0, 0, 16};
    private static final int[] SHOT_HEIGHT = {0, 12, 10, 6, 7, 16, 16, 16, 5, 0, 0, 16};
    private static final int[] SHOT_DAMAGE = {0, 10, 15, 20, 25, 30, 35, 40, 20, 0, 0, 10};

    public int x;
    public int y;
    public int width = 24;
    public int height = 24;
    public int health;
    public boolean active;
    public boolean shielded;
    public int frameCount;

    public int weapon;
    public int skills;
    public Vector shots = new Vector();
    public Vector enemyShots = new Vector();

    private int moveX;
    private int moveY;
    private int shieldTime;
    private int missileTime;
    private int superTime;

    private GameCanvas game;
    private Image shipImage;

    public Battle(GameCanvas game) {
        this.game = game;
        shipImage = UiHelper.loadImage("/images/plane.png");
        respawn();
    }

    /**
     * A shot of the given type centred on x, its top at y. Enemy shots (21, 22) are 6x6; their
     * damage is not read, as collideWithPlayer takes one health.
     */
    public static PlayerShot createShot(int type, int x, int y, int speedX, int speedY) {
        PlayerShot shot = new PlayerShot();
        shot.type = type;
        shot.width = type > 20 ? 6 : SHOT_WIDTH[type];
        shot.height = type > 20 ? 6 : SHOT_HEIGHT[type];
        if (type < 20) {
            shot.damage = SHOT_DAMAGE[type];
        }
        shot.x = x - shot.width / 2;
        shot.y = y;
        shot.speedX = speedX;
        shot.speedY = speedY;
        return shot;
    }

    /**
     * At each stage start: the ship at its start place, no shots in the air.
     */
    public void prepare() {
        x = (320 - width) / 2;
        y = 240 - height - 20;
        moveX = 0;
        moveY = 0;
        shots.removeAllElements();
        enemyShots.removeAllElements();
        active = true;
    }

    /**
     * A new life or game: full health, the first weapon, three skill charges, no tool running.
     */
    public void respawn() {
        health = MAX_HEALTH;
        weapon = 1;
        skills = 3;
        shieldTime = 0;
        missileTime = 0;
        superTime = 0;
        shielded = false;
        prepare();
    }

    public void onKeyPressed(int action) {
        switch (action) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                moveY = -1;
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                moveY = 1;
                break;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                moveX = -1;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                moveX = 1;
                break;
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                if (skills > 0) {
                    skills--;
                    game.enemySpawner.triggerEnemyEffects();
                }
                break;
            default:
                break;
        }
    }

    public void onKeyReleased(int action) {
        moveX = 0;
        moveY = 0;
    }

    public void update() {
        frameCount++;
        if (active) {
            x = Math.max(0, Math.min(320 - width, x + moveX * SPEED));
            y = Math.max(0, Math.min(240 - height, y + moveY * SPEED));
            if (frameCount % 3 == 0) {
                fire();
            }
        }
        for (int i = shots.size() - 1; i >= 0; i--) {
            PlayerShot shot = (PlayerShot) shots.elementAt(i);
            shot.update();
            shot.collideWithEnemies(game.enemySpawner);
            if (!shot.active) {
                shots.removeElementAt(i);
            }
        }
        for (int i = enemyShots.size() - 1; i >= 0; i--) {
            PlayerShot shot = (PlayerShot) enemyShots.elementAt(i);
            shot.update();
            shot.collideWithPlayer(this);
            if (!shot.active) {
                enemyShots.removeElementAt(i);
            }
        }
        if (shieldTime > 0 && --shieldTime == 0) {
            shielded = false;
        }
        if (missileTime > 0) {
            missileTime--;
        }
        if (superTime > 0) {
            superTime--;
        }
        if (active && health <= 0) {
            game.effects.addExplosion(x + width / 2, y + height / 2);
            game.startRoundTransition();
        }
    }

    /**
     * The weapon's shot, with missiles from both wings and a super shot while those tools run.
     */
    private void fire() {
        shots.addElement(createShot(weapon, x + width / 2, y - SHOT_HEIGHT[weapon], 0, -12));
        if (missileTime > 0) {
            shots.addElement(createShot(8, x, y, 0, -2));
            shots.addElement(createShot(8, x + width, y, 0, -2));
        }
        if (superTime > 0) {
            shots.addElement(createShot(11, x + width / 2, y - 16, 0, -8));
        }
    }

    public void draw(Graphics g) {
        if (active && !(shielded && frameCount % 2 == 1)) {
            g.drawImage(shipImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < shots.size(); i++) {
            ((PlayerShot) shots.elementAt(i)).draw(g);
        }
        for (int i = 0; i < enemyShots.size(); i++) {
            ((PlayerShot) enemyShots.elementAt(i)).draw(g);
        }
    }

    public void takeDamage(int damage) {
        health -= damage;
    }

    /**
     * 0 weapon up, 1 shield, 2 one more skill charge, 3 one health back, 4 missiles, 5 super
     * shots; the shield, missiles and super shots last a while.
     */
    public void addTool(int type) {
        switch (type) {
            case 0:
                if (weapon < 7) {
                    weapon++;
                }
                break;
            case 1:
                shielded = true;
                shieldTime = TOOL_TIME;
                break;
            case 2:
                skills++;
                break;
            case 3:
                if (health < MAX_HEALTH) {
                    health++;
                }
                break;
            case 4:
                missileTime = TOOL_TIME;
                break;
            case 5:
                superTime = TOOL_TIME;
                break;
            default:
                break;
        }
    }
}
