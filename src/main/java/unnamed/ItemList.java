/*
 * Collects up to ten non-null items in a fixed array, in the order they are added; count marks how
 * many leading slots are filled.
 */
package unnamed;

import multime.MultiME;

/**
 * Fixed-capacity list of items.
 */
public final class ItemList {
    
    /** item slots */
    public final Item[] slots;

    /** number of filled slots */
    public int count = 0;

    static {
        MultiME.classLoaded("gh");
    }
    
    public ItemList() {
        slots = new Item[10];
    }
    
    /**
     * @param item
     */
    public final void add(Item item) {
        // Null items and any item after the tenth are dropped without notice, so count never
        // exceeds slots.length.
        if (count < slots.length) {
            if (null != item) {
                slots[count] = item;
                count ++;
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gh");
    }

    public static void staticSuperCleaningRoutine() {}
}
