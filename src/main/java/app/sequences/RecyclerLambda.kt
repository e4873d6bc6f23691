package app.sequences

import app.util.functions.Producer
import kotlin.jvm.internal.n_2
import results.LoginCallbackResult
import wheel.WheelHolder

// Kind 0 returns the held value; any other kind refreshes the holder's recycler view.
class RecyclerLambda(
    val holder: Any,
    val kind: Int
) : n_2(0), Producer {

    /**
     * Kind 0 returns the holder itself. Any other kind refreshes the view, then returns
     * LoginCallbackResult.INSTANCE.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return holder
            }

            else -> {
                (holder as WheelHolder).recyclerView.refresh()
            }
        }
        return LoginCallbackResult.INSTANCE
    }
}
