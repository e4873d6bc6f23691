package app.util.functions;

import function.Invokable;

/**
 * Two-argument function; callers cast the untyped arguments and result themselves.
 */
public interface TwoArgFunction extends Invokable
{
    Object invoke(Object name, Object desc);
}
