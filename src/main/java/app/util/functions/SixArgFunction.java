/*
 * Callable with six untyped arguments and an untyped result, marked as a Kotlin function type.
 */
package app.util.functions;

import kotlin.Function;

public interface SixArgFunction extends Function
{
    Object invoke(
            Object name,
            Object desc,
            Object extra1,
            Object extra2,
            Object extra3,
            Object extra4
    );
}
