package nlk.code;

/** A task the user may cancel, e.g. from its progress dialog. */
public interface Cancelable {
    /**
     * Implementations decide how and when the running task actually stops.
     */
    void cancel();
}
