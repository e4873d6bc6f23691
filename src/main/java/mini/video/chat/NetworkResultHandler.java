/*
 * Three-argument function that casts its inputs to String, NetworkException and Boolean, and
 * returns whatever MainActivity.ignoreLoginResult returns.
 */
package mini.video.chat;

import com.telbelia.socialNetwork.NetworkException;

import app.functions.TriFunction;

public final class NetworkResultHandler implements TriFunction {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return MainActivity.ignoreLoginResult((String) obj, (NetworkException) obj2, (Boolean) obj3);
    }
}
