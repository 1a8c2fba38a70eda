package scheduling;

/**
 * Enumeration describing the available backpressure handling
 * strategies.
 */
public enum BackpressureStrategy {

    /**
     * Declaration order fixes ordinal(); inserting constants shifts later ordinals.
     */
    PASS_THROUGH,
    FULL,
    SPECIAL,
    UNBOUNDED_IN,
    ERROR,
    NONE

}
