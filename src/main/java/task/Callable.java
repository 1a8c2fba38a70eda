/*
 * May throw any Exception; TaskRunner passes what it throws to the Result's error callbacks.
 */
package task;

/**
 * Work that gives a result of type T, run by TaskRunner.submit. P is the type of its input.
 */
public interface Callable<T, P> {
    T call() throws Exception;
}
