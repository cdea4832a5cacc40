package app.callback;

/**
 * The object a NasNumberListener reports to (setTarget). No member is called on it.
 */
public interface ListenerTarget {
}
