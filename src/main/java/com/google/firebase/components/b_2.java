/*
 * Provider that makes its value only when get is called. Kind 0 treats the stored argument as a
 * String for ComponentDiscovery.a; other kinds treat it as a Context for DefaultHeartBeatInfo.c.
 * Nothing is cached, so every get repeats the call.
 */
package com.google.firebase.components;

import android.content.Context;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.inject.Provider;

public final class b_2 implements Provider {
    public b_2(Object argument, int kind) {
        this.a = kind;
        this.b = argument;
    }

    @Override
    public final Object get() {
        Object argument = this.b;
        if (this.a != 0) {
            return DefaultHeartBeatInfo.c((Context)argument);
        }
        return ComponentDiscovery.a((String)argument);
    }

    public final int a;
    public final Object b;
}
