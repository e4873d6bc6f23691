/*
 * Callable taking five untyped arguments and returning an untyped result, marked as a Kotlin
 * function type.
 */
package app.util.functions;

import kotlin.Function;

public interface FiveArgFunction extends Function
{
    Object invoke(
            Object name,
            Object desc,
            Object extra1,
            Object extra2,
            Object extra3
    );

}
