package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class ItemHandler extends BaseActionHandler {
    Item owner;

    static {
        MultiME.classLoaded("gi");
    }
    
    public ItemHandler(Item owner) {
        // owner must be set before setActive, because setActive calls onChanged, which locks on
        // owner.lock.
        this.owner = owner;
        setActive(false);
    }
    
    /**
     * checks if an item should be rendered with an item handler
     * @return true if this element should be rendered empty
     */
    public final boolean isEmpty() {
        // With flag 130, only enabled components count and entries are ignored. A list with no
        // components is also empty.
        if (FeatureFlags.isSet(130)) {
            // check for any non-disabled elements
            Vector components = owner.components;
            for (int i = components.size() - 1;i >= 0;i --) {
                if (((Component)components.elementAt(i)).isEnabled()) {// found one
                    return false;
                }
            }
            return true;// all children are disabled
        } else {// no option
            if (owner.components.size() == 0 && owner.entries.size() == 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Get the title of the item
     */
    public final String getTitle() {
        return owner.title;
    }
    
    public final void onChanged() {
        synchronized (owner.lock) {
            // Flag 136 chooses whether the parent or the container gets refreshed.
            if (FeatureFlags.isSet(136)) {
                ItemUtils.refresh(owner.parent);
            } else {
                ItemUtils.refresh(owner.container);
            }
        }
    }
    /**
     * Fill all text labels of this item
     * @param labels where to place the labels
     */
    public final void fillLabels(ItemBox[] labels) {
        // Only a selected item that is not disabled uses its name font. Every other item uses font
        // 0.
        if (owner.isSelected() && !owner.isDisabled()) {
            labels[0] = owner.nameLabel.render(owner.style.nameFont);
        } else {
            labels[0] = owner.nameLabel.render((byte)0);
        }
        // labels needs room for two boxes here. labels[1] is left unchanged when there is no value
        // label.
        if (owner.valueLabel != null) {
            labels[1] = owner.valueLabel.createBox(owner.style.valueFont);
        }
    }
    /**
     * Fills the item with a fallback label
     * @param boxes
     */
    public final void fillFallback(ItemBox[] boxes) {
        // An active handler leaves boxes[0] unchanged.
        if (!active) {
            boxes[0] = ItemFactory.instance.createFallbackBox(owner);
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("gi");
    }

    public static void staticSuperCleaningRoutine() {}
}
