package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

/**
 * The full-screen canvas that the game's screens extend: the host's key presses and releases
 * are handed on to KEYPRESSED and KEYRELEASED, which a subclass writes.
 */
public abstract class FullCn extends Canvas
{
	protected void keyPressed(int keyCode)
	{
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		KEYRELEASED(keyCode);
	}

	public void KEYPRESSED(int keyCode)
	{
	}

	public void KEYRELEASED(int keyCode)
	{
	}
}
