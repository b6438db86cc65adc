/*
 * Registers this device for pushes: on the IntentService's worker thread it asks InstanceID for a
 * push token under the sender ID and posts it, with LoginActivity's user token, to the API's
 * device path. SyncHttpClient runs the handler on this same thread before post returns, so
 * onHandleIntent, and with it the service, ends only after the outcome is logged. If the push
 * token cannot be fetched, nothing is posted.
 */
package com.lanvarex.tolvshot;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

/**
 * Gets this device's push token and registers it with the API for the logged-in user.
 */
public class TolvshotTokenGenerator extends IntentService {
    private static String TAG = "TolvshotTokenGenerator";

    public TolvshotTokenGenerator() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String gcmtoken = InstanceID.getInstance(this)
                    .getToken("YOUR_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE);

            RequestParams params = new RequestParams();
            params.put("key", "YOUR_API_KEY");
            params.put("token", "YOUR_API_TOKEN");
            // Read from LoginActivity's static field, so a login must have succeeded earlier in
            // this process.
            params.put("usertoken", LoginActivity.userToken);
            params.put("gcmtoken", gcmtoken);

            // Blocks this worker thread until the API answers.
            new SyncHttpClient().post(Variables.apiUrl("profile/device"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, new String(responseBody));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.w(TAG, "Token não registrado", error);
                }
            });
        } catch (IOException e) {
            Log.w(TAG, "Token não obtido", e);
        }
    }
}
