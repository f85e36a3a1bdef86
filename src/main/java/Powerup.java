/*
 * A falling pickup that the player collects by touching it. loadImages must run first, because it
 * stores the game that randomItem, update and onCollect read. On each update the item drops 2
 * pixels, zigzags sideways and is tested against game.battle. It deactivates after leaving the
 * bottom, after 70 animation frames, or when collected. Types 0–5 are tool items drawn from the
 * tool sheet, and type 6 is a score item with four animation frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Powerup extends Sprite {
    private static Image toolImage;
    private static Image scoreImage;
    private static GameCanvas game;

    public Powerup() {
        // The 16×16 size matches the column width the draw offsets use on both sheets.
        width = 16;
        height = 16;
        active = true;
    }

    public Powerup(int type, int x, int y) {
        this();
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public static Powerup randomItem(int x, int y) {
        // Remainder of a negative nextInt lies in -6..6, so abs yields 0..6 and all seven types,
        // including the score item, can drop.
        int type = Math.abs(game.random.nextInt() % 7);
        return new Powerup(type, x, y);
    }

    public static Powerup createScoreItem(int x, int y) {
        return new Powerup(6, x, y);
    }

    public static void loadImages(GameCanvas game) {
        Powerup.game = game;
        if (toolImage == null) {
            toolImage = UiHelper.loadImage("/images/tool.png");
        }
        if (scoreImage == null) {
            scoreImage = UiHelper.loadImage("/images/score.png");
        }
    }

    public void draw(Graphics g) {
        switch (type) {
            case 6:
                // Drawn at y - height, so y marks the item's bottom edge; the column is animFrame
                // % 4 × 16, e.g. frame 5 reads from x 16.
                UiHelper.drawImageClipped(g, scoreImage, x, y - height, 
                                          animFrame % 4 * width, 0, width, height);
                break;
            default:
                UiHelper.drawImageClipped(g, toolImage, x, y - height, type * width, 0, width, height);
                break;
        }
    }

    /**
     * Static, so a menu can draw it without an item; index 21 gives 21 % 4 = 1, the second column
     * at x 16.
     */
    public static void drawScoreIcon(Graphics g, int x, int y, int index) {
        if (scoreImage == null) {
            scoreImage = UiHelper.loadImage("/images/score.png");
        }
        int spriteWidth = 16;
        UiHelper.drawImageClipped(g, scoreImage, x, y, 
                                  index % 4 * spriteWidth, 0, spriteWidth, 16);
    }

    public static void drawToolIcon(Graphics g, int x, int y, int index) {
        if (toolImage == null) {
            toolImage = UiHelper.loadImage("/images/tool.png");
        }
        int spriteWidth = 16;
        // Cycles through only the first two columns of the tool sheet.
        UiHelper.drawImageClipped(g, toolImage, x, y, 
                                  index % 2 * spriteWidth, 0, spriteWidth, 16);
    }

    public void update() {
        // Falls until it leaves the bottom of the screen
        if (y > 240) {
            active = false;
        } else {
            y += 2;
        }
        onCollect(game.battle);
        setAnimation(100);
        // Caps the lifetime wherever the item is on screen.
        if (animFrame >= 70) {
            active = false;
        }
        wander();
        checkBounds();
    }

    private void wander() {
        // With width 16, an item past x 294 steps left and one below 10 steps right; otherwise it
        // moves right while animFrame % 20 is 0–9 and left for 10–19.
        if (x > 320 - 10 - width) {
            x -= 5;
        } else if (x < 10) {
            x += 5;
        } else {
            if (animFrame % 20 < 10) {
                x += 5;
            } else {
                x -= 5;
            }
        }
    }

    private void onCollect(Battle player) {
        // The item's bottom is trimmed by 12 pixels in the vertical test, so it must overlap the
        // player further down; a player with no health collects nothing.
        if (player.active && player.health > 0 && x < player.x + player.width &&
                x + width > player.x && y + height - 12 > player.y && y < player.y + player.height) {
            active = false;
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Tool types go to the player and count as items obtained; type 6 instead adds
                    // one to both score and goldEarned.
                    game.battle.addTool(type);
                    game.itemsObtained++;
                    game.effects.addPickupEffect(x, y);
                    break;
                case 6:
                    game.score++;
                    game.goldEarned++;
                    game.effects.addPickupEffect(x, y);
                    break;
                default:
                    break;
            }
        }
    }
}
