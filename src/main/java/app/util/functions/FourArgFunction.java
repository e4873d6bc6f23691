/*
 * Callable with four untyped arguments and an untyped result, marked as a Kotlin function type.
 */
package app.util.functions;

import kotlin.Function;

public interface FourArgFunction extends Function
{
    Object invoke(
            Object name,
            Object desc,
            Object extra1,
            Object extra2
    );
}
