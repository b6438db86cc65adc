/*
 * Checks the push-token chain: the home screen must start TolvshotTokenGenerator, and an
 * InstanceID refresh must start it too. Running the generator by hand for a logged-in user must
 * then register a device in the test API, which works because SyncHttpClient finishes the call
 * before handleIntent returns.
 */
package com.lanvarex.tolvshot;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TokenRefreshTest extends ApiTest {

    private static Intent nextStartedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void homeShowsTheBarAndStartsTheTokenGenerator() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(home.getSupportActionBar());
        assertEquals(TolvshotTokenGenerator.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRefreshedTokenIsRegisteredForTheLoggedInUser() {
        LoginActivity.userToken = ANA;
        Robolectric.buildService(TolvshotInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Intent generator = nextStartedService();
        assertEquals(TolvshotTokenGenerator.class.getName(), generator.getComponent().getClassName());

        // Robolectric only records started services, so the recorded intent is handed to the
        // generator directly.
        Robolectric.buildIntentService(TolvshotTokenGenerator.class, generator).create().handleIntent();
        assertNotNull(api.devices.get(ANA));
    }
}
