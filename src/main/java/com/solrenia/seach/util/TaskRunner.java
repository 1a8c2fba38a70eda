/*
 * Runs work on a shared cached thread pool and hands back a Result at once. The worker thread
 * calls Result.finish with the value or the thrown Throwable, and finish posts every registered
 * callback to the main thread through ThreadUtils. A callback added after finish is delivered
 * right away, so registering after submit cannot miss the outcome. execute wraps a Task in a
 * Callable that yields null.
 */
package com.solrenia.seach.util;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.Callable;
import task.Consumer;
import task.ErrorConsumer;
import task.Task;

/**
 * Runs work on a background thread; the handle it returns calls back on the main thread.
 */
public class TaskRunner {

    public static volatile TaskRunner instance = null;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }

    public <T> Result<T> submit(Callable<T, ?> callable) {
        Result<T> result = new Result<>();
        executor.execute(() -> {
            try {
                // Catches Throwable rather than only Exception, so even an Error ends up in the
                // error callbacks.
                result.finish(callable.call(), null);
            } catch (Throwable e) {
                result.finish(null, e);
            }
        });
        return result;
    }

    public Result<Void> execute(Task<?> task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }

    /**
     * The outcome of one piece of work. Callbacks registered after it ended are still called.
     */
    public static class Result<T> {
        private boolean done;
        private T value;
        private Throwable error;
        private final List<Consumer<T>> successConsumers = new ArrayList<>();
        private final List<ErrorConsumer<Throwable>> errorConsumers = new ArrayList<>();

        /**
         * Shares the lock with onSuccess and onError, so a callback is either queued before this
         * runs or finds done already set, never lost in between; success callbacks fire only
         * without an error, error callbacks only with one.
         */
        synchronized void finish(T value, Throwable error) {
            this.done = true;
            this.value = value;
            this.error = error;
            for (Consumer<T> consumer : successConsumers) deliver(consumer);
            for (ErrorConsumer<Throwable> consumer : errorConsumers) deliver(consumer);
        }

        private void deliver(Consumer<T> consumer) {
            // Success is decided by error alone, so a null value still counts as success; the null
            // results from execute rely on this.
            if (error == null) ThreadUtils.runOnUiThread(() -> consumer.accept(value));
        }

        private void deliver(ErrorConsumer<Throwable> consumer) {
            if (error != null) ThreadUtils.runOnUiThread(() -> consumer.accept(error));
        }

        public synchronized Result<T> onSuccess(Consumer<T> consumer) {
            if (done) deliver(consumer);
            else successConsumers.add(consumer);
            return this;
        }

        public synchronized Result<T> onError(ErrorConsumer<Throwable> consumer) {
            if (done) deliver(consumer);
            else errorConsumers.add(consumer);
            return this;
        }

        /**
         * Drops the value and passes null, which fits the Result<Void> that execute returns.
         */
        public Result<T> then(Consumer<Void> consumer) {
            return onSuccess(value -> consumer.accept(null));
        }
    }
}
