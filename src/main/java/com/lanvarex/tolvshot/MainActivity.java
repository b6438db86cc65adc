package com.lanvarex.tolvshot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The home screen, opened after login and kept under the report when a notification opens it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout's toolbar becomes the action bar, so getSupportActionBar is not null.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Registers this device's push token with the API for the logged-in user.
        startService(new Intent(this, TolvshotTokenGenerator.class));
    }
}
