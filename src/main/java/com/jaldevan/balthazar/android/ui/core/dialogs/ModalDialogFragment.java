/*
 * Hosts a stack of child fragments inside a dialog with a toolbar. changeFragment replaces the
 * content of dialog_fragment_container and, when given a name, pushes it onto the child back
 * stack. Titles are remembered per back stack name, so onBackStackChanged can restore the matching
 * toolbar title and switch the navigation icon between close and back. The toolbar button and the
 * hardware back key both go through onCloseClicked, which either pops one entry or dismisses the
 * dialog. The view built in onCreateDialog is also returned from onCreateView, and subclasses
 * reach it through the protected fields.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaldevan.balthazar.android.R;

import java.util.HashMap;
import java.util.Map;

public class ModalDialogFragment extends DialogFragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * onCreateDialog builds this and onCreateView returns it unchanged, so the dialog must be
     * created before the view is requested.
     */
    protected ViewGroup view;
    protected ViewGroup fragmentContainer;
    protected TextView toolbarTextView;

    private Toolbar toolbar;

    /**
     * Maps back stack names to toolbar titles. Entries are never removed, so a reused name keeps
     * its latest title.
     */
    private Map<String, String> titleChildFragments = new HashMap<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        view = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_modal, null);
        fragmentContainer = (ViewGroup) view.findViewById(R.id.dialog_fragment_container);
        toolbarTextView = (TextView) view.findViewById(R.id.txt_toolbar_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });

        // Registered here so the icon and the title follow every push and pop of the child stack.
        getChildFragmentManager().addOnBackStackChangedListener(this);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void onCloseClicked() {
        // With one entry or none there is no earlier screen, so closing dismisses the dialog; with
        // 3 entries it pops back to 2.
        if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
            dismissAllowingStateLoss();
        } else {
            getChildFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Intercepts the back key so that it closes child screens the same way as the toolbar
        // button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Both the down and up events are consumed, but only the down event acts, so
                    // one press closes one level.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        onCloseClicked();
                    }
                    return true; // pretend we've processed it
                } else
                    return false; // pass on to be processed as normal
            }
        });
    }

    public void addTitle(String dialogFragmentTag, String title){
        // Both the tag and the title must be non-empty; otherwise nothing is recorded and the
        // toolbar keeps its text.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(dialogFragmentTag)) {
            titleChildFragments.put(dialogFragmentTag, title);
            toolbarTextView.setText(title);
        }
    }

    /**
     * Sets the toolbar text without recording it, so a later back stack change can replace it.
     */
    public void addTitle(String title){
        toolbarTextView.setText(title);
    }

    public void changeFragment(Fragment fragment, String name, String title) {
        // A null name replaces the screen without a back stack entry, so closing cannot return to
        // the previous screen, and addTitle then ignores the title.
        if (name != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_fragment_container, fragment)
                    .addToBackStack(name)
                    .commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
        addTitle(name, title);
    }

    @Override
    public void onBackStackChanged() {
        // More than one entry means there is a screen to go back to, so the back arrow replaces
        // the close icon.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        }

        // Reads the top entry; with an empty back stack there is no entry to read.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        String backstackName = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount()-1).getName();
        // A name with no recorded title leaves the toolbar text unchanged.
        String title = titleChildFragments.get(backstackName);
        if(!TextUtils.isEmpty(title)){
            toolbarTextView.setText(title);
        }
    }
}
