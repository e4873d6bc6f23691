package com.model.profile;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;
import com.model.SocialNetworkUserData;

import java.util.List;

@StabilityInferred(parameters = 0)
public final class Users {

    public static final int $stable = 8;
    public List<SocialNetworkUserData> users;

    /**
     * Fails rather than returning null when the list was never set; the public field bypasses
     * this.
     */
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
