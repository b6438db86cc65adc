/*
 * Signs the user in: the button's click posts the typed e-mail and password, with the app's fixed
 * key and token, to the API's login path. A false "error" flag in the JSON answer stores the
 * returned user token in a static field, opens MainActivity and finishes this screen. A true flag
 * or a failed connection only shows a toast and keeps the form.
 */
package com.lanvarex.tolvshot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The launcher: logs in with e-mail and password and keeps the user token that the other calls
 * to the API send.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Null until a login succeeds; TolvshotTokenGenerator sends it to register the device.
     */
    public static String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * The "Entrar" button's click.
     */
    public void entrar(View view) {
        RequestParams params = new RequestParams();
        params.put("key", "YOUR_API_KEY");
        params.put("token", "YOUR_API_TOKEN");
        params.put("email", ((EditText) findViewById(R.id.email)).getText().toString());
        params.put("senha", ((EditText) findViewById(R.id.senha)).getText().toString());

        AsyncHttpClient client = new AsyncHttpClient();
        // loopj runs the request off the main thread and calls the handler back on it, so the
        // handler may show toasts and start activities.
        client.post(Variables.apiUrl("login"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // A body that is not JSON or lacks one of these keys throws into the catch,
                    // which only prints the trace.
                    if (json.getBoolean("error")) {
                        Toast.makeText(getBaseContext(), "E-mail ou senha inválidos", Toast.LENGTH_SHORT).show();
                    } else {
                        userToken = json.getString("usertoken");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getBaseContext(), "Não foi possível conectar", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
