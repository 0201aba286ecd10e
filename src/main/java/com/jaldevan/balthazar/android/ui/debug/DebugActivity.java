package com.jaldevan.balthazar.android.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Hosts the debug options (DebugLightFragment). Also says which backend the app talks to: the
 * DEBUG_BASE_URL value of the DEBUG_PREFS preferences when one was chosen (the environment
 * spinner of the debug and settings screens writes one of ENV_URLS there), else the build's
 * R.string.adam_base_url.
 */
public class DebugActivity extends BaseFragmentActivity {

    /**
     * Named, not referenced: the data layer reads getForcedBaseUrl, and this keeps it from
     * depending on the debug screen's fragment and the screens that one opens.
     */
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
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar("Debug");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, getSupportFragmentManager().getFragmentFactory()
                            .instantiate(getClassLoader(), DEBUG_LIGHT_FRAGMENT))
                    .commit();
        }
    }
}
