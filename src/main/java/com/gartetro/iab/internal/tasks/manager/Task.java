package com.gartetro.iab.internal.tasks.manager;

/**
 * A piece of consent work that reports once, when it has finished, whatever its outcome.
 */
public interface Task {
    void execute(Callback callback);

    interface Callback {
        void onFinish(Task task);
    }
}
