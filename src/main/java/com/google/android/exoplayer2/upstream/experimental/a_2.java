package com.google.android.exoplayer2.upstream.experimental;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Deque;

/**
 * Shared holder of a long value and a target object, serving either as a sample eviction
 * function (target is a {@link Clock}) or as a fetch continuation (target is a
 * {@link ConfigFetchHandler}).
 */
public final class a_2 implements SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction, Continuation {
    public final long a;
    /**
     * Either a Clock or a ConfigFetchHandler, fixed by which constructor ran.
     */
    public final Object b;

    public a_2(long maxAge, Clock clock) {
        a = maxAge;
        this.b = clock;
    }

    @Override
    public final boolean shouldEvictSample(Deque deque) {
        long maxAge = this.a;
        // The cast holds only for instances built with the Clock constructor; calling this on a
        // handler-built instance throws ClassCastException.
        Clock clock = (Clock) this.b;
        return SlidingWeightedAverageBandwidthStatistic.b(maxAge, clock, deque);
    }

    @Override
    public final Object then(Task task) {
        // The cast holds only for instances built with the ConfigFetchHandler constructor; a
        // Clock-built instance throws ClassCastException here.
        return ConfigFetchHandler.b((ConfigFetchHandler) this.b, a, task);
    }

    public a_2(ConfigFetchHandler handler, long interval) {
        this.b = handler;
        a = interval;
    }
}
