/*
 * Declares a singleton object with no members beyond those inherited from e0_2.
 */
package app.dispatch

import kotlin.jvm.internal.e0_2

object NoOpDispatcher : e0_2()
