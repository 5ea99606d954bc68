package unnamed;

/**
 * A parse context; a type in ActionHandler's signatures only.
 */
public class Context {
}
