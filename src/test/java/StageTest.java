/*
 * Checks a running stage through Harness: enemy spawning and paths, kills with their score and
 * drops, scrolling scenery, the boss, stage clear, the final win and pausing. Tests that place
 * enemies themselves set spawnPaused and empty the list first, so the spawner adds nothing while
 * they count.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class StageTest {
    private GameCanvas game;
    private Vector enemies;

    @Before
    public void running() {
        game = Harness.running();
        enemies = game.enemySpawner.enemies;
        // The ship outlasts any test here.
        game.battle.health = 100000;
    }

    @Test
    public void enemiesComeByTheStageFollowTheirPathsFireAndLeave() {
        Harness.frames(game, 1);
        int size = enemies.size();
        assertTrue(size == 1 || size == 3);
        for (int i = 0; i < 50; i++) {
            assertTrue(Enemy.randomType() <= 3);
        }
        game.intro.spawnPaused = true;
        enemies.removeAllElements();
        Enemy fromRight = new Enemy();
        // setup takes type, x, y and path; in one frame path 1 moves three left (320 to 317), path
        // 2 moves three right (280 to 283) and path 3 moves three down (-30 to -27).
        fromRight.setup(1, 320, 50, 1);
        Enemy fromLeft = new Enemy();
        fromLeft.setup(1, 280, 50, 2);
        Enemy fromAbove = new Enemy();
        fromAbove.setup(1, 20, -30, 3);
        enemies.addElement(fromRight);
        enemies.addElement(fromLeft);
        enemies.addElement(fromAbove);
        Harness.frames(game, 1);
        assertEquals(317, fromRight.x);
        assertEquals(283, fromLeft.x);
        assertEquals(-27, fromAbove.y);
        Harness.frames(game, 40);
        assertTrue(fromRight.active);
        assertFalse(enemies.contains(fromLeft));
        assertEquals(21, ((PlayerShot) game.battle.enemyShots.firstElement()).type);
    }

    @Test
    public void destroyedEnemyExplodesCountsScoresAndDropsAnItem() {
        game.intro.spawnPaused = true;
        enemies.removeAllElements();
        Enemy enemy = new Enemy();
        enemy.setup(4, 100, 50, 3);
        enemies.addElement(enemy);
        enemy.health = 0;
        // One pass marks the zero-health enemy dead and books one kill, 40 points and a type 6
        // item; the enemy stays in the list until the next pass removes it.
        game.enemySpawner.updateEnemies();
        assertFalse(enemy.alive);
        assertEquals(1, game.enemiesDestroyed);
        assertEquals(40, game.score);
        assertEquals(6, ((Powerup) game.scoreboard.items.firstElement()).type);
        game.enemySpawner.updateEnemies();
        assertTrue(enemies.isEmpty());
    }

    @Test
    public void backgroundScrollsAndSceneryDriftsAndIsReused() {
        game.stage = 3;
        Vector scenery = (Vector) Harness.get(game.enemySpawner, "pendingEnemies");
        Enemy first = (Enemy) scenery.firstElement();
        int y = first.y;
        int scroll = ((Integer) Harness.get(game.intro, "scroll")).intValue();
        // Each update scrolls the background by 2 and moves the scenery down by 3.
        game.intro.update();
        assertEquals(scroll + 2, ((Integer) Harness.get(game.intro, "scroll")).intValue());
        assertEquals(y + 3, first.y);
        // At y = 240 the next update retires the piece, and the update after that brings the same
        // object back above the top as type 11, so the list keeps four pieces.
        first.y = 240;
        game.intro.update();
        assertFalse(first.alive);
        game.intro.update();
        assertTrue(first.alive);
        assertEquals(11, first.type);
        assertTrue(first.y < 0);
        assertSame(first, scenery.firstElement());
        assertEquals(4, scenery.size());
    }

    @Test
    public void bossComesAloneAndOnceAfterTheWarningAndTheSkillSparesIt() {
        // By frame 601 spawning is paused for the boss warning; leftover enemies are cleared so
        // that the boss, due 20 frames later, can be seen to come alone.
        Harness.frames(game, 601);
        assertTrue(game.intro.spawnPaused);
        enemies.removeAllElements();
        // Back to the first weapon, so that the ship's shots don't end the boss in this test.
        game.battle.respawn();
        game.battle.health = 100000;
        Harness.frames(game, 19);
        assertTrue(enemies.isEmpty());
        Harness.frames(game, 1);
        assertEquals(1, enemies.size());
        Enemy boss = (Enemy) enemies.firstElement();
        assertEquals(8, boss.type);
        // It then stops descending between y 20 and 24 and starts moving sideways and firing.
        Harness.frames(game, 40);
        assertEquals(1, enemies.size());
        assertTrue(boss.y >= 20 && boss.y < 25);
        int x = boss.x;
        Harness.frames(game, 1);
        assertTrue(boss.x != x);
        assertFalse(game.battle.enemyShots.isEmpty());
        Harness.press(game, Canvas.FIRE);
        assertTrue(boss.alive);
    }

    /**
     * Spawns the boss and kills it in one pass, which is what ends the stage.
     */
    private void clearStage() {
        game.enemySpawner.spawnBoss();
        Enemy boss = (Enemy) enemies.firstElement();
        boss.health = 0;
        game.enemySpawner.updateEnemies();
    }

    @Test
    public void stageClearShowsTheStageCountsAndConfirmLoadsTheNextAfresh() {
        game.itemsObtained = 2;
        clearStage();
        assertEquals(5, game.state);
        assertEquals(1, game.enemiesDestroyed);
        Harness.paint(game, 1);
        assertEquals(0x00b4dc, Harness.pixel(120, 75));
        // Confirming loads stage 2 at state 1; one frame in, the kill, item and gold counts are
        // zero, and 18 frames later play resumes.
        Harness.press(game, Canvas.FIRE);
        assertEquals(2, game.stage);
        assertEquals(1, game.state);
        Harness.paint(game, 1);
        assertEquals(0, game.enemiesDestroyed + game.itemsObtained + game.goldEarned);
        Harness.paint(game, 10 + 8);
        assertEquals(3, game.state);
        assertFalse(game.intro.spawnPaused);
        assertTrue(enemies.isEmpty());
    }

    @Test
    public void clearingStageSevenAloneWins() {
        game.stage = 6;
        clearStage();
        // On the stage 6 clear screen, -6 goes on to stage 7; clearing stage 7 gives state 8
        // instead.
        game.KEYPRESSED(-6);
        assertEquals(1, game.state);
        Harness.paint(game, 11 + 8);
        game.score = 555;
        clearStage();
        game.KEYPRESSED(-6);
        assertEquals(8, game.state);
        Harness.paint(game, 1);
        assertEquals(0x00dc00, Harness.pixel(120, 160));
        Harness.paint(game, 21);
        assertEquals(0, game.state);
        assertEquals(2, Harness.menuState(game));
        // The win leads back to the main menu and saves 555 plus the boss kill's 80 at the top of
        // the list.
        assertEquals(555 + 80, new HighScoreStore().load()[0]);
    }

    @Test
    public void menuKeyPausesAndContinueGoesOnWithTheSameBattle() {
        Harness.frames(game, 20);
        game.battle.x = 40;
        int size = enemies.size();
        // -6 pauses play into menu state 5, whose first entry goes back to the same battle.
        game.KEYPRESSED(-6);
        assertEquals(0, game.state);
        Harness.paint(game, 7);
        assertEquals(5, Harness.menuState(game));
        Harness.press(game, Canvas.FIRE);
        assertEquals(3, game.state);
        assertEquals(40, game.battle.x);
        assertEquals(size, enemies.size());
    }
}
