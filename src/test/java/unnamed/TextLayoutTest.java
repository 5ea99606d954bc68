/*
 * Checks how TextLayout packs text, objects and fill lines into the flat short records of its
 * LayoutData, comparing whole arrays against values built from the first font's metrics. The
 * metrics are read once after Phone.start, and s narrows the expected ints to shorts so that
 * assertArrayEquals can compare them.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.*;

public class TextLayoutTest {
	static int fh, a, sp;

	@BeforeClass
	public static void fonts() throws Exception {
		Phone.start();
		fh = Resources.fonts[0].getHeight();
		a = Resources.fonts[0].charWidth('a');
		sp = Resources.fonts[0].charWidth(' ');
	}

	static short[] s(int... v) {
		short[] r = new short[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (short) v[i];
		}
		return r;
	}

	@Test
	public void wrapsAtSpacesCutsLongWordsEndsLinesAtNewline() {
		// A width of three 'a' characters fits "aa " but not "aaaa", so the four-letter word is
		// cut into two pieces of width 2 * a, giving four lines and a first value of 4 * fh.
		TextLayout g = new TextLayout(0, Resources.fonts, 3 * a);
		g.addText("aa aa\naaaa\n", (byte) 7, (byte) 0);
		assertArrayEquals(s(4 * fh, fh, 0, 0, 0, 3, 0, 7, 2 * a + sp, 3, fh, 0, 0, 3, 2, 0, 7, 2 * a, 4,
				fh, 0, 0, 6, 2, 0, 7, 2 * a, 3, fh, 0, 0, 8, 2, 0, 7, 2 * a, 4), g.getModel().records);
	}

	@Test
	public void objectsAndFillLinesTakeTheirWidths() {
		TextLayout g = new TextLayout(0, Resources.fonts, 90);
		ItemBox one = new ItemBox(40, fh + 20), two = new ItemBox(47, fh + 30);
		g.addObject(one);
		g.addObject(two);
		g.addObject(new ItemBox(1, 1));
		g.addFillLine();
		LayoutData d = g.getModel();
		// The first value, 3 * fh + 50, is the sum of the three line heights fh + 20, fh + 30 and
		// fh.
		assertArrayEquals(s(3 * fh + 50, fh + 20, 2, 0, 3, fh + 30, 2, 1, 2, 2, 3, fh, 5, 1, 90, 0), d.records);
		assertSame(two, d.items[1]);
	}

	@Test
	public void specialKeysBecomeBoxesOnlyInStyledText() {
		int b = Resources.fonts[0].charWidth('b'), h = Math.max(fh, 12);
		TextLayout g = new TextLayout(0, Resources.fonts, 200);
		g.addStyledText("a:)b", (byte) 3);
		LayoutData d = g.getModel();
		assertArrayEquals(s(h, h, 0, 0, 0, 1, 0, 3, a, 1, 1, 0, 0, 0, 3, 1, 0, 3, b), d.records);
		assertSame(TextFacade.instance.getBox(0), d.items[1]);
		g = new TextLayout(0, Resources.fonts, 200);
		g.addText("a:)b", (byte) 3, (byte) 0);
		// Plain text keeps the smiley as characters, so the run read at index 8 spans all four
		// characters and its width equals stringWidth of the whole string.
		assertEquals(Resources.fonts[0].stringWidth("a:)b"), g.getModel().records[8]);
	}
}
