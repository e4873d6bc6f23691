package app.util.functions;

import function.Invokable;

/**
 * Four-argument function; callers cast the untyped arguments and result themselves.
 */
public interface FourArgFunction extends Invokable
{
    Object invoke(
            Object name,
            Object desc,
            Object extra1,
            Object extra2
    );
}
