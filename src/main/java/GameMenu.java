import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages the various menu screens of the game (splash, main menu, settings,
 * help text, and pause/game menu). Provides methods for drawing and
 * handling user input, as well as a way to handle menu actions.
 */
public class GameMenu {

    // Current menu screen.
    private int state = 10;

    // Currently selected index in the menu.
    private int selection;

    // Images that back the various menu pages.
    private Image mainImage;
    private Image gameImage;
    private Image splashImage;
    private Image setImage;

    // Selected entry on the settings screen (0 = sound on, 1 = sound off).
    private int toggleIndex;

    // Contents of the story screen.
    private String[] storyLines = {
        "1983,the US president", "Reagan brought up the", "Strategic defense", "initiative (SDI),", 
        "started the age that", "human fight for outer", "space.Year 2012,", "Human interplanetary", 
         "alliance was established,", "the purpose is to maintain", "the non-militarizing of", "the outer space."
    };

    // Help/about text.
    private String[] helpLines = {
        "^《Game Story》", "^Year 2012,Human", "^interplanetary alliance",
        "^was established,the", "^purpose is to maintain", "^the non-militarizing",
        "^of the outer space.", "^2047 unknown Alien troops", 
        "^intruded, occupied the", "^moon and attempted to",
        "^setup the military base", "^on it.The interplanetary", 
        "^alliance sends the most", "^advanced fighter Flash", 
        "^Van to the moon to", "^against them.", "",
        "^《Control》", "^4/left button:", "^move the plane left",
        "^6/right button:", "^move the plane right", "^2/up button:",
        "^move the plane up", "^8/down button:", "^move the plane down",
        "^5/Enter: Skill", "^# key:", "^Sound On/Sound off",
        "^Soft key left: Menu", "", "^《About》", "^Flash 2047 v1.0",
        "^Produced by Sample Dev Team.", "^Published by Demo Publishing Co.",
        "^www.publisher.example", "^@ 2008 Demo Publishing Co.", "^Copyrights reserved"
    };
    
    // Instance of the game that created this menu.
    private GameCanvas game;

    // State to return to when leaving the settings or help screen.
    private int previousState;

    // Object that displays paged help text.
    private PagedText helpView = new PagedText();

    // Layout values for the menu entries. menuX/menuY define the first entry position.
    private static int menuY;
    /**
     * These fields are static, so every GameMenu shares them. The most recently constructed menu
     * sets them.
     */
    private static int menuX;
    private static int rowHeight;

    // Number of rows displayed for menus.
    private int visibleRows = 5;

    // Animation counter for the selection icon.
    private int animTick = 0;

    // Soft key labels shared across menu screens.
    private String confirmLabel = "Confirm";
    private String backLabel = "Back";
    private String menuLabel = "Menu";

    // Cached scores table to be displayed on score screen.
    private int[] scores;

    // Frame counter for the screen animations.
    private int frame = 0;

    // Y position of the scrolling story text and top of the story text box.
    private int scrollY = 240;
    /**
     * The story box is five small-font lines tall at the bottom of the screen. With a 12 px font,
     * bottomY = 180.
     */
    private int bottomY = 240 - UiHelper.smallFont.getHeight() * 5;

    /**
     * Creates a new menu associated with the given GameCanvas. Starts with the
     * logo intro and lays out menu coordinates.
     *
     * @param game game instance
     */
    public GameMenu(GameCanvas game) {
        this.game = game;
        splashImage = UiHelper.loadImage("/images/logo0.png");
        state = 10;
        // State 10 hits the default branch of loadImagesForState, so nothing loads there. main.png
        // is loaded explicitly so it can be measured, and it stays loaded until a state change
        // drops it.
        loadImagesForState();
        if (mainImage == null) {
            mainImage = UiHelper.loadImage("/images/main.png");
        }
        // The layout is measured only from main.png but is also used for the pause and settings
        // menus. With a 100x79 image, menuX = 218 and rowHeight = 16; with a 12 px font, menuY =
        // 240 - 12 - 80 = 148.
        menuX = 320 - mainImage.getWidth() - 2;
        rowHeight = ((mainImage.getHeight() / 5) + 1);
        menuY = 240 - UiHelper.smallFont.getHeight() - 5 * rowHeight;
    }

    /**
     * Releases image references for main menus. Used to free memory.
     */
    private void releaseImages() {
        mainImage = null;
        gameImage = null;
        setImage = null;
    }

