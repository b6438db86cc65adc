// Stand-in for play-services-gcm (instance ids, not served): the real one gets tokens from
// Google's servers; this one gives a fresh random token on each call.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    /**
     * Both arguments are ignored here, while the library issues tokens per sender and scope.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        return UUID.randomUUID().toString();
    }
}
