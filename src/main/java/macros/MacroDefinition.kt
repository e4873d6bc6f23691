package macros

import android.support.v4.media.BindingScope
import autovalue.shaded.com.`google$`.common.collect.`$ImmutableList` as ImmutableList
import autovalue.shaded.com.`google$`.escapevelocity.`$EvaluationException` as EvaluationException

class MacroDefinition(
        val line: Int,
        val name: String,
        parameters: ImmutableList<String>,
        val body: Expression?) {

    val parameters: ImmutableList<String> = ImmutableList.copyOf(parameters)

    fun expand(context: Context, arguments: ImmutableList<*>): Any? = try {
        require(arguments.size == parameters.size) { name }
        val bindings: MutableMap<Any, Any?> = LinkedHashMap()
        for (i in parameters.indices) {
            bindings[parameters[i]] = arguments[i]
        }
        // child context binding each parameter name to its argument
        val subcontext = BindingScope(2, bindings, context)
        body!!.evaluate(subcontext)
    } catch (e: EvaluationException) {
        val wrapped = EvaluationException("In macro " + '#'.toString() + name + " defined on line " + line + ": " + e.message)
        wrapped.setStackTrace(e.stackTrace)
        throw wrapped
    }
}
