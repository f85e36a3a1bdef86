/*
 * Runs the game as a state machine held in the byte field state. runGameLoop advances the world
 * every 100 ms and requests repaints, while paint draws the current state and itself performs
 * several transitions. A new game goes from the title menu through loading, which paint performs
 * one step per frame, then a scrolling start banner, then running play; stage clears, lost lives,
 * wins and game overs each have their own state. KEYPRESSED maps key and touch input to actions
 * per state, and handleCommand carries out the menu commands. The game objects are built on the
 * first load only.
 */
import com.hellomoto.fullscreen.FullCn;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCn
{
	private GameMenu titleMenu;
	private Image startImage;
	private int startY;

	private Image overlayImage;
	private Image loadingImage;
	private Image loadingBarFill;

	private boolean visible = true;

	public Random random;

	private Font menuFont = UiHelper.smallFont;
	private int animFrame;
	
	// 过关统计
	public int enemiesDestroyed;
	public int goldEarned;
	public int itemsObtained;

	// 布局数据
	public final int screenWidth = 320;
	public final int screenHeight = 240;

	// 游戏状态常量
	private static final byte STATE_TITLE = 0;
	private static final byte STATE_LOADING = 1;
	private static final byte STATE_STARTING = 2;
	private static final byte STATE_RUNNING = 3;
	private static final byte STATE_STAGE_CLEAR = 5;
	private static final byte STATE_ROUND_START = 10;
	private static final byte STATE_GAME_OVER = 9;
	private static final byte STATE_WIN = 8;

	// 当前状态
	public byte state;
	private int loadStep;
	private boolean initialising;
	private int messageTimer;

	// 游戏数据
	public int stage;
	public int lives;
	public int score;
	private final int maxRounds = 5;

	// 音效开关
	public boolean soundOn = true;
	private SoundPlayer sounds;

	// 游戏对象
	public IntroScreen intro;
	public Battle battle;
	public HudPanel overlay;
	public EnemySpawner enemySpawner;
	public Effects effects;
	public Scoreboard scoreboard;

	// 按钮布局
	private int buttonWidth = UiHelper.smallFont.stringWidth("确定") + 8;
	private int buttonHeight = UiHelper.smallFont.getHeight();
	private int leftButtonX = 0;
	private int rightButtonX = screenWidth - buttonWidth;
	private int buttonY = screenHeight - buttonHeight;

	private boolean quitRequested = false;


	public GameCanvas()
	{
		// 设置全屏模式
		setFullScreenMode(true);
		this.random = new Random();
		this.titleMenu = new GameMenu(this);
		initialising = true;
		state = STATE_TITLE;
	}

	private SoundPlayer getSound()
	{
		if (sounds == null)
		{
			sounds = new SoundPlayer();
		}
		return sounds;
	}

	private void startSound()
	{
		if (!soundOn)
		{
			return;
		}
		getSound().play("start", -1);
	}

	private void stopSound()
	{
		if (!soundOn)
		{
			return;
		}
		getSound().stop();
	}

	/**
	 * Resets the run and hands over to drawLoading. A battle left from a previous game is
	 * respawned here, while the loading steps reset the other objects.
	 */
	private void startNewGame()
	{
		lives = 3;
		score = 0;
		stage = 1;
		state = STATE_LOADING;
		if (battle != null)
		{
			battle.respawn();
		}
	}
	
	/**
	 * Advances loading by one step per paint and draws one 5-pixel bar segment per finished step.
	 * On the first load initialising is true, so each step builds its object before resetting it;
	 * later loads, as after a stage clear, only reset. Steps 1 and 6 do nothing. Step 10 sets
	 * loadStep to -1 so the increment at the end leaves 0 for the next load, then switches to
	 * STATE_STARTING.
	 */
	private void drawLoading(Graphics g, int y)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		
		// 加载画面图片
		if (loadingImage == null)
		{
			loadingImage = UiHelper.loadImage("/images/load.png");
		}
		
		//进度条
		if (loadingBarFill == null)
		{
			loadingBarFill = UiHelper.loadImage("/images/load1.png");
		}
		
		int startX = (screenWidth - loadingImage.getWidth()) / 2;
		
		y = y-30;
		g.drawImage(loadingImage, startX, y, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < loadStep; i++)
		{
			g.drawImage(loadingBarFill, startX + 6 + i*5, y + 17, Graphics.TOP | Graphics.LEFT);
		}
		
		switch (loadStep) {
			case 0:
				enemiesDestroyed = 0;
				goldEarned = 0;
				itemsObtained = 0;
				break;
			case 2:
				if (initialising)
				{
					intro = new IntroScreen(this);
				}
				intro.load();
				break;
			case 3:
				if (initialising)
				{
					battle = new Battle(this);
				}
				break;
			case 4:
				if (initialising)
				{
					overlay = new HudPanel(this);
					PlayerShot.loadImages(this);
				}
				overlay.reset();
				break;
			case 5:
				if (initialising)
				{
					enemySpawner = new EnemySpawner(this);
				}
				enemySpawner.resetEnemies();
				break;
			case 7:
				if (initialising)
				{
					effects = new Effects();
				}
				effects.reset();
				break;
			case 8:
				if (initialising)
				{
					Powerup.loadImages(this);
				}
				break;
			case 9:
				if (initialising)
				{
					scoreboard = new Scoreboard();
				}
				scoreboard.refresh();
				break;
			case 10:
				battle.prepare();
				loadStep=-1;
				startSound();
				state=STATE_STARTING;
				initialising = false;
				
				loadingImage = null;
				loadingBarFill = null;
				break;
			default:
				break;
		}
		loadStep++;
	}
	

	public void showStageClear()
	{
		state = STATE_STAGE_CLEAR;
	}

	/**
	 * lives drops here, before the round-start pause; runGameLoop then respawns the player if any
	 * lives remain or ends the game.
	 */
	public void startRoundTransition()
	{
		state = STATE_ROUND_START;
		lives--;
		battle.active = false;
	}

	public void paint(Graphics g)
	{
		g.setFont(menuFont);
		g.setClip(0, 0, screenWidth, screenHeight);

		switch (state)
		{
		case STATE_TITLE:
			titleMenu.paint(g);
			break;
		case STATE_LOADING:
			drawLoading(g, 210);
			break;
		// The start banner begins bottom-aligned and moves down 5 pixels per paint until its top
		// reaches the bottom edge, so a 100-pixel image delays play by 20 paints.
		case STATE_STARTING:
			intro.drawBackground(g);
			// 绘制标题图片
			if (startImage == null)
			{
				startImage = UiHelper.loadImage("/images/start.png");
				startY = screenHeight - startImage.getHeight();
			}
			g.drawImage(startImage, (screenWidth - startImage.getWidth()) / 2, startY, Graphics.TOP | Graphics.LEFT);
			battle.draw(g);
			startY += 5;
			if (startY >= screenHeight)
			{
				startY = 0;
				state = STATE_RUNNING;
				startImage = null;
			}
			break;
		case STATE_RUNNING:
			drawGameScene(g);
			g.setColor(0xff0000);
			g.drawString("Menu", 2, screenHeight - menuFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;
		case STATE_STAGE_CLEAR:
			drawGameScene(g);
			// The clear, win and game-over screens share overlayImage, so each exit from them
			// nulls it and the next screen loads its own image.
			if (overlayImage == null)
			{
				overlayImage = UiHelper.loadImage("/images/pass.png");
			}
			g.drawImage(overlayImage, 120, 75, Graphics.HCENTER | Graphics.VCENTER);
			animFrame++;
			drawStats(g,85);
			g.setColor(0xff0000);
			g.drawString("Confirm", 2, screenHeight - menuFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			break;
		case STATE_WIN:
			drawGameScene(g);
			if(overlayImage == null){
				overlayImage = UiHelper.loadImage("/images/win.png");
			}
			g.drawImage(overlayImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			// After 21 more paints, control returns to the title menu through handleCommand, which
			// also saves the high score.
			if (animFrame > 20) {
				animFrame = 0;
				overlayImage = null;
				handleCommand("主菜单");
			}else{
				animFrame ++ ;
			}
			
			break;
		case STATE_GAME_OVER:
			drawGameScene(g);
			if(overlayImage == null){
				overlayImage = UiHelper.loadImage("/images/fail.png");
			}
			g.drawImage(overlayImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			if (animFrame > 20) {
				animFrame = 0;
				overlayImage = null;
				handleCommand("主菜单");
			}else{
				animFrame ++ ;
			}
			break;
		case STATE_ROUND_START:
			drawGameScene(g);
			break;
		default:
			break;
		}

		if (messageTimer > 0)
		{
			messageTimer--;
		}
		// messageTimer drops once per paint, and the toast shows on two of every three values:
		// after a toggle sets 20, it shows at 19, hides at 18, and shows at 17 and 16.
		if (messageTimer > 0 && messageTimer % 3 > 0)
		{
			String soundMessage = "Sound On";
			if (!soundOn)
			{
				soundMessage = "Sound Off";
			}

			int messageX = (screenWidth - UiHelper.smallFont.stringWidth(soundMessage)) / 2 - 4;
			int messageY = 158;
			int messageWidth = UiHelper.smallFont.stringWidth(soundMessage) + 8;
			int messageHeight = UiHelper.smallFont.getHeight() + 4;

			g.setColor(0x000000);
			g.fillRect(messageX, messageY, messageWidth, messageHeight);
			g.setColor(0xff0000);
			g.drawString(soundMessage, (screenWidth - UiHelper.smallFont.stringWidth(soundMessage)) / 2, 160, Graphics.TOP | Graphics.LEFT);
		}

	}
	
	/**
	 * Draws three rows 20 pixels apart, starting 20 pixels below baseY. Each row has its icon at x
	 * 20, its label centred on x 120 and its count right-aligned 20 pixels from the screen edge;
	 * animFrame animates the icons.
	 */
	private void drawStats(Graphics g, int baseY){
		int startY = baseY+20;
		g.setColor(0x000000);
		g.fillRect(15, startY-5, 210, 70);
		g.setColor(0xffffff);
		g.drawRect(15, startY-5, 209, 69);
		g.setColor(0xffffff);
		String xString;
		
		xString = itemsObtained + "";
		Powerup.drawToolIcon(g, 20, startY, animFrame);
		g.drawString("Item obtained", 120- UiHelper.smallFont.stringWidth("Item obtained")/2, startY, Graphics.TOP | Graphics.LEFT);
		g.drawString(xString, screenWidth - UiHelper.smallFont.stringWidth(xString) - 20, startY, Graphics.TOP | Graphics.LEFT);
		
		startY += 20;
		xString = enemiesDestroyed + "";
		Enemy.drawIcon(g, 20, startY, animFrame);
		g.drawString("Enemy destroyed", 120- UiHelper.smallFont.stringWidth("Enemy destroyed")/2, startY, Graphics.TOP | Graphics.LEFT);
		g.drawString(xString, screenWidth - UiHelper.smallFont.stringWidth(xString) - 20, startY, Graphics.TOP | Graphics.LEFT);
		
		startY += 20;
		xString = goldEarned + "";
		Powerup.drawScoreIcon(g, 20, startY, animFrame);
		g.drawString("Gold earned", 120- UiHelper.smallFont.stringWidth("Gold earned")/2, startY, Graphics.TOP | Graphics.LEFT);
		g.drawString(xString, screenWidth - UiHelper.smallFont.stringWidth(xString) - 20, startY, Graphics.TOP | Graphics.LEFT);
		
	}

	private void drawGameScene(Graphics g)
	{
		intro.drawBackground(g);
		scoreboard.draw(g);
		enemySpawner.draw(g);
		battle.draw(g);
		overlay.draw(g);
		effects.draw(g);
		intro.drawForeground(g);
	}

	/**
	 * Only the entry at index 4 is compared and replaced, and the store is written only when the
	 * score beats it, so load must return at least five entries.
	 */
	private void saveHighScore()
	{
		HighScoreStore scoreStore = new HighScoreStore();
		int[] scores = scoreStore.load();
		if (scores[4] < score)
		{
			scores[4] = score;
			scoreStore.save(scores);
		}
	}

	/**
	 * The strict comparisons exclude the rectangle's edges, so a touch exactly on a border does
	 * nothing.
	 */
	private boolean isInside(int x, int y, int left, int top, int width, int height)
	{
		return (x > left) && (x < left + width) && (y > top) && (y < top + height);
	}

	public void pointerReleased(int x, int y)
	{
		if (isInside(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight))
		{
			KEYPRESSED(-6);
		}
		else if (isInside(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight))
		{
			KEYPRESSED(-7);
		}
	}

	public void KEYPRESSED(int keyCode)
	{
		int action = toGameAction(keyCode);

		switch (state)
		{
		case STATE_TITLE:
			titleMenu.handleKey(action);
			break;
		case STATE_RUNNING:

			// The toggle is refused while the previous toast is still counting down. startSound
			// does nothing while sound is off, so the flag is set before starting and cleared only
			// after stopping. The pound action still reaches battle.onKeyPressed below.
			if (messageTimer <= 0 && action == Canvas.KEY_POUND)
			{
				if (!soundOn)
				{
					soundOn = !soundOn;
					startSound();
				}
				else
				{
					stopSound();
					soundOn = !soundOn;
				}
				messageTimer = 20;
			}

			switch (action)
			{
			case -6:
				// Held keys are released before the game menu opens, as in pauseGame.
				battle.onKeyReleased(0);
				handleCommand("游戏菜单");
				return;
			default:
				battle.onKeyPressed(action);
				return;
			}
		case STATE_STAGE_CLEAR:
			// Confirming the clear of stage 7 or higher goes to the win screen; otherwise the next
			// stage loads, with the game objects reset but not rebuilt.
			if (-6 == action || Canvas.FIRE == action) {
				if (stage >= 7) {
					state = STATE_WIN;
				}else{
					stage++;
					state = STATE_LOADING;
				}
				overlayImage = null;
				animFrame = 0;
			}
			break;
		default:
			break;
		}
	}

	public void KEYRELEASED(int keyCode)
	{
		int action = toGameAction(keyCode);
		if (state == STATE_RUNNING)
		{
			battle.onKeyReleased(action);
		}
	}

	/**
	 * Digits, pound and the soft keys -6 and -7 keep their raw codes, and every other key becomes
	 * a game action, so the callers' cases mix both kinds.
	 */
	private int toGameAction(int keyCode)
	{
		if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == Canvas.KEY_POUND)
		{
			return keyCode;
		}
		return keyCode == -6 || keyCode == -7 ? keyCode : getGameAction(keyCode);
	}

	public void handleCommand(String command)
	{
		// Both menu commands stop the intro and the sound and switch to the title menu; only "主菜单"
		// also saves the high score.
		if (command.equals("主菜单"))
		{
			if (intro != null)
			{
				intro.stop();
			}
			stopSound();
			saveHighScore();
			state = STATE_TITLE;
			titleMenu.handleAction("主菜单");
		}
		else if (command.equals("游戏菜单"))
		{
			if (intro != null)
			{
				intro.stop();
			}
			stopSound();
			state = STATE_TITLE;
			titleMenu.handleAction("游戏菜单");
		}
		else if (command.equals("新游戏"))
		{
			startNewGame();
		}
		else if (command.equals("继续游戏"))
		{
			state = STATE_RUNNING;
			startSound();
		}
		else if (command.equals("开始游戏"))
		{
			state = STATE_RUNNING;
			startSound();
		}else if (command.equals("游戏结束")) {
			state = STATE_GAME_OVER;
		}
		else if (command.equals("退出游戏"))
		{
			stopSound();
			// 请求退出并关闭循环
			quitRequested = true;
		}
	}

	// 处理中断事件（如来电）时暂停游戏循环
	public void hideNotify()
	{
		pauseGame();
	}

	// 中断事件（如来电）结束后恢复游戏循环
	public void showNotify()
	{
		resumeGame();
	}

	/**
	 * Leaving the screen during play releases held keys and opens the game menu, so play does not
	 * resume by itself. While visible is false, runGameLoop skips updates and repaints until
	 * showNotify.
	 */
	private void pauseGame()
	{
		if (state == STATE_RUNNING)
		{
			battle.onKeyReleased(0);
			handleCommand("游戏菜单");
		}
		visible = false;
	}

	private void resumeGame()
	{
		visible = true;
	}
	
	// 游戏主循环
		public boolean runGameLoop() {
			// 初始化
			visible = true;
			// Ticks at a fixed 100 ms until the "退出游戏" command sets quitRequested, then returns
			// true. Each tick updates only what the current state needs, repaints, and sleeps off
			// the rest of the frame.
			while (!this.quitRequested) {
				if (!visible) {
					continue;
				}

				long frameStart = System.currentTimeMillis();

				if (STATE_RUNNING == state) {
					// An ArithmeticException from any update is printed and the loop keeps
					// running, but the later updates of that tick are skipped.
					try {
							intro.update();
							battle.update();
							enemySpawner.updateEnemies();
							overlay.update();
							effects.update();
							scoreboard.update();
						
					} catch (java.lang.ArithmeticException e) {
						e.printStackTrace();
					}
				} else if (STATE_STARTING == state) {
					intro.update();
					effects.update();
					battle.frameCount++;
				} else if (STATE_STAGE_CLEAR == state) {
					effects.update();
					scoreboard.refresh();
				} else if (STATE_ROUND_START == state) {
					// Blocks for ten 100 ms ticks, about a second, and repaints on each one while
					// the enemy spawner is not updated. Afterwards a remaining life respawns the
					// player; otherwise the game-over screen starts.
					for (int i = 0; i < 10; i++) {
						intro.update();
						battle.update();
						overlay.update();
						effects.update();
						scoreboard.update();
						repaint();
						try {
							Thread.sleep(100);
						} catch (Exception ex) {
						}
					}
					if (lives > 0) {
						battle.respawn();
						state = STATE_RUNNING;
					} else {
						state = STATE_GAME_OVER;
					}
				}

				// 重绘
				repaint();

				// 保持固定帧率（100ms）
				long frameTime = System.currentTimeMillis() - frameStart;
				if (frameTime < 100) {
					try {
						Thread.sleep(100 - frameTime);
					} catch (Exception e) {
					}
				}
			}

			return true;
		}

}
