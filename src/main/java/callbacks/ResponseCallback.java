package callbacks;

import com.telbelia.socialNetwork.NetworkException;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Result of an ApiHandler request, as its completion function takes it: the reply body or the
 * error, and whether the body came from the HTTP cache.
 */
public interface ResponseCallback extends Function3<String, NetworkException, Boolean, Unit> {
}
