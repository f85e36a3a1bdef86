import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game and runs its loop on a thread of its own; the MIDlet ends when the
 * loop returns.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
	private GameCanvas game;

	protected void startApp()
	{
		if (game == null)
		{
			game = new GameCanvas();
			Display.getDisplay(this).setCurrent(game);
			new Thread(this).start();
		}
	}

	public void run()
	{
		game.runGameLoop();
		notifyDestroyed();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
