/*
 * Shows the logged-in user's contact details in a dialog so the user can confirm them, and opens
 * edit screens when asked. The fragment is a passive view: each button forwards to the presenter,
 * and the presenter answers by calling displayName, displayPersonalInfo, the open-edit methods or
 * dismissDialog. loadData runs on every resume, so the rows are rebuilt each time the user comes
 * back from an edit screen. A name edit returns through onActivityResult under request code 105.
 * Cancel and the close button both notify the optional listener.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.engagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.EditPersonalInfoActivity;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactConfirmationDialogFragment extends MvpDialogFragment<ContactConfirmationDialogMvp.IPresenter>
        implements ContactConfirmationDialogMvp.IView {

    /**
     * Request code that pairs openEditProfileNamePage with onActivityResult; only a result
     * carrying this code and RESULT_OK is forwarded to the presenter.
     */
    public final static int REQUEST_CODE_EDIT_USER_NAME = 105;

    /**
     * Holds the rows built by addLine; it is emptied at the start of each displayPersonalInfo
     * call.
     */
    private ViewGroup containerInfo;
    private ContactConfirmationDialogFragmentListener listener;

    /**
     * Fixed rows from the dialog layout that fillUserLine fills in place, so repeated displayName
     * calls overwrite them rather than adding rows.
     */
    ViewGroup lineFirstName;
    ViewGroup lineLastName;
    ViewGroup lineBirthdate;
    ViewGroup lineEmail;
    TextView txtErrorPhone;
    /**
     * Short date style for the default locale, used only to render the birthdate.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);


    public static ContactConfirmationDialogFragment newInstance() {
        Bundle args = new Bundle();
        ContactConfirmationDialogFragment fragment = new ContactConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContactConfirmationDialogMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new ContactConfirmationDialogPresenter(
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.loginDatasource(context)
        );
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        ViewGroup v = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_contact, null);

        lineFirstName = (ViewGroup) v.findViewById(R.id.txt_name);
        lineLastName = (ViewGroup) v.findViewById(R.id.txt_last_name);
        lineBirthdate = (ViewGroup) v.findViewById(R.id.txt_birthdate);
        lineEmail = (ViewGroup) v.findViewById(R.id.txt_email);
        txtErrorPhone = (TextView) v.findViewById(R.id.txt_missing_phone_error);

        // The null checks let a click that arrives with no presenter do nothing.
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) presenter.onPositiveButtonClicked();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) presenter.onNegativeButtonClicked();
            }
        });


        v.findViewById(R.id.btn_edit_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onEditNameClicked();
            }
        });

        // Must be looked up before the dialog is shown, because displayPersonalInfo adds rows to
        // it.
        containerInfo = (ViewGroup) v.findViewById(R.id.group_personal_info);

        // Both the builder and the dialog are set not cancelable, and only outside touches are
        // enabled as a cancel path. A cancel ends in onCancel below, not in dismissDialog.
        builder.setCancelable(false);
        builder.setView(v);

        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the name and profile rows after an edit activity
        // returns.
        presenter.loadData();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (presenter != null) presenter.onDialogCancelled();

        // Cancelling does not go through dismissDialog, so the listener is notified here as well.
        // Each close path reports once.
        if (listener != null) listener.onDialogDimissed();
    }


    @Override
    public void displayPersonalInfo(Pair<String, String> country, Pair<String, String> postalCode, Pair<String, String> phone, Pair<String, String> gender) {
        // Without clearing, each resume would append a second set of rows. Rows are added in a
        // fixed order: country, postal code, phone, gender. addLine skips any null pair.
        containerInfo.removeAllViews();
        addLine(country);
        addLine(postalCode);

        // A null phone pair adds no row and leaves the error text as it was. An empty value shows
        // the phone row with an empty value, plus the missing-phone error.
        if (phone != null) {
            if (!TextUtils.isEmpty(phone.second)) {
                txtErrorPhone.setVisibility(View.GONE);
                addLine(phone);
            } else {
                addMissingPhone(phone);
            }
        }
        addLine(gender);
    }

    private void addMissingPhone(Pair<String, String> phone) {
        // The pair is non-null here, so addLine always returns a row.
        ViewGroup phoneLine = addLine(new Pair<>(phone.first, ""));
        TextView txtPhone = phoneLine.findViewById(R.id.txt_value);
        txtPhone.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRedError));
        txtErrorPhone.setVisibility(View.VISIBLE);
    }

    private ViewGroup addLine(Pair<String, String> fieldPair) {
        if (fieldPair != null) {
            // Inflating with containerInfo as parent but without attaching applies its layout
            // params, and the row is then added explicitly below.
            ViewGroup line = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_confirm_contact_field, containerInfo, false);
            TextView label = (TextView) line.findViewById(R.id.txt_label);
            // For example, a title of "Country" is shown as "Country : ".
            label.setText(fieldPair.first + " : ");

            TextView value = (TextView) line.findViewById(R.id.txt_value);
            value.setText(fieldPair.second);

            containerInfo.addView(line);
            return line;
        }
        // Null tells the caller that no row was added.
        return null;
    }


    @Override
    public void openEditPersonalInfoDialog() {
        startActivity(EditPersonalInfoActivity.getStartingIntent(getContext()));
    }

    @Override
    public void dismissDialog() {
        if (listener != null) listener.onDialogDimissed();
        // Allowing state loss lets the dismissal go through even after the fragment's state has
        // been saved. A plain dismiss would throw in that case.
        dismissAllowingStateLoss();
    }

    @Override
    public void openEditProfileNamePage() {
        // The result comes back in onActivityResult under REQUEST_CODE_EDIT_USER_NAME.
        startActivityForResult(EditUserActivity.getStartingIntent(getContext(), true), REQUEST_CODE_EDIT_USER_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_EDIT_USER_NAME == requestCode && Activity.RESULT_OK == resultCode) {
            presenter.onUserNameChanged();
        }
    }

    @Override
    public void displayName(String firstname, String lastname, Date birthdate, String email) {
        fillUserLine(getString(R.string.form_firstname), firstname, lineFirstName);

        fillUserLine(getString(R.string.form_lastname), lastname, lineLastName);

        // A missing birthdate becomes an empty string, so a value left from an earlier call is
        // cleared.
        if(birthdate != null){
            fillUserLine(getString(R.string.form_birthdate), dateFormat.format(birthdate), lineBirthdate);
        }else{
            fillUserLine(getString(R.string.form_birthdate), "", lineBirthdate);
        }

        fillUserLine(getString(R.string.form_email), email, lineEmail);
    }

    private void fillUserLine(String label, String value, ViewGroup line) {
        TextView txtLabel = (TextView) line.findViewById(R.id.txt_label);
        txtLabel.setText(label + " : ");
        TextView txtValue = (TextView) line.findViewById(R.id.txt_value);
        txtValue.setText(value);
    }

    public void setListener(ContactConfirmationDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the dialog closes through cancel or the close button.
     */
    public interface ContactConfirmationDialogFragmentListener {
        void onDialogDimissed();
    }
}
