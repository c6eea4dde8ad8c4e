/*
 * Only sets the content view; the offers list, its loading and its taps all live in the fragment
 * that the layout declares.
 */
package com.home.apps4dev.hub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows the offers list (the MarketSeller fragment in its layout).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
