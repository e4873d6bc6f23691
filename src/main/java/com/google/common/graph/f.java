/*
 * Wraps a graph and an element in a Function; apply forwards the input with both stored values to
 * ImmutableNetwork.a or ImmutableValueGraph.a, using the kind code fixed at construction.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class f implements Function {
    public f(int kind, Object graph, Object element) {
        this.c = kind;
        this.f = graph;
        this.d = element;
    }

    // Kind 0 resolves against a Network, any other kind against a ValueGraph.
    @Override
    public final Object apply(Object input) {
        Object element = this.d;
        Object graph = this.f;
        return this.c != 0 ? ImmutableValueGraph.a((ValueGraph)graph, element, input) : ImmutableNetwork.a((Network)graph, element, input);
    }

    public final int c;
    public final Object f;
    public final Object d;
}
