package com.jaldevan.balthazar.android.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaldevan.balthazar.android.R;

/**
 * Hosts the debug options (DebugLightFragment). Also says which backend the app talks to: the
 * DEBUG_BASE_URL value of the DEBUG_PREFS preferences when one was chosen (the environment
 * spinner of the debug and settings screens writes one of ENV_URLS there), else the build's
 * R.string.adam_base_url.
 *
 * The data layer reads getForcedBaseUrl to build its network client, so this class stays free of
 * the screens' base classes and of the debug fragment (named, not referenced), which themselves
 * build on the data layer.
 */
public class DebugActivity extends AppCompatActivity {

    private static final String DEBUG_LIGHT_FRAGMENT = "com.jaldevan.balthazar.android.ui.debug.DebugLightFragment";

    private static final String DEBUG_PREFS = "DEBUG_PREFS";
    private static final String DEBUG_BASE_URL = "DEBUG_BASE_URL";

    /**
     * Backend base URLs, in the order of the environment spinners: STAGING, PROD.
     */
    public static final String[] ENV_URLS = {
            "https://staging.api.example.invalid/",
            "https://api.example.invalid/"
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, DebugActivity.class));
    }

    public static String getForcedBaseUrl(Context context) {
        return context.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE)
                .getString(DEBUG_BASE_URL, context.getString(R.string.adam_base_url));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.activity_toolbar_title)).setText("Debug");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, getSupportFragmentManager().getFragmentFactory()
                            .instantiate(getClassLoader(), DEBUG_LIGHT_FRAGMENT))
                    .commit();
        }
    }
}
