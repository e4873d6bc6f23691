package app.util.functions;

import function.Invokable;

/**
 * Three-argument function; callers cast the untyped arguments and result themselves.
 */
public interface ThreeArgFunction extends Invokable
{
    Object invoke(
            Object name,
            Object desc,
            Object extra
    );
}
