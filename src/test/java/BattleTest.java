/*
 * JUnit tests that drive a started GameCanvas through Harness. They step its updates frame by
 * frame and press keys directly, then check the ship, shots, items, tools, HUD pixels, lives and
 * the saved high score. Each test gets its own canvas from Harness.running.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The player's side, with no enemies coming unless a test places them.
 */
public class BattleTest {
    private GameCanvas game;
    private Battle battle;

    @Before
    public void runningWithoutEnemies() {
        game = Harness.running();
        battle = game.battle;
        game.intro.spawnPaused = true;
        game.enemySpawner.enemies.removeAllElements();
    }

    /**
     * Formation 3 sends the enemy straight down. active is set by hand because setup clears it, so
     * collisions count at once.
     */
    private Enemy enemy(int type, int x, int y) {
        Enemy enemy = new Enemy();
        enemy.setup(type, x, y, 3);
        enemy.active = true;
        game.enemySpawner.enemies.addElement(enemy);
        return enemy;
    }

    @Test
    public void shipMovesWhileHeldStaysOnScreenAndPauseReleasesIt() {
        int x = battle.x;
        Harness.press(game, Canvas.LEFT);
        Harness.frames(game, 1);
        assertEquals(x - 6, battle.x);
        game.KEYRELEASED(game.getKeyCode(Canvas.LEFT));
        Harness.frames(game, 1);
        assertEquals(x - 6, battle.x);
        // The character '6' is the key code KEY_NUM6, so this moves the ship right by the same 6
        // pixels.
        game.KEYPRESSED('6');
        Harness.frames(game, 1);
        assertEquals(x, battle.x);
        game.KEYRELEASED('6');
        Harness.press(game, Canvas.UP);
        // 100 frames of UP would move 600 pixels; the clamp in update holds y at 0.
        Harness.frames(game, 100);
        assertEquals(x, battle.x);
        assertEquals(0, battle.y);

        // A DOWN held across hide, show, the key code -6 and the two commands must leave y at 0
        // for two frames afterwards.
        Harness.press(game, Canvas.DOWN);
        game.hideNotify();
        game.showNotify();
        game.handleCommand("继续游戏");
        Harness.press(game, Canvas.DOWN);
        game.KEYPRESSED(-6);
        game.handleCommand("继续游戏");
        Harness.frames(game, 2);
        assertEquals(x, battle.x);
        assertEquals(0, battle.y);
    }

    @Test
    public void shotsFlyUpAndEachHurtsOneEnemyOnly() {
        // Two type-2 enemies, 20 health and 30 wide from battle.x - 3, cover the ship's centre
        // column, where shots start.
        Enemy first = enemy(2, battle.x - 3, 40);
        Enemy second = enemy(2, battle.x - 3, 40);
        for (int i = 0; i < 30 && first.health + second.health == 40; i++) {
            Harness.frames(game, 1);
        }
        // A drop of exactly 10, one weapon-1 shot's damage, means the first hit reached one enemy,
        // not both.
        assertEquals(30, first.health + second.health);
        Vector shots = battle.shots;
        for (int i = 0; i < shots.size(); i++) {
            assertTrue(((PlayerShot) shots.elementAt(i)).y > 40);
        }
        game.enemySpawner.enemies.removeAllElements();
        Harness.frames(game, 30);
        for (int i = 0; i < shots.size(); i++) {
            // No shot is left above -10, so shots leaving the top are removed.
            assertTrue(((PlayerShot) shots.elementAt(i)).y >= -10);
        }

        Enemy boss = enemy(8, 100, 20);
        Enemy regular = enemy(7, 200, 20);
        // A 12-wide type-11 shot centred at 120 spans 114 to 126, inside the boss's 100 to 180;
        // the one at 210 overlaps the type-7 enemy.
        Battle.createShot(11, 120, 40, 0, 0).collideWithEnemies(game.enemySpawner);
        Battle.createShot(11, 210, 40, 0, 0).collideWithEnemies(game.enemySpawner);
        // Although type 11 deals 10, the type-7 enemy's 60 health drops to 0 while the boss keeps
        // all 400.
        assertEquals(400, boss.health);
        assertEquals(0, regular.health);
    }

    @Test
    public void enemyShotsCostHealthUnlessShielded() {
        // A 6x6 enemy shot centred on the ship, its top 5 pixels above it, overlaps the ship after
        // one 6-pixel step down.
        battle.enemyShots.addElement(Battle.createShot(21, battle.x + 12, battle.y - 5, 0, 6));
        Harness.frames(game, 1);
        assertEquals(Battle.MAX_HEALTH - 1, battle.health);
        assertTrue(battle.enemyShots.isEmpty());
        battle.addTool(1);
        battle.enemyShots.addElement(Battle.createShot(21, battle.x + 12, battle.y - 5, 0, 6));
        Harness.frames(game, 1);
        assertEquals(Battle.MAX_HEALTH - 1, battle.health);
        assertTrue(battle.enemyShots.isEmpty());
    }

