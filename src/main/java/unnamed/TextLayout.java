/*
 * Lays out strings and boxes in lines of a fixed pixel width and packs the result into a
 * LayoutData model as a flat short array. The add methods append records to segments and the
 * objects those records point to to items, track the used width of the current line in
 * currentWidth, and insert break records when content would overflow. build, which getModel calls,
 * then walks the records, measures each line's height from the fonts or box heights, and writes
 * model.records and model.items. All add calls should come before getModel, since each call
 * rebuilds the model from everything added so far.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import multime.MultiME;

public final class TextLayout {
    private LayoutData model;
    /**
     * Maximum line width in pixels; wrapping decisions in addObject and layoutText compare against
     * it.
     */
    private short lineWidth;
    /** items referenced by the segments */
    private Vector items = new Vector();
    /** layout records */
    private Vector segments = new Vector();
    /**
     * Width already used on the current line by added records; addBreak resets it to zero.
     */
    private int currentWidth = 0;
    /** array of fonts */
    private Font[] fonts;
    /**
     * Shared one-element records: type 4 marks an explicit line end and type 3 a wrap break; build
     * treats both as the start of a new line.
     */
    private static short[] LINE_END;
    private static short[] LINE_BREAK;

    static {
        MultiME.classLoaded("gf");
        LINE_END = new short[]{4};
        LINE_BREAK = new short[]{3};
    }
    
    public TextLayout(LayoutData model,Font[] fonts,int width) {
        this.model = model;
        lineWidth = (short)width;
        this.fonts = fonts;
    }
    
    /**
     * creates default model
     */
    public TextLayout(int type, Font[] fonts, int width) {
        model = new LayoutData(type);
        lineWidth = (short)width;
        this.fonts = fonts;
    }
    
    public final void checkModel() {
        // reads the model type without using it
        int type = model.type;
    }
    
    /**
     * Rebuilds the records on every call, so later additions show up in the next call's result.
     */
    public final LayoutData getModel() {
        build();
        return model;
    }
    
    /**
     * Records refer to strings and boxes by this index into items, which is why it must fit in a
     * short.
     */
    private short addItem(Object o) {
        items.addElement(o);
        return (short)(items.size() - 1);
    }
    
    public final void build() {
        Object[] itemArray = new Object[items.size()];
        items.copyInto(itemArray);
        // check how much separator records we need
        int recs = segments.size();
        // One slot for the total height in s[0]; sepAdd then reserves a height slot before the
        // first record and before each record that follows a break.
        int sep = 1;
        int sepAdd = 1;// separator before the first record
        for (int i = 0;i < recs;i ++) {
            if (sepAdd != 0) {
                sepAdd = 0;
                sep ++;
            }
            short[] segment = (short[])segments.elementAt(i);
            sep += segment.length;
            if (3 == segment[0]
               || 4 == segment[0]) {
                sepAdd = 1;
            }
        }
        // create segments
        int heightSum = 0;
        int h = 0;
        int lastSep = 1;
        boolean sepCreate = false;
        // Records start at 2 because s[1] is the first line's height slot, which lastSep points to
        // until that line's height is known.
        int index = 2;
        short[] s;
        (s = new short[sep])[0] = 0;
        for (int i = 0;i < recs;i ++) {// copy segments
            if (sepCreate) {// create separator
                s[lastSep] = (short)h;
                heightSum += h;
                h = 0;
                sepCreate = false;
                lastSep = index;
                index++;
            }
            short[] segment = (short[])segments.elementAt(i);
            // get height
            if (0 == segment[0]) {
                // Text lines take the height of their segment's font, boxes their own height, and
                // breaks and fill lines the height of fonts[0].
                h = Math.max(h, fonts[segment[4]].getHeight());
            } else if (1 == segment[0]
                      || 2 == segment[0]) {
                h = Math.max(h, ((ItemBox)items.elementAt(segment[1])).height);
            } else {
                h = Math.max(h, fonts[0].getHeight());
            }
            System.arraycopy(segment,0, s, index, segment.length);
            index += segment.length;
            if (3 == segment[0]
               || 4 == segment[0]) {
                sepCreate = true;
            }
        }
        // add last separator (if necessary)
        if (lastSep < s.length) {
            // Fills the height slot of the final line; with no records s has only one slot, so
            // this step is skipped and the total stays 0.
            s[lastSep] = (short)h;
            heightSum += h;
        }
        // Total height is the sum of all line heights, clamped at zero.
        s[0] = (short)Math.max(heightSum, 0);
        model.records = s;
        model.items = itemArray;
    }
    
    /**
     * @param lineEnd true for a line end, false for a line break
     */
    private void addBreak(boolean lineEnd) {
        // Starting a new line means the next record is measured from zero width.
        segments.addElement(lineEnd ? LINE_END : LINE_BREAK);
        currentWidth = 0;
    }
    
    /**
     * @param item index of the text item
     * @param from start index
     * @param to end index
     * @param style
     * @param font
     * @param width
     */
    private void addSegment(short item, int from, int to, byte style, byte font, int width) {
        short[] s;
        (s = new short[7])[0] = 0;
        s[1] = item;
        s[2] = (short)from;// start index
        // Text segments store start and length, not end, together with font index, style and pixel
        // width.
        s[3] = (short)(to - from);// length
        s[4] = font;
        s[5] = (short)style;
        s[6] = (short)width;// width
        addRecord(s, width);
    }
    
    /**
     * @param segment
     */
    private void addRecord(short[] segment, int width) {
        segments.addElement(segment);
        currentWidth += width;
    }
    
    public final void addNewLine() {
        addBreak(true);
    }

    public final void addObject(ItemBox box) {
        short[] s;
        (s = new short[2])[0] = 2;
        s[1] = addItem(box);
        // Objects are given two extra pixels of width, and they wrap to a new line before being
        // placed when they would cross lineWidth.
        int width = box.width + 2;
        if (currentWidth + width > lineWidth) {// newline before object
            addBreak(false);
        }
        addRecord(s, width);
    }
    
    public final void addFillLine() {
        // The fill record spans the whole line, so currentWidth becomes lineWidth and the next
        // object always wraps.
        addBreak(false);
        short[] s;
        (s = new short[4])[0] = 5;
        s[1] = 1;
        s[2] = lineWidth;
        s[3] = 0;
        addRecord(s, lineWidth);
    }
    
    /**
     * @param string
     * @param style
     */
    public final void addText(String string, byte style, byte font) {
        layoutText(string, style, font, false);
    }
    /**
     * @param string
     * @param style
     */
    public final void addStyledText(String string, byte style) {
        // Only this path can turn special keys into boxes, and it always uses fonts[0].
        layoutText(string, style, (byte)0, true);
    }
    
    private void layoutText(String string, byte style, byte font, boolean preserveSpecial) {
        Font f = fonts[font];
        short item = addItem(string);
        // available is the space left on this line; lineLen is the width since the last space;
        // segmentWidth is the width of the pending segment; lineWrapLen is the index just past the
        // last space, where a wrap may happen.
        int available = lineWidth - currentWidth;
        int lineLen = 0;
        int segmentWidth = 0;
        int lineWrapLen = 0;
        int start = 0;
        // No more than 100 keys per string are replaced by boxes; after that the rest of the text
        // is laid out as plain characters.
        int specialsLeft = 100;// limit of special items
        int length = string.length();
        TextFacade facade = TextFacade.instance;
        // check if item transformation is enabled
        boolean specials = preserveSpecial & facade.isEnabled();
        for (int i = 0;i < length;i ++) {
            char character = string.charAt(i);
            if ('\n' == character) {// newline
                addSegment(item, start, i, style, font, segmentWidth);
                addBreak(true);
                start = i + 1;
                lineLen = 0;
                segmentWidth = 0;
                available = lineWidth;
                lineWrapLen = start;
                continue;
            }
            // check for raw text
            int special = specials ? facade.findSpecial(string, i) : -1;
            // findSpecial returns the index of a key starting at i, or -1. The pending text is
            // closed, a type-1 box record is added, and i skips past the key.
            if (-1 != special) {
                if (start < i) {// close current segment
                    addSegment(item, start, i, style, font, segmentWidth);
                    if (available <= 0) {
                        addBreak(false);
                        available = lineWidth;
                    }
                }
                ItemBox box = facade.getBox(special);
                short boxItem = addItem(box);
                short[] s;
                (s = new short[3])[0] = 1;
                s[1] = boxItem;
                s[2] = (short)special;// special index
                // resolve width
                int width = box.width;
                available -= width;
                // If the box does not fit, it goes to a new line, and available there is reduced
                // by the box width.
                if (available <= 0) {
                    addBreak(false);
                    available = lineWidth - width;
                }
                addRecord(s, width);
                // skip the special text and pass to next char
                i += facade.getKey(special).length() - 1;
                start = i + 1;
                segmentWidth = 0;
                lineLen = 0;
                lineWrapLen = start;
                if (0 == --specialsLeft) {
                    specials = false;
                }
                continue;
            }
            // add char
            int charWidth = f.charWidth(character);
            lineLen += charWidth;
            segmentWidth += charWidth;
            available -= charWidth;
            // A space is never split; it only records the wrap point, even if it overflows the
            // line.
            if (' ' == character) {// known wrappoint
                lineWrapLen = i + 1;
                lineLen = 0;
                continue;
            }
            if (available <= 0) {
                // Wraps at the last space. With lineWidth 100, 10-pixel characters and "aaaa
                // bbbbbb", the fifth b fills the line: segment 0..5 of width 100-50=50 is emitted,
                // and "bbbbb" continues on the next line with width 50.
                if (start < lineWrapLen) {
                    addSegment(item, start, lineWrapLen, style, font, segmentWidth - lineLen);
                    addBreak(false);
                    start = lineWrapLen;
                    available = lineWidth - lineLen;
                    segmentWidth = lineLen;
                } else {// no word break yet...
                    // No space in this segment: if the word fits on an empty line, the whole
                    // pending segment moves to a new line, but only if something already occupies
                    // the current one.
                    if (lineLen < lineWidth) {
                        if (currentWidth > 0) {// add newline
                            addBreak(false);
                        }
                        available = lineWidth - lineLen;
                        segmentWidth = lineLen;
                    } else {// even a single character too large, it seems
                        // render single char
                        if (start < i) {
                            // The word is wider than the line, so it is cut before the current
                            // character, which starts a new segment on a new line.
                            addSegment(item, start, i, style, font, segmentWidth - charWidth);
                        }
                        if (currentWidth > 0) {
                            addBreak(false);
                        }
                        start = i;
                        available = lineWidth - charWidth;
                        lineWrapLen = i;
                        lineLen = charWidth;
                        segmentWidth = charWidth;
                    }
                }
            }
        }
        // create last segment if necessary
        if (start < string.length()) {
            // Emits the text left after the last newline, box or wrap.
            addSegment(item, start, string.length(), style, font, segmentWidth);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gf");
        LINE_END = new short[]{4};
        LINE_BREAK = new short[]{3};
    }

    public static void staticSuperCleaningRoutine() {}
}
