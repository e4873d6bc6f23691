package macros

import autovalue.shaded.com.`google$`.common.collect.`$ImmutableList` as ImmutableList

class MacroCall(
        tag: String,
        position: Int,
        val name: String,
        val arguments: ImmutableList<Expression>
) : MacroNode(tag, position) {

    /** The [MacroDefinition] for this call; null until the call has been linked.  */
    var macro: MacroDefinition? = null

    override fun evaluate(context: Context): Any? =
            checkNotNull(macro) { "Macro #%s should have been linked".format(name) }.expand(context, arguments)
}
