import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a MIDI resource; where the machine has no sound the error is printed and the game goes on.
 */
public class SoundPlayer
{
	private Player player;

	public void play(String name, int loopCount)
	{
		stop();
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void stop()
	{
		if (player != null)
		{
			player.close();
			player = null;
		}
	}
}
