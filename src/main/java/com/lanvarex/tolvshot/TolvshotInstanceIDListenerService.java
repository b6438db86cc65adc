/*
 * On an instance ID token refresh, starts the TolvshotTokenGenerator service.
 */
package com.lanvarex.tolvshot;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class TolvshotInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, TolvshotTokenGenerator.class);
        startService(intent);
    }
}
