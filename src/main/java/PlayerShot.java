/*
 * A projectile sprite that can hit the player or enemies. loadImages must run before any shot is
 * drawn or collides, because it fills the shared static images and stores the game used for hit
 * effects. Each frame, update moves the shot according to its type and deactivates it once it
 * leaves the screen, and draw cuts the matching region from the shot sheet or a blast strip.
 * collideWithPlayer and collideWithEnemies test rectangle overlap, deactivate the shot and apply
 * damage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerShot extends Sprite {
    /**
     * Shared sheet for the small shots; types 1–4, 8, 21 and 22 each cut a fixed rectangle from
     * it.
     */
    private static Image shotImage;
    private static Image blastImage1;
    private static Image blastImage2;
    private static Image blastImage3;
    private static Image blastImage4;

    private static GameCanvas game;
    /**
     * Subtracted from an enemy's health on each hit, except by type 11, which handles damage
     * separately.
     */
    public int damage = 10;

    public PlayerShot() {
        active = true;
    }

    /**
     * Only loads images that are still null, so repeated calls keep the loaded images, but the
     * game reference is replaced on every call.
     */
    public static void loadImages(GameCanvas game) {
        PlayerShot.game = game;
        if (shotImage == null) {
            shotImage = UiHelper.loadImage("/images/bullet.png");
        }
        if (blastImage1 == null) {
            blastImage1 = UiHelper.loadImage("/images/big1.png");
        }
        if (blastImage2 == null) {
            blastImage2 = UiHelper.loadImage("/images/big2.png");
        }
        if (blastImage3 == null) {
            blastImage3 = UiHelper.loadImage("/images/big3.png");
        }
        if (blastImage4 == null) {
            blastImage4 = UiHelper.loadImage("/images/bigf11.png");
        }
    }

    public void update() {
        switch (type) {
            case 8:
                advance();
                // Spawns a particle on even animation frames only, e.g. frames 0, 2 and 4, giving
                // a trail with gaps.
                if (animFrame % 2 == 0) {
                    spawnParticle();
                }
                animate();
                break;
            default:
                move();
                // Type 11 calls setAnimation(4) on every update; other types step their animation
                // only while animFrame is at most 2.
                if (type == 11 ) {
                    setAnimation(4);
                } else if (animFrame <= 2) {
                    animate();
                }
        }
        // Runs after movement, so a shot moved off-screen in this update is deactivated in the
        // same update.
        checkBounds();
    }

    public void draw(Graphics g) {
        switch (type) {
            case 1:
                UiHelper.drawImageClipped(g, shotImage, x, y, 6, 0, 4, 12);
                break;
            case 2:
                UiHelper.drawImageClipped(g, shotImage, x, y, 54, 0, 4, 10);
                break;
            case 3:
                UiHelper.drawImageClipped(g, shotImage, x, y, 85, 0, 6, 6);
                break;
            case 4:
                UiHelper.drawImageClipped(g, shotImage, x, y, 42, 31, 7, 7);
                break;
            case 5:
                // Blast strips stack their frames vertically, e.g. height 20 at frame 2 reads from
                // source y 40; type 11 instead steps horizontally by width.
                UiHelper.drawImageClipped(g, blastImage1, x, y, 0, height * animFrame, width, height);
                break;
            case 6:
                UiHelper.drawImageClipped(g, blastImage2, x, y, 0, height * animFrame, width, height);
                break;
            case 7:
                UiHelper.drawImageClipped(g, blastImage3, x, y, 0, height * animFrame, width, height);
                break;
            case 8:
                UiHelper.drawImageClipped(g, shotImage, x, y, 102, 0, 5, 5);
                break;
            case 11:
                UiHelper.drawImageClipped(g, blastImage4, x, y, width * animFrame, 0, width, height);
                break;
            case 21:
            case 22:
                UiHelper.drawImageClipped(g, shotImage, x, y, 117, 0, 6, 6);
                break;
        }
    }

    public void collideWithPlayer(Battle player) {
        // Strict comparisons mean rectangles that only share an edge do not count as a hit.
        if (player.active && active && x < player.x + player.width &&
                x + width > player.x && y + height > player.y && y < player.y + player.height) {
            active = false;
            game.effects.addHitEffect(x - 14, y + 10);
            // A shielded player still consumes the shot and shows the hit effect; only the damage
            // is skipped.
            if (!player.shielded) {
                player.takeDamage(1);
            }
        }
    }

    /**
     * Returns true on a hit so the caller stops scanning; enemies with health 0 or below are
     * ignored.
     */
    private boolean collideWithEnemy(Enemy enemy) {
        if (enemy.active && enemy.health > 0 && x + width > enemy.x && x < enemy.x + enemy.width &&
                y < enemy.y + enemy.height && y + height > enemy.y) {
            active = false;
            if ( type != 11) {
                enemy.health -= damage;
            } else { 
                // Type 11 sets health to 0 except for enemy types 8, 9 and 10, which take no
                // damage from it.
                if (enemy.type==8 || enemy.type == 9 || enemy.type == 10)  { 
                // these enemy types are not destroyed outright
                } else {
                    enemy.health = 0;
                }        
            }    
            game.effects.addHitEffect(x - 14, y + 10);
            return true;
        }
        return false;
    }

    public void collideWithEnemies(EnemySpawner spawner) {
        Enemy enemy;
        // Stops after the first enemy hit, so one shot damages at most one enemy.
        for (int f = 0; f < spawner.enemies.size(); f++) {
            enemy = (Enemy) spawner.enemies.elementAt(f);
            if (active) {
                if (collideWithEnemy(enemy)) {
                    return;
                }
            }
        }
    }

    public void checkBounds() {
        // Allows 10 pixels past the left and top edges, but none past the right edge at 320 or the
        // bottom edge at 240.
        if (x < -10 || x > 320 || y < -10 || y > 240) {
            active = false;
        }
    }
}
