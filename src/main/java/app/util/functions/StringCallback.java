package app.util.functions;

import function.Invokable;

/**
 * Single-argument callback; the argument and result are untyped Objects.
 */
public interface StringCallback extends Invokable
{
    Object invoke(Object name);
}
