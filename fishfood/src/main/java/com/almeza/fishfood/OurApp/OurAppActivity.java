package com.almeza.fishfood.OurApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen with no view of its own; it only hands off to the store page.
 */
public class OurAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // More apps: the developer page, as the app's other "more apps" entries open it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample+dev")));
        // Finishing at once keeps this screen out of the back stack, so Back returns to where the
        // user tapped.
        finish();
    }
}
