/*
 * Runnable holding one task object and a kind code. For nonzero kinds, run hands the task as a
 * Callable to WrappingExecutorService.a. For kind 0 it hands it to
 * JdkFutureAdapters.ListenableFutureAdapter.a.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class h_2 implements Runnable {
    public h_2(Object task, int kind) {
        this.c = kind;
        this.d = task;
    }

    @Override
    public final void run() {
        Object task = this.d;
        if (this.c != 0) {
            WrappingExecutorService.a((Callable)task);
            return;
        }
        JdkFutureAdapters.ListenableFutureAdapter.a((JdkFutureAdapters.ListenableFutureAdapter)task);
    }

    public final int c;
    public final Object d;
}
