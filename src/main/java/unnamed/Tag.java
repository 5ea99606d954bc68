package unnamed;

/**
 * A markup tag; a type in ActionHandler's signatures only.
 */
public class Tag {
}
