package unnamed;

import multime.MultiME;

/**
 * <code>gj</code> is the base implementation for
 * action handlers.
 */
public abstract class gj implements ActionHandler {
    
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

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gj");
    }

    public static void staticSuperCleaningRoutine() {}
}
