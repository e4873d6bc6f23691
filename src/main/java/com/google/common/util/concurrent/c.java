/*
 * Runnable that defers one of two static calls chosen by a kind code. Kind 0 passes an
 * AggregateFuture and an ImmutableCollection to AggregateFuture.b. Any other kind passes a
 * Supplier and a Runnable to Callables.b.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class c implements Runnable {
    public c(int kind, Object target, Object argument) {
        this.c = kind;
        this.d = target;
        this.f = argument;
    }

    @Override
    public final void run() {
        Object argument = this.f;
        Object target = this.d;
        if (this.c != 0) {
            Callables.b((Supplier)target, (Runnable)argument);
            return;
        }
        AggregateFuture.b((AggregateFuture)target, (ImmutableCollection)argument);
    }

    public final int c;
    public final Object d;
    public final Object f;
}
