/*
 * Receives one value; TaskRunner calls it on the main thread with a successful result.
 */
package task;

public interface Consumer<T> {
    void accept(T t);
}
