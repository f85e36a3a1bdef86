/*
 * Drives the title menu of a GameCanvas through Harness, which presses keys, paints frames and
 * reads fields by name. Each test starts at the main menu with the entries ready for keys, then
 * checks moving the marker, the settings, the help pages, saved high scores, touch on the soft key
 * corners and starting a new game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    private GameCanvas game;
    private Object menu;

    @Before
    public void mainMenu() {
        Harness.start();
        game = new GameCanvas();
        menu = Harness.get(game, "titleMenu");
        game.handleCommand("主菜单");
        // The entries take keys once the menu has slid in.
        Harness.paint(game, 7);
    }

    private int selection() {
        return ((Integer) Harness.get(menu, "selection")).intValue();
    }

    @Test
    public void markerWrapsOverTheFiveEntriesAndFireChooses() {
        // From entry 0, UP wraps to the last of the five entries, index 4; DOWN then goes from 4
        // to 0 to 1.
        Harness.press(game, Canvas.UP);
        assertEquals(4, selection());
        Harness.press(game, Canvas.DOWN);
        Harness.press(game, Canvas.DOWN);
        assertEquals(1, selection());
        Harness.press(game, Canvas.FIRE);
        assertEquals(3, Harness.menuState(game));
    }

    @Test
    public void settingsKeepTheToggleOnConfirmAndDropItOnBack() {
        Harness.press(game, Canvas.DOWN);
        Harness.press(game, Canvas.FIRE);
        Harness.press(game, Canvas.DOWN);
        // After DOWN, -7 leaves with soundOn still true, so that change is dropped; after UP
        // further down, -6 leaves and keeps the change.
        game.KEYPRESSED(-7);
        assertEquals(2, Harness.menuState(game));
        assertTrue(game.soundOn);
        Harness.paint(game, 7);
        Harness.press(game, Canvas.FIRE);
        Harness.press(game, Canvas.UP);
        game.KEYPRESSED(-6);
        assertEquals(2, Harness.menuState(game));
        assertFalse(game.soundOn);
    }

    @Test
    public void helpTurnsItsPagesWithinTheirCountAndBackLeaves() {
        Harness.press(game, Canvas.DOWN);
        Harness.press(game, Canvas.DOWN);
        Harness.press(game, Canvas.FIRE);
        assertEquals(4, Harness.menuState(game));
        Object pages = Harness.get(menu, "helpView");
        int perPage = ((Integer) Harness.get(pages, "linesPerPage")).intValue();
        int count = ((Integer) Harness.get(pages, "pageCount")).intValue();
        // The page count is 38 lines divided by lines per page, rounded up: with 10 per page, (38
        // + 9) / 10 = 4.
        assertEquals((38 + perPage - 1) / perPage, count);
        Harness.press(game, Canvas.UP);
        assertEquals(0, ((Integer) Harness.get(pages, "pageIndex")).intValue());
        // count + 1 presses would run past the end, but the index stops at the last page.
        for (int i = 0; i <= count; i++) {
            Harness.press(game, Canvas.DOWN);
        }
        assertEquals(count - 1, ((Integer) Harness.get(pages, "pageIndex")).intValue());
        Harness.paint(game, 1);
        game.KEYPRESSED(-7);
        assertEquals(2, Harness.menuState(game));
        String[] plain = {"The widest line", "short"};
        assertEquals(UiHelper.smallFont.stringWidth(plain[0]), UiHelper.maxStringWidth(plain, 0, 2, UiHelper.smallFont));
    }

    @Test
    public void highScoresAreRankedKeptAndShownOnTheNextStart() throws Exception {
        RecordStore.deleteRecordStore("scores");
        HighScoreStore store = new HighScoreStore();
        assertEquals("[0, 0, 0, 0, 0]", java.util.Arrays.toString(store.load()));
        store.save(new int[] {5, 50, 0, 20, 10});
        // Going to the main menu records score 30: of 5, 50, 0, 20, 10 and 30, the top five,
        // highest first, are 50, 30, 20, 10, 5.
        game.score = 30;
        game.handleCommand("主菜单");

        GameCanvas next = new GameCanvas();
        next.handleCommand("主菜单");
        Harness.paint(next, 7);
        // UP twice from entry 0 reaches entry 3, which opens the score list.
        Harness.press(next, Canvas.UP);
        Harness.press(next, Canvas.UP);
        Harness.press(next, Canvas.FIRE);
        assertEquals(6, Harness.menuState(next));
        int[] shown = (int[]) Harness.get(Harness.get(next, "titleMenu"), "scores");
        assertEquals("[50, 30, 20, 10, 5]", java.util.Arrays.toString(shown));
    }

    @Test
    public void touchOnTheSoftKeyCornersActsAsF1AndF2() {
        Harness.press(game, Canvas.DOWN);
        // The left corner chooses the marked entry 1 and opens state 3; the right corner goes back
        // to state 2.
        game.pointerReleased(2, 238);
        assertEquals(3, Harness.menuState(game));
        game.pointerReleased(318, 238);
        assertEquals(2, Harness.menuState(game));
    }

    @Test
    public void newGameLoadsOnScreenThenTheBannerSlidesAwayAndTheGameRuns() {
        Harness.press(game, Canvas.FIRE);
        assertEquals(1, game.state);
        // After four loading frames, the bar sampled in steps of 5 from x = 135 is green at step 2
        // and still grey at step 4.
        Harness.paint(game, 4);
        assertEquals(0x505050, Harness.pixel(130, 185));
        assertEquals(0x00c800, Harness.pixel(135 + 5 * 2, 198));
        assertEquals(0x505050, Harness.pixel(135 + 5 * 4, 198));
        // Seven more frames end loading at state 2 with the sounds made, and eight more start
        // play.
        Harness.paint(game, 7);
        assertEquals(2, game.state);
        assertNotNull(Harness.get(game, "sounds"));
        Harness.paint(game, 8);
        assertEquals(3, game.state);
        Harness.frames(game, 3);
        assertFalse(game.battle.shots.isEmpty());
    }
}
