package unnamed;

import multime.MultiME;

/**
 * <code>BaseActionHandler</code> is the base implementation for
 * action handlers.
 */
public abstract class BaseActionHandler implements ActionHandler {
    
    public boolean active = false;

    static {
        MultiME.classLoaded("gj");
    }
    
    /**
     * enable/disable item
     * @param active
     */
    public final void setActive(boolean active) {
        this.active = active;
        // onChanged runs on every call, even when the value is unchanged, and also during
        // constructors that call this method.
        onChanged();
    }
    
    /**
     * callback which informs the item of state changes
     */
    public void onChanged() {
    }
    
    /**
     * checks if an item should be rendered with an item handler
     * @return true if this element should be rendered empty
     */
    public abstract boolean isEmpty();

    public void handleEvent(Component source) {
    }

    public void reset() {
    }

    public Result createNode(Item role, ActionHandler root) {
        return null;
    }

    public int getCount() {
        return 0;
    }

    public void parse(String e) throws ParseException {
    }

    public void setName(String s) {
    }

    public void load(byte[] s) {
    }

    public void applyStyle(Style style, int color) {
    }

    public void setTag(Tag tag, boolean caslAttr) {
    }

    public void setMode(int prevIndex) {
    }

    public void setIndex(int index) {
    }

    public void attachOption(Option option, boolean insert) {
    }

    public void insertContext(Context toInsert, Result before, int path) {
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gj");
    }

    public static void staticSuperCleaningRoutine() {}
}
