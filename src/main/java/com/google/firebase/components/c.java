/*
 * Runnable carrying two objects and a three-way kind code, so one deferred call can run later.
 * Kind 0 hands an OptionalProvider and a Provider to ComponentRuntime.d. Kind 1 hands a LazySet
 * and a Provider to ComponentRuntime.c. Every other kind hands a Map.Entry and an Event to
 * EventBus.a.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class c implements Runnable {
    public c(int kind, Object container, Object provider) {
        this.c = kind;
        this.f = container;
        this.d = provider;
    }

    @Override
    public final void run() {
        Object provider = this.d;
        Object container = this.f;
        int kind = this.c;
        if (kind != 0) {
            if (kind == 1) {
                ComponentRuntime.c((LazySet)container, (Provider)provider);
                return;
            }
            EventBus.a((Map.Entry)container, (Event)provider);
            return;
        }
        ComponentRuntime.d((OptionalProvider)container, (Provider)provider);
    }

    public final int c;
    public final Object f;
    public final Object d;
}