    /**
     * Ensures the appropriate image is loaded for the current state, while
     * nulling out other menu images to conserve memory.
     */
    private void loadImagesForState() {
        // Only one of the three menu images is held at a time. Help, scores and intro states leave
        // all three as they are.
        switch (state) {
            case 2:
                gameImage = null;
                setImage = null;
                if (mainImage == null) {
                    mainImage = UiHelper.loadImage("/images/main.png");
                }
                break;
            case 3:
                gameImage = null;
                mainImage = null;
                if (setImage == null) {
                    setImage = UiHelper.loadImage("/images/set.png");
                }
                break;
            case 5:
                mainImage = null;
                setImage = null;
                if (gameImage == null) {
                    gameImage = UiHelper.loadImage("/images/game.png");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the high score screen.
     *
     * @param g Graphics context.
     * @param offX Horizontal margin of the score rows.
     * @param offY Vertical offset of the first score row.
     * @param rowHeight Not used; the row spacing is derived from offY.
     */
    private void drawScores(Graphics g, int offX, int offY, int rowHeight) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.setColor(0xffffff);
        g.drawRect(0, 0, 239, 319);
        g.setColor(0x39d7ff);
        // Rank on the left, score right-aligned
        int y_delta = (240 - 2 * offY) / 5;
        for (int i = 0; i < scores.length; i++) {
            int widthX = UiHelper.smallFont.stringWidth(Integer.toString(scores[i]));
            g.drawString( (i + 1) + ".", offX, offY + y_delta * i, 0);
            g.drawString( Integer.toString(scores[i]),
                         320 - offX - widthX, offY + y_delta * i, 0);
        }
        drawBackLabel(g);
        // frame cycles 0 to 21 on the score screen.
        if (frame > 20) {
            frame = 0;
        } else {
            frame++;
        }
    }

    /**
     * Draws the Confirm soft key label.
     *
     * @param g Graphics context.
     */
    private void drawConfirmLabel(Graphics g) {
        g.setColor(0xff0000);
        g.drawString(confirmLabel, 2, 240 - UiHelper.smallFont.getHeight(), 0);
    }

    /**
     * Draws the Back soft key label.
     *
     * @param g Graphics context.
     */
    private void drawBackLabel(Graphics g) {
        g.setColor(0xff0000);
        g.drawString(backLabel, 238 - UiHelper.smallFont.stringWidth(backLabel),
                240 - UiHelper.smallFont.getHeight(), 0);
    }

    /**
     * Draws the main menu.
     *
     * @param g Graphics context.
     */
    private void drawMainMenu(Graphics g) {
        visibleRows = 5;
        int x = menuX;
        int y = menuY;
        drawSelector(g, x - 2, y, rowHeight, 5,selection);
        if (frame < 7) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            // Each entry is a 15 px strip of the image at source y = i * 15, drawn rowHeight
            // apart.
            UiHelper.drawImageClipped(g, mainImage, x, y + i * rowHeight, 0, i * 15, mainImage.getWidth(), 15);
        }
        drawConfirmLabel(g);
    }

    /**
     * Draws the paused game menu.
     *
     * @param g Graphics context.
     */
    private void drawGameMenu(Graphics g) {
        visibleRows = 5;
        int x = menuX;
        int y = menuY;
        drawSelector(g, x - 2, y, rowHeight, 5,selection);
        if (frame < 7) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            UiHelper.drawImageClipped(g, gameImage, x, y + i * rowHeight, 0, i * 15, gameImage.getWidth(), 15);
        }
        drawConfirmLabel(g);
    }

    /**
     * Draws the settings menu.
     *
     * @param g Graphics context.
     */
    private void drawSettings(Graphics g) {
        visibleRows = 2;
        int x = menuX;
        // The two settings entries start two rows below menuY, inside the five-row area.
        int y = menuY + 2 * rowHeight;
        drawSelector(g, x - 2, y, rowHeight, 2,toggleIndex);
        for (int i = 0; i < 2; i++) {
            UiHelper.drawImageClipped(g, setImage, x, y + i * rowHeight, 0, i * 15, setImage.getWidth(), 15);
        }
        drawConfirmLabel(g);
        drawBackLabel(g);
    }

    /**
     * Draws paged help text, including back button label.
     *
     * @param g Graphics context.
     */
    private void drawHelp(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.setColor(0xffffff);
        g.drawRect(0, 0, 239, 319);
        helpView.drawPage(g);
        drawBackLabel(g);
    }

    /**
     * Loads the high score table shown on the score screen.
     */
    private void loadScores() {
        scores = new HighScoreStore().load();
    }

