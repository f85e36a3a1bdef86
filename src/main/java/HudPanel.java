/*
 * Draws the top bar each frame from the game's battle, lives and score. update eases a displayed
 * score toward the real one, and reset snaps it there.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Lives, health, score and skill charges along the top of the battle. The score shown counts up
 * to the game's score.
 */
public class HudPanel {
    private GameCanvas game;
    private int shownScore;

    public HudPanel(GameCanvas game) {
        this.game = game;
    }

    public void reset() {
        shownScore = game.score;
    }

    public void update() {
        if (shownScore < game.score) {
            // Closes a quarter of the gap, rounded up so that it moves at least 1: from 0 toward
            // 100 it goes 25, 44, 58 and so on, reaching 100 in 14 updates.
            shownScore += (game.score - shownScore + 3) / 4;
        } else {
            // Covers a score that has dropped below the shown one: it jumps straight down.
            shownScore = game.score;
        }
    }

    public void draw(Graphics g) {
        Battle battle = game.battle;
        int top = 2;
        g.setColor(0xffffff);
        g.drawString("Lives " + game.lives, 2, top, Graphics.TOP | Graphics.LEFT);
        g.drawRect(60, top + 2, 51, 8);
        g.setColor(0xff0000);
        // A 50-pixel bar scaled by health, 10 pixels per point at MAX_HEALTH 5; negative health
        // draws nothing.
        g.fillRect(61, top + 3, Math.max(0, battle.health) * 50 / Battle.MAX_HEALTH, 7);
        g.setColor(0xffffff);
        g.drawString("Skill " + battle.skills, 120, top, Graphics.TOP | Graphics.LEFT);
        String scoreText = "Score " + shownScore;
        g.drawString(scoreText, 318 - UiHelper.smallFont.stringWidth(scoreText), top, Graphics.TOP | Graphics.LEFT);
    }
}
