package unnamed;

/**
 * Handler for actions.
 *
 */
public interface ActionHandler {
    /**
     * Handles the event.
     * @param source event source
     */
    void handleEvent(Component source);
    
    /**
     * reset handler to default state
     */
    void reset();
    
    /**
     * @param role
     * @param root
     */
    Result createNode(Item role,ActionHandler root);
    
    /**
     * In ItemHandler, this returns the owner item's title.
     */
    String getTitle();
    
    /**
     * Fills labels
     */
    void fillLabels(ItemBox[] labels);
    
    /**
     * Fills fallback labels
     */
    void fillFallback(ItemBox[] boxes);
    
    int getCount();
    
    /**
     * @param e
     * @throws ParseException
     */
    void parse(String e) throws ParseException;
    
    /**
     * @param s
     */
    void setName(String s);
    
    /**
     * @param s
     */
    void load(byte[] s);
    
    /**
     * @param style
     * @param color
     */
    void applyStyle(Style style,int color);
    
    /**
     * @param tag
     */
    void setTag(Tag tag,boolean caslAttr);
    
    /**
     * @param prevIndex
     */
    void setMode(int prevIndex);
    
    /**
     * @param index
     */
    void setIndex(int index);
    
    /**
     * @param option
     * @param insert
     */
    void attachOption(Option option,boolean insert);
    
    
    /**
     * @param toInsert
     * @param before
     * @param path
     */
    void insertContext(Context toInsert,Result before,int path);
    
}
