/*
 * Wraps a list of social-network users as a late-initialised property: getUsers throws an
 * uninitialised-property exception until setUsers has stored a list, and setUsers rejects null.
 */
package com.model.profile;

import kotlin.jvm.internal.Intrinsics;
import com.model.SocialNetworkUserData;

import java.util.List;

public final class Users {

    public List<SocialNetworkUserData> users;

    public final List<SocialNetworkUserData> getUsers() {
        List<SocialNetworkUserData> list = this.users;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("users");
        throw null;
    }

    public final void setUsers(List<SocialNetworkUserData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.users = list;
    }
}
