/*
 * Paints the active window and turns key presses into the program's codes. Each paint lays out the
 * content area, draws the form clipped between a title bar and a command bar, then any open menus
 * and a pending question box on top. Keys go to the open screen, or to the window when no screen
 * is open or a question is pending, and every key ends in a repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen of the running browser: it paints the active window and hands the keys on, turned
 * into the program's codes: -7 left command, -6 right command, -8 clear, game actions (8 fire)
 * and digits as they are.
 */
public class BrowserScreen extends Canvas {
	/** whether the screen is shown full screen */
	public boolean showCanvas;
	/** 1 while browsing */
	public int screenMode;

	public BrowserScreen(WebClient midlet) {
	}

	public void setState(int mode) {
		screenMode = mode;
		repaint();
	}

	protected void paint(Graphics g) {
		AppContext ctx = AppContext.getInstance();
		// Runs on every paint so the content bounds read below follow the canvas's current size.
		ctx.prepareLayout();
		int w = getWidth(), h = getHeight(), top = AppContext.contentTop, bottom = AppContext.contentBottom;
		PageView view = ctx.getActivePage();
		Form form = view.shownForm();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		if (form != null) {
			// The clip keeps the form between the bars; resetting it afterwards lets the bars
			// cover the full width.
			g.setClip(0, top, w, bottom - top);
			form.paint(new Painter(g), top);
			g.setClip(0, 0, w, h);
		}
		g.setColor(0x3355CC);
		g.fillRect(0, 0, w, top);
		g.fillRect(0, bottom, w, h - bottom);
		g.setColor(0xFFFFFF);
		g.setFont(Resources.fonts[0]);
		// A status, such as a loading message, takes the place of the title.
		g.drawString(view.status != null ? view.status : form != null && form.titleVisible ? form.title : "", 2, 2, Graphics.TOP | Graphics.LEFT);
		Command left = view.getLeftCommand(), right = view.getRightCommand();
		String leftLabel = view.question != null ? WebClient.dialogButtons[0] : left != null ? left.label : "";
		String rightLabel = view.question != null ? WebClient.dialogButtons[1] : right != null ? right.label : "";
		g.drawString(leftLabel, 2, bottom + 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(rightLabel, w - 2, bottom + 2, Graphics.TOP | Graphics.RIGHT);
		// Menus paint in this order, so the screen's menu lands on top.
		CommandMenu[] menus = {view.menu, view.contextMenu, ctx.screen != null ? ctx.screen.menuCommands : null};
		for (int i = 0; i < menus.length; i++) {
			if (menus[i] != null && menus[i].state == 1) {
				menus[i].paint(g, bottom);
			}
		}
		if (view.question != null) {
			TextLayout layout = new TextLayout(0, Resources.fonts, w - 12);
			layout.addText(view.question, (byte) 0, (byte) 0);
			LayoutData text = layout.getModel();
			// records[0] is the laid-out text height, so the box is centred vertically in the
			// content area.
			int y = (top + bottom - text.records[0]) / 2;
			g.setColor(0xFFFFEE);
			g.fillRect(2, y - 4, w - 4, text.records[0] + 8);
			g.setColor(0);
			g.drawRect(2, y - 4, w - 5, text.records[0] + 7);
			Form.paintText(g, text, 6, y);
		}
	}

	protected void keyPressed(int keyCode) {
		int key = keyCode;
		// The -6 and -7 codes are swapped, so the hardware -6 arrives as -7.
		if (keyCode == -6 || keyCode == -7) {
			key = keyCode == -6 ? -7 : -6;
		} else if (keyCode < 0 && keyCode != -8) {
			key = getGameAction(keyCode);
		}
		AppContext ctx = AppContext.getInstance();
		PageView view = ctx.getActivePage();
		// A pending question takes the key even while a screen is open.
		if (ctx.screen != null && view.question == null) {
			ctx.screen.keyPressed(key, new int[1]);
		} else {
			view.keyPressed(key, new int[1]);
		}
		repaint();
	}
}
