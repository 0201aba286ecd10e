/*
 * Shows the user settings screen and passes its events to the SettingsPresenter built in
 * createPresenter. onCreateView inflates and binds the layout. onActivityCreated then asks the
 * presenter to load settings, and the answer comes back through setSyncEnabled, which sets the
 * sync switch. The sync button leads, through the presenter, to a confirmation dialog whose
 * buttons come back here through the SimpleDialogFragmentListener callbacks. When DebugModeManager
 * allows debug mode, extra controls appear that write to a separate DEBUG_PREFS file or start the
 * debug and login screens.
 */
package com.jaldevan.balthazar.android.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusSubscriptionManager;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.debug.DebugActivity;
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends MvpFragment<SettingsMvp.IPresenter> implements SettingsMvp.IView, SimpleDialogFragmentListener {

    /**
     * Passed both as the dialog's own code and as the target request code in
     * displayConnectionNeededWarningDialog; the two button callbacks below never read it.
     */
    public static final int WARNING_REQUEST_CODE = 10;

    @BindView(R.id.switch_sync)
    SwitchCompat switchSync;

    private Unbinder unbinder;

    /**
     * False until the URL spinner has delivered its first selection callback, which lets the
     * listener tell the setup selection apart from a user's choice.
     */
    private boolean spinnerUrlInitialized;

    /**
     * The arguments bundle is empty and nothing in this class reads from it.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_settings, container, false);
        // The binder is kept so onDestroyView can clear the bound switch and the sync button's
        // click listener.
        unbinder = ButterKnife.bind(this, v);

        // Debug controls are set up only when debug mode is allowed; otherwise they keep whatever
        // state the layout gives them.
        if (DebugModeManager.Companion.getInstance(getContext()).isDebugModeAllowed()) {
            initDebugOptions(v);
        }

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound switchSync, so the presenter's setSyncEnabled call
        // back into this fragment finds the switch ready.
        presenter.loadSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears switchSync and the sync button listener; the binding throws if unbound twice, and
        // dropping the reference lets a new view get its own binder.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected SettingsMvp.IPresenter createPresenter() {
        Context context = getContext();
        // Settings come from the shared UserSettingsManager instance, so the presenter reads and
        // writes the same per-user preferences as any other caller.
        return new SettingsPresenter(DatasourceFactory.analyticsManager(context), DatasourceFactory.loginDatasource(context), UserSettingsManager.getInstance(context));
    }

    @Override
    public void launchMainScreen() {
        // The presenter calls this after the user confirms the sync dialog.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @OnClick(com.jaldevan.bonsplans.R.id.btn_sync)
    public void onClickSync() {
        presenter.onButtonSyncClicked();
    }

    @Override
    public void setSyncEnabled(boolean autoSyncEnabled) {
        // The switch is set before the listener is attached, so on a first call the loaded value
        // is not sent back to the presenter as a toggle; later user toggles are saved through
        // toggleSyncEnabled.
        switchSync.setChecked(autoSyncEnabled);
        switchSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.toggleSyncEnabled(isChecked);
            }
        });
    }

    @Override
    public void displayConnectionNeededWarningDialog() {
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance(
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
                getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
                WARNING_REQUEST_CODE);
        // The fragment registers itself as target, and it implements the listener whose positive
        // and negative callbacks handle the choice.
        dialogFragment.setTargetFragment(this, WARNING_REQUEST_CODE);
        dialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode) {
        dialog.dismiss();
        // Confirming invalidates the first synchronization and relaunches the main screen, through
        // the presenter.
        presenter.onConfirmSyncContentDialog();
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode) {
        dialog.dismiss();
        // Cancel only closes the dialog; the presenter does nothing further.
        presenter.onCancelSyncContentDialog();
    }

    private void initDebugOptions(View v) {
        TextView tvTitle = v.findViewById(com.jaldevan.bonsplans.R.id.txt_build);
        tvTitle.setText("Version 4.4.1 (7)");

        final TextView btnDebug = v.findViewById(R.id.btn_debug);
        btnDebug.setVisibility(View.VISIBLE);
        btnDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugActivity.start(getContext());
            }
        });

        SwitchCompat switchNomadPlus = v.findViewById(com.jaldevan.bonsplans.R.id.switch_nomad_plus);

        // Cast to the concrete manager because testForceSubscription is used below; a different
        // implementation from the factory would throw ClassCastException here.
        NomadPlusSubscriptionManager nomadPlusManager = (NomadPlusSubscriptionManager) DatasourceFactory.nomadPlusManager(getContext());
        // The switch starts from the real subscription state, and toggling it forces the
        // subscription on or off.
        switchNomadPlus.setChecked(nomadPlusManager.isUserSubscribed());
        switchNomadPlus.setOnCheckedChangeListener((compoundButton, checked) -> {
            nomadPlusManager.testForceSubscription(checked);
        });

        CheckBox checkBoxCheat = v.findViewById(com.jaldevan.bonsplans.R.id.checkbox_cheat_mode);
        checkBoxCheat.setVisibility(View.VISIBLE);
        checkBoxCheat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the flag is on disk before the callback returns.
                getSharedPreferencesDebug(getContext()).edit().putBoolean("PREF_CHEAT_MODE_ENABLED", isChecked).commit();
            }
        });
        // The listener is attached before this call, so when cheat mode is already on, setting the
        // initial state fires it and writes true back to DEBUG_PREFS.
        checkBoxCheat.setChecked(BaseApplication.isCheatMode(getContext()));

        Spinner spinner = v.findViewById(R.id.spinner_url);
        spinner.setVisibility(View.VISIBLE);

        List<String> listEnv = new ArrayList<>();
        listEnv.add("STAGING");
        listEnv.add("PROD");

        // Entries are shown by position, and the selection listener maps a position straight to
        // DebugActivity.ENV_URLS[position], so this list's order must match that array.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listEnv);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);

        spinnerUrlInitialized = false;
        // The stored debug URL, falling back to the app's configured base URL when none has been
        // chosen.
        String forcedUrl = getSharedPreferencesDebug(getContext()).getString("DEBUG_BASE_URL", getString(R.string.adam_base_url));
        int i=0;
        // Finds the stored URL's index in DebugActivity.ENV_URLS, ignoring case; with no match no
        // selection is set and the spinner shows its first entry.
        for (String env : DebugActivity.ENV_URLS) {
            if (env.equalsIgnoreCase(forcedUrl)) {
                spinner.setSelection(i);
                break;
            }
            i++;
        }

        // The first selection callback comes from the initial setup and is ignored
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spinnerUrlInitialized) {
                    // Stores the URL at the chosen position; the message dialog goes through the
                    // child fragment manager with no target, so no callback returns here.
                    getSharedPreferencesDebug(getContext()).edit().putString("DEBUG_BASE_URL", DebugActivity.ENV_URLS[position]).commit();
                    SimpleDialogFragment.newInstance("ATTENTION", "Killer et relancer l'application pour que le changement soit pris en compte.")
                            .show(getChildFragmentManager(), "SimpleDialogFragment");
                }
                else {
                    spinnerUrlInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        final View btnProfiling = v.findViewById(com.jaldevan.bonsplans.R.id.btn_profiling);
        btnProfiling.setVisibility(View.VISIBLE);
        btnProfiling.setOnClickListener(view -> {
            startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(getContext()));
        });
    }

    private SharedPreferences getSharedPreferencesDebug(Context context) {
        // Debug settings live in their own private file, apart from the per-user preferences of
        // UserSettingsManager.
        return context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE);
    }
}
