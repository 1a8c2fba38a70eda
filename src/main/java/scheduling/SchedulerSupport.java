package scheduling;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the annotated element supports and/or requires scheduling functionality so
 * consumers/users of the element can figure out how the element will behave under different
 * scheduler situations.
 */
@Documented
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SchedulerSupport {

    /** A custom scheduler. */
    String CUSTOM = "custom";
    /** Name of a standard scheduler. */
    String SINGLE = "io.reactivex:single";
    /** No scheduler. */
    String NONE = "none";
    /** Name of a standard scheduler. */
    String COMPUTATION = "io.reactivex:computation";
    /** Name of a standard scheduler. */
    String IO = "io.reactivex:io";
    /** Name of a standard scheduler. */
    String NEW_THREAD = "io.reactivex:new-thread";
    /** Name of a standard scheduler. */
    String TRAMPOLINE = "io.reactivex:trampoline";

    /**
     * Common names for scheduler families.
     * @return the supported scheduler families by the annotated element
     */
    String value();

}
