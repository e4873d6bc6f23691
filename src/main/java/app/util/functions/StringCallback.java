package app.util.functions;

import kotlin.Function;

/**
 * Single-argument callback; the argument and result are untyped Objects.
 */
public interface StringCallback extends Function
{
    Object invoke(Object name);
}
