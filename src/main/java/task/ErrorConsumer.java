/*
 * Receives the Throwable of failed work; TaskRunner calls it on the main thread.
 */
package task;

public interface ErrorConsumer<E extends Throwable> {
    void accept(E e);
}