    /**
     * Draws the menu background with the sliding splash image, the box behind
     * the menu entries and the animated icon next to the selected entry.
     */
    private void drawSelector(Graphics g, int x, int y, int space, int count, int selection) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        if (splashImage == null) {
            splashImage = UiHelper.loadImage("/images/splash.png");
        }
        // frame advances here, so the menu draw methods must call this before testing frame < 7.
        if (frame < 7) {
            frame++;
            // The image slides diagonally using integer division. Frame 1 gives (-195, -286);
            // frame 7 gives (80, -80).
            g.drawImage(splashImage, -240 + 320 * frame / 7,
                    -320 + 240 * frame / 7, 0);
            return;
        }
        // The image is centred on (120, 160).
        g.drawImage(splashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0x000000);
        // The box begins 1 px above the first entry and spans visibleRows rows, so visibleRows
        // must be set before this call.
        g.fillRect(x, y - 1, 320 - x, rowHeight * visibleRows + 2);
        g.setColor(0xff0000);
        g.drawRect(x, y - 1, (320 - x) - 1, rowHeight * visibleRows + 1);
        // The icon sits 18 px left of the box on the selected row. animTick cycles 0 to 20, and
        // drawScoreIcon picks one of four frames with index % 4.
        Powerup.drawScoreIcon(g, x - 18, y + space * selection, animTick);
        if (animTick >= 20) {
            animTick = 0;
        } else {
            animTick++;
        }
    }
    
    /**
     * Paints the active menu based on the current state (main menu, help, etc.). Uses
     * different splash screen animations and timing for entry and exit.
     *
     * @param g Graphics context.
     */
    public void paint(Graphics g) {
        // This runs on every paint so that a state change made in handleKey has its image loaded
        // before drawing.
        loadImagesForState();
        switch (state) {
            case 2:
                drawMainMenu(g);
                break;
            case 3:
                drawSettings(g);
                break;
            case 4:
                drawHelp(g);
                break;
            case 5:
                drawGameMenu(g);
                break;
            case 6:
                drawScores(g, 25, 30, 30);
                break;
            case 1:
                // Splash image slides in, then the story screen follows
                g.setColor(0xffffff);
                g.fillRect(0, 0, 320, 240);
                if (frame < 7) {
                    frame++;
                    g.drawImage(splashImage, -240 +
                            320 * frame / 7, -320 +
                            240 * frame / 7, 0);
                    return;
                }
                g.drawImage(splashImage, 0, 0, 0);
                // Each logo slides for 7 frames and then holds until frame reaches 15. Here frame
                // is not reset, so the story and the main menu after it start at 15 and skip the
                // menu slide-in.
                if (frame >= 15) {
                    state = 17;
                    break;
                }
                frame += 1;
                break;
            case 11:
                // Second logo
                g.setColor(0xffffff);
                g.fillRect(0, 0, 320, 240);
                if (frame < 7) {
                    frame++;
                    g.drawImage(splashImage, -120 +
                            320 * frame / 7, -160 +
                            240 * frame / 7, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                g.drawImage(splashImage, 120, 
                                         160, Graphics.HCENTER | Graphics.VCENTER);
                if (frame >= 15) {
                    splashImage = null;
                    // splash.png serves both the story screen and the menu background.
                    splashImage = UiHelper.loadImage("/images/splash.png");
                    frame = 0;
                    state = 1;
                    break;
                }
                frame += 1;
                break;
            case 10:
                // First logo
                g.setColor(0xffffff);
                g.fillRect(0, 0, 320, 240);
                if (frame < 7) {
                    frame++;
                    // The first logo slides in from the right, centred on its anchor. At frame 7
                    // it sits at (40, 80), then it jumps to the centre (120, 160).
                    g.drawImage(splashImage, 360 -
                            320 * frame / 7, -160 +
                            240 * frame / 7, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                g.drawImage(splashImage, 120, 
                                         160, Graphics.HCENTER | Graphics.VCENTER);
                if (frame >= 15) {
                    splashImage = null;
                    splashImage = UiHelper.loadImage("/images/logo.png");
                    frame = 0;
                    state = 11;
                    break;
                }
                frame += 1;
                break;
            case 17:
                // Storyline screen
                g.setClip(0, 0, 320, 240);
                g.setColor(0xffffff);
                g.fillRect(0, 0, 320, 240);
                g.drawImage(splashImage, 0, 0, 0);
                g.setClip(0, bottomY, 320, 240 - bottomY);
                g.setColor(0x000000);
                g.fillRect(0, bottomY, 320, 240 - bottomY);
                g.setColor(0xffffff);
                g.drawRect(0, bottomY, 239, 240 - bottomY - 1);
                // The clip is inset 1 px so the scrolling text never paints over the white border.
                g.setClip(0, bottomY + 1, 320, 
                                            240 - bottomY - 2);
                g.setColor(0x24cbf5);
                UiHelper.drawCenteredLines(g, storyLines, scrollY);
                // The story ends once the whole text block has scrolled above the top of the box.
                // With 12 lines of a 12 px font (156 px) and bottomY 180, this happens when
                // scrollY < 24, about 216 paints after starting at 240.
                if (scrollY + (UiHelper.smallFont.getHeight() + 1) * storyLines.length < bottomY) {
                    state = 2;
                    break;
                }
                scrollY--;
                break;
            default:
                break;
        }
    }

    /**
     * Handles user input in each menu state. Moves the menu selection, handles paging menu items,
     * and/or handles center (selection) actions.
     *
     * @param keyState key or game action code
     */
    public void handleKey(int keyState) {
        switch (state) {
            case 2:
                // Wait for splash screen to slide in before accepting input.
                if (frame < 7) {
                    return;
                }
                // -6 is treated the same as FIRE, and -7 as back.
                switch (keyState) {
                    case Canvas.UP:
                        // Adding 4 steps back one entry modulo 5 without going negative, so 0
                        // wraps to 4.
                        selection = (selection + 4) % 5;
                        break;
                    case Canvas.DOWN:
                        selection = (selection + 1) % 5;
                        break;
                    case -6:
                    case Canvas.FIRE:
                        switch (selection) {
                            case 0:
                                handleAction("\u65b0\u6e38\u620f");
                                // drawSelector reloads the splash image the next time a menu is
                                // drawn.
                                splashImage = null;
                                break;
                            case 1:
                                previousState = state;
                                state = 3;
                                break;
                            case 2:
                                previousState = state;
                                state = 4;
                                // The help pages must be set before the first drawHelp.
                                helpView.setLines(helpLines);
                                break;
                            case 3:
                                // Scores are loaded before the state changes so drawScores never
                                // sees a null table. This screen does not set previousState; back
                                // always leads to the main menu.
                                loadScores();
                                state = 6;
                                break;
                            case 4:
                                handleAction("\u9000\u51fa\u6e38\u620f");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (keyState) {
                    case -7:
                        state = 2;
                        // Resetting frame replays the menu slide-in.
                        frame = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                // Wait for splash screen to slide in before accepting input.
                if (frame < 7) {
                    return;
                }
                switch (keyState) {
                    case Canvas.UP:
                        selection = (selection + 4) % 5;
                        break;
                    case Canvas.DOWN:
                        selection = (selection + 1) % 5;
                        break;
                    case -6:
                    case Canvas.FIRE:
                        switch (selection) {
                            case 0:
                                handleAction("\u7ee7\u7eed\u6e38\u620f");
                                break;
                            case 1:
                                previousState = state;
                                state = 3;
                                break;
                            case 2:
                                previousState = state;
                                state = 4;
                                helpView.setLines(helpLines);
                                break;
                            case 3:
                                handleAction("\u4e3b\u83dc\u5355");
                                break;
                            case 4:
                                handleAction("\u9000\u51fa\u6e38\u620f");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (keyState) {
                    case Canvas.UP:
                    case Canvas.DOWN:
                        toggleIndex = (toggleIndex + 1) % 2;
                        break;
                    case -7:
                        // Back restores toggleIndex from the current sound setting, discarding an
                        // unconfirmed toggle.
                        if (game.soundOn)
                            toggleIndex = 0;
                        else
                            toggleIndex = 1;
                        // previousState returns to whichever menu, main or pause, opened the
                        // settings.
                        state = previousState;
                        frame = 0;
                        break;
                    case -6:
                    case Canvas.FIRE:
                        // Only confirm writes the sound setting.
                        if(toggleIndex==0)
                            game.soundOn=true;
                        else
                            game.soundOn=false;
                        state = previousState;
                        frame = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // In help, -7 leaves; every other key goes to the pager.
                if (keyState == -7) {
                    state = previousState;
                    frame = 0;
                    break;
                }
                helpView.turnPage(keyState);
                break;
            case 17:
                switch (keyState) {
                    case -7:
                    case -6:
                    case Canvas.FIRE:
                        // Skipping the story leaves frame unchanged.
                        state = 2;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles an action string selected.
     *
     * @param action action string to handle.
     */
    public void handleAction(String action) {
        // Unknown action strings are ignored, and a null action throws. The first two actions
        // release the menu images before handing the same string to the game.
        if (action.equals("\u65b0\u6e38\u620f")) {
            releaseImages();
            game.handleCommand("\u65b0\u6e38\u620f");
        } else if (action.equals("\u7ee7\u7eed\u6e38\u620f")) {
            releaseImages();
            game.handleCommand("\u7ee7\u7eed\u6e38\u620f");
        } else if (action.equals("\u4e3b\u83dc\u5355")) {
            // These two actions only switch the menu screen, starting at the first entry with the
            // slide-in replayed.
            frame = 0;
            selection = 0;
            state = 2;
        } else if (action.equals("\u6e38\u620f\u83dc\u5355")) {
            selection = 0;
            frame = 0;
            state = 5;
        } else if (action.equals("\u9000\u51fa\u6e38\u620f")) {
            game.handleCommand("\u9000\u51fa\u6e38\u620f");
        }
    }
}
