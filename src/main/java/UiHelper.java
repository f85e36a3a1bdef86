/*
 * Static helpers shared by the screens: image loading, text layout centred on a 320x240 screen,
 * clipped and mirrored image drawing, and random integers from one shared generator. The clipping
 * helpers reset the clip to the full screen when they finish.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiHelper {

	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Random random = new Random();

	/**
	 * When the name contains "/images", its first seven characters are cut, so "/images/load.png"
	 * loads as "/load.png". A failed load is logged and returns null.
	 */
	public static Image loadImage(String fileName) {
		Image image = null;
		if (fileName.indexOf("/images") != -1)
			fileName = fileName.substring("/images".length());
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			System.out.println("==========path" + fileName);
			image = null;
			e.printStackTrace();
		}
		return image;
	}


	/**
	 * Lines containing "^" drop their first character, are centred on their own and are left out
	 * of the shared width; the rest share one left edge that centres the widest line. The
	 * end-minus-start slots divide the height between the top margins evenly, so a short last page
	 * keeps the same spacing; end must exceed start.
	 */
	public static void drawTextLines(Graphics g, String[] lines, int start,
			int end, int top, int color) {
		int textWidth = maxStringWidth(lines, start, end, smallFont);
		int left = (320 - textWidth) / 2;
		int lineSpacing = (240 - top * 2) / (end - start);
		g.setColor(color);
		int lineNo = 0;
		for (int i = start; i < end && i < lines.length; i++) {
			if (lines[i].indexOf("^") != -1){
				String subStr = lines[i].substring(1,lines[i].length());
				g.drawString(subStr, (320 - smallFont.stringWidth(subStr)) / 2, top + lineNo * lineSpacing,
						Graphics.TOP | Graphics.LEFT);
			}
			else
				g.drawString(lines[i], left, top + lineNo * lineSpacing, Graphics.TOP
					| Graphics.LEFT);
			lineNo++;
		}
	}

	public static int maxStringWidth(String[] lines, int start, int end, Font font) {
		int maxWidth = 0;
		for (int i = start; i < end && i < lines.length; i++) {
			if (lines[i].indexOf("^") != -1)
				continue;
			if (maxWidth < font.stringWidth(lines[i]))
				maxWidth = font.stringWidth(lines[i]);
		}
		return maxWidth;
	}

	public static void drawImageClipped(Graphics g, Image image, int x, int y,
			int clipX, int clipY, int width, int height) {
	    g.setClip(x, y, width, height);
	    g.drawImage(image, x - clipX, y - clipY, Graphics.TOP | Graphics.LEFT);
	    g.setClip(0, 0, 320, 240);
	}
	// Draws the region one column at a time, flipped horizontally
	public static void drawImageFlipped(Graphics g, Image img, int x, int y,
			int clipX, int clipY, int width, int height) {
		// Output column i shows source column clipX + width - 1 - i: with width 3, column 0 draws
		// source column clipX + 2.
		for (int i = 0; i < width; i++) {
			g.setClip(x + i, y, 1, height);
			g.drawImage(img, x + i - clipX - width + i + 1, y - clipY, Graphics.TOP
					| Graphics.LEFT);
		}
		g.setClip(0, 0, 320, 240);
	}

	public static void drawCenteredLines(Graphics g, String[] lines, int y) {
		int lineHeight = smallFont.getHeight() + 1;
		g.setColor(0x39d7ff);
		int lineNo = 0;
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], (320 - smallFont.stringWidth(lines[i])) / 2,
					y + lineNo * lineHeight, Graphics.TOP | Graphics.LEFT);
			lineNo++;
		}
	}

	/**
	 * The range is inclusive: randomInt(11, 13) takes the remainder mod 3, whose absolute value is
	 * 0 to 2, giving 11 to 13.
	 */
	public static int randomInt(int low, int high) {
		return Math.abs(random.nextInt() % (high - low + 1)) + low;
	}
}
