/*
 * DeferredHandler that passes each Provider it receives straight to OptionalProvider.b.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class f implements Deferred.DeferredHandler {
    @Override
    public final void handle(Provider provider) {
        OptionalProvider.b(provider);
    }
}
