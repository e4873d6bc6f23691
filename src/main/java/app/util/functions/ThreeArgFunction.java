/*
 * Callable with three untyped arguments and an untyped result, a Kotlin function type.
 */
package app.util.functions;

import kotlin.Function;

public interface ThreeArgFunction extends Function
{
    Object invoke(
            Object name,
            Object desc,
            Object extra
    );
}
