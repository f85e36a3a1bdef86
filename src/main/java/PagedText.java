/*
 * Splits an array of text lines into fixed-size pages and draws one page at a time, with a centred
 * "(page/total)" indicator at the bottom. setLines must run before drawPage, and turnPage moves
 * between pages on UP and DOWN, clamped to the first and last page.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedText {

	private int pageIndex = 0;

	/**
	 * The number of font lines that fit in the 240-pixel height after one font line and 20 pixels
	 * are set aside.
	 */
	private int linesPerPage = (240 - UiHelper.smallFont.getHeight() - 20)
			/ UiHelper.smallFont.getHeight();

	private String[] lines;

	private int pageCount;

	public void drawPage(Graphics g) {
		UiHelper.drawTextLines(g, lines, pageIndex * linesPerPage, pageIndex
				* linesPerPage + linesPerPage, 20, 0x39d7ff);
		String pageInfo = "(" + (pageIndex + 1) + "/" + pageCount + ")";
		Font font = g.getFont();
		g.drawString(pageInfo, (320 - font.stringWidth(pageInfo)) / 2, 240
				- font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
	}

	public void setLines(String[] array) {
		this.lines = array;
		pageIndex = 0;
		// Rounds up: with 10 lines per page, 30 lines make 3 pages and 31 make 4, while an empty
		// array gives 0 pages.
		pageCount = this.lines.length / (linesPerPage);
		if ((this.lines.length %( linesPerPage)) != 0) {
			pageCount++;
		}
	}

	public void turnPage(int direction) {
		switch (direction) {
		case Canvas.DOWN:
			if (pageIndex < pageCount - 1) {
				pageIndex++;
			}
			break;
		case Canvas.UP:
			if (pageIndex > 0) {
				pageIndex--;
			}
			break;
		default:
			break;
		}
	}

}
