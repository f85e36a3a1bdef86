package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * An example of View: a MIDlet whose screen counts how often eugine_update_view() has been
 * called; it calls it once a second.
 */
public class ViewExample extends MIDlet implements Runnable
{
	private CounterView view;

	protected void startApp()
	{
		if (view == null)
		{
			view = new CounterView();
			Display.getDisplay(this).setCurrent(view);
			new Thread(this).start();
		}
	}

	public void run()
	{
		while (true)
		{
			view.eugine_update_view();
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}

class CounterView extends View
{
	int updates;

	public void eugine_update_view()
	{
		updates++;
		super.eugine_update_view();
	}

	public void draw(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString("Updates: " + updates, 10, 10, Graphics.TOP | Graphics.LEFT);
	}
}
