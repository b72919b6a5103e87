package com.pribebex.watchface.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pribebex.watchface.R;

/**
 * The dial market's screen, opened from the settings tab once the user id and the watch id are
 * set (PribebexUserManager); it holds the market's theme lists.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchface_activity_main);
        setTitle(R.string.pribebex_dial_market);
    }
}
