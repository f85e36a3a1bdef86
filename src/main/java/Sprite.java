/**
 * A moving thing of the battle: shots, items and enemies.
 */
public class Sprite {
    public int type;
    public int x;
    public int y;
    public int width;
    public int height;
    public int animFrame;
    public boolean active;
    public int speedX;
    public int speedY;

    public void move() {
        x += speedX;
        y += speedY;
    }

    /**
     * The missile's step: it speeds up by one pixel per update as it goes.
     */
    public void advance() {
        speedY += speedY < 0 ? -1 : 1;
        move();
    }

    public void animate() {
        animFrame++;
    }

    /**
     * Counts animFrame up to frames - 1 and holds it there.
     */
    public void setAnimation(int frames) {
        if (animFrame < frames - 1) {
            animFrame++;
        }
    }

    public void spawnParticle() {
        Effects.addParticle(x + width / 2, y + height);
    }

    public void checkBounds() {
        if (x + width < 0 || x > 320 || y + height < 0 || y > 240) {
            active = false;
        }
    }
}
