package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws on a Graphics.
 */
public class Painter {
	public final Graphics g;

	public Painter(Graphics g) {
		this.g = g;
	}

	public void setFont(Font font) {
		g.setFont(font);
	}

	public void setColor(int color) {
		g.setColor(color);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * Draws s in the box x, y, w, h: hAlign 1 left, 2 centre, 3 right; vAlign 1 top, 2 middle,
	 * 3 bottom; clip keeps the text inside the box.
	 */
	public void drawString(String s, int x, int y, int w, int h, int hAlign, int vAlign, boolean clip) {
		Font f = g.getFont();
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		if (clip) {
			g.clipRect(x, y, w, h);
		}
		int tx = x + (w - f.stringWidth(s)) * (hAlign - 1) / 2;
		int ty = y + (h - f.getHeight()) * (vAlign - 1) / 2;
		g.drawString(s, tx, ty, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}
}
