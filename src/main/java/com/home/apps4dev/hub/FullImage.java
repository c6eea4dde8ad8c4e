/*
 * Shows a single image view, filled by Picasso from the URL passed in the "image" extra.
 */
package com.home.apps4dev.hub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows the image named by the "image" extra over the whole screen.
 */
public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // Picasso loads in the background, so the drawable appears some time after onCreate
        // returns.
        Picasso.with(this).load(getIntent().getStringExtra("image")).into((ImageView) findViewById(R.id.image));
    }
}