    @Test
    public void noHealthCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
        game.score = 777;
        battle.health = 1;
        battle.takeDamage(1);
        Harness.frames(game, 1);
        // Losing the last health point takes a life, leaving 2, and puts the game in state 10.
        assertEquals(10, game.state);
        assertEquals(2, game.lives);
        // From here the real loop runs on its own thread, so the test polls the state every 50 ms,
        // for up to 3 s.
        Thread loop = new Thread() {
            public void run() {
                game.runGameLoop();
            }
        };
        loop.start();
        for (int i = 0; i < 60 && game.state != 3; i++) {
            Harness.sleep(50);
        }
        assertEquals(3, game.state);
        assertEquals(Battle.MAX_HEALTH, battle.health);
        assertTrue(battle.active);

        // With one life left, zero health ends the game: state 9, then 22 paints reach state 0
        // with the title menu in state 2.
        game.lives = 1;
        battle.health = 0;
        for (int i = 0; i < 60 && game.state != 9; i++) {
            Harness.sleep(50);
        }
        assertEquals(9, game.state);
        Harness.paint(game, 22);
        assertEquals(0, game.state);
        assertEquals(2, Harness.menuState(game));
        // The 777 score is expected at the top of the saved table.
        assertEquals(777, new HighScoreStore().load()[0]);
        game.handleCommand("退出游戏");
        // The exit command must end runGameLoop within a second.
        loop.join(1000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void itemsFallWanderExpireAndAreCollectedOnce() {
        Powerup gold = Powerup.createScoreItem(battle.x, battle.y + 12);
        Powerup weapon = new Powerup(0, battle.x, battle.y + 12);
        Powerup far = Powerup.createScoreItem(100, 0);
        game.scoreboard.items.addElement(gold);
        game.scoreboard.items.addElement(weapon);
        game.scoreboard.items.addElement(far);
        // In two frames the gold and the weapon item at the ship are collected, for 1 score and
        // weapon 1 to 2; the far item falls 4 pixels and drifts sideways.
        Harness.frames(game, 2);
        assertEquals(1, game.score);
        assertEquals(1, game.goldEarned);
        assertEquals(1, game.itemsObtained);
        assertEquals(2, battle.weapon);
        assertEquals(1, game.scoreboard.items.size());
        assertEquals(4, far.y);
        assertTrue(far.x != 100);
        // Within 70 more frames the far item is gone.
        Harness.frames(game, 70);
        assertTrue(game.scoreboard.items.isEmpty());
    }

    @Test
    public void eachToolTakesItsEffect() {
        // Eight weapon-ups from weapon 1 stop at 7.
        for (int i = 0; i < 8; i++) {
            battle.addTool(0);
        }
        assertEquals(7, battle.weapon);
        battle.addTool(1);
        assertTrue(battle.shielded);
        battle.addTool(2);
        assertEquals(4, battle.skills);
        battle.addTool(3);
        assertEquals(Battle.MAX_HEALTH, battle.health);
        battle.takeDamage(2);
        battle.addTool(3);
        assertEquals(Battle.MAX_HEALTH - 1, battle.health);
        battle.addTool(4);
        battle.addTool(5);
        // Three frames contain exactly one multiple of 3, so one volley fires, in fire's order:
        // weapon 7, two missiles, then a super shot.
        Harness.frames(game, 3);
        String types = "";
        for (int i = 0; i < battle.shots.size(); i++) {
            types += ((PlayerShot) battle.shots.elementAt(i)).type + " ";
        }
        assertEquals("7 8 8 11 ", types);
        Harness.frames(game, 1);
        Vector trail = (Vector) Harness.get(game.effects, "effects");
        assertEquals(2, trail.size());
        // After 104 frames all three TOOL_TIME timers of 100 have run out, so the newest shot is
        // the plain weapon shot.
        Harness.frames(game, 100);
        assertFalse(battle.shielded);
        assertEquals("7 ", ((PlayerShot) battle.shots.lastElement()).type + " ");
    }

    @Test
    public void skillEndsEveryEnemyOnScreenButTheBossAndNeedsACharge() {
        Enemy regular = enemy(1, 100, 50);
        Enemy boss = enemy(8, 150, 20);
        // One charge, 3 to 2, ends the regular enemy but not the boss.
        Harness.press(game, Canvas.FIRE);
        assertEquals(2, battle.skills);
        assertFalse(regular.alive);
        assertTrue(boss.alive);
        battle.skills = 0;
        regular = enemy(1, 100, 50);
        // '5' is KEY_NUM5; with no charges left it does nothing.
        game.KEYPRESSED('5');
        assertTrue(regular.alive);
    }

    @Test
    public void hudFollowsHealthAndScore() {
        Harness.paint(game, 1);
        // Pixel 108 lies in the full bar, x 61 to 110; at health 4 the bar ends at 100.
        assertEquals(0xff0000, Harness.pixel(108, 6));
        battle.takeDamage(1);
        game.score = 100;
        // 20 frames cover the 14 updates the shown score needs to go from 0 to 100.
        Harness.frames(game, 20);
        Harness.paint(game, 1);
        assertTrue(Harness.pixel(108, 6) != 0xff0000);
        assertEquals(new Integer(100), Harness.get(game.overlay, "shownScore"));
    }

    @Test
    public void soundKeyTogglesOnceTheMessageHasBlinked() {
        game.KEYPRESSED('#');
        assertFalse(game.soundOn);
        game.KEYPRESSED('#');
        assertFalse(game.soundOn);
        // The first two presses, before 20 paints, leave sound off; after the paints, one press
        // turns it on.
        Harness.paint(game, 20);
        game.KEYPRESSED('#');
        assertTrue(game.soundOn);
    }
}
