/*
 * Full-screen view base: each update requests a repaint, and paint passes its Graphics to the
 * subclass's draw.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Graphics;

abstract class View extends FullCn
{
	public View()
	{
		setFullScreenMode(true);	
	}
	
	public void eugine_update_view()
	{
		repaint();
	}
	
	protected void paint(Graphics g)
	{
    	this.draw(g);
	}
	
	abstract public void draw(Graphics g);
}
