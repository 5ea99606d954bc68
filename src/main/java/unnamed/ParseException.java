package unnamed;

/**
 * Thrown when a handler cannot parse its input; a type in ActionHandler's signatures only.
 */
public class ParseException extends Exception {
}
