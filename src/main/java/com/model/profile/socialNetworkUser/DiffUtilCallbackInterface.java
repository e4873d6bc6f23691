/*
 * Declares an empty interface with no methods to implement.
 */
package com.model.profile.socialNetworkUser;

public interface DiffUtilCallbackInterface {
}
