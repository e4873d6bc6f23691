/*
 * Holds the list of chat partners as a late-initialised property: reading it before a list is set
 * throws an uninitialised-property exception instead of returning null, and the setter rejects
 * null.
 */
package com.model.messages;

import kotlin.jvm.internal.Intrinsics;
import com.model.SocialNetworkUserData;

import java.util.List;

public final class Interlocutors {

    public List<SocialNetworkUserData> interlocutors;

    public final List<SocialNetworkUserData> getInterlocutors() {
        List<SocialNetworkUserData> list = this.interlocutors;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("interlocutors");
        throw null;
    }

    public final void setInterlocutors(List<SocialNetworkUserData> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.interlocutors = list;
    }
}
