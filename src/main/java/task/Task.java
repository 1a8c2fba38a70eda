/*
 * May throw; TaskRunner.execute turns a throw into an error on the Result it returns.
 */
package task;

/**
 * Work without a result, run by TaskRunner.execute. T is the type of the items it handles.
 */
public interface Task<T> {
    void run() throws Exception;
}
