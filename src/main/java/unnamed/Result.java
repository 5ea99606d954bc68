package unnamed;

/**
 * Result of creating a node; a type in ActionHandler's signatures only.
 */
public class Result {
}
