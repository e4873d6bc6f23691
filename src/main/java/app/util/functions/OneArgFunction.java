package app.util.functions;

import kotlin.Function;

/**
 * One-argument function; callers cast the untyped argument and result themselves.
 */
public interface OneArgFunction extends Function
{
    /**
     * Both the argument and the result may be null; nothing here checks their types.
     */
    Object invoke(Object name);
}
