package unnamed;

/**
 * An option of a choice; a type in ActionHandler's signatures only.
 */
public class Option {
}
