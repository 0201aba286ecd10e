/*
 * Hosts EditMemberFieldsFragment in contact details mode, and closes when the fragment reports
 * back. RESULT_OK is set only on success, while a server error closes with the default cancelled
 * result.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Edits the member's contact details (the fields the school contact confirmation shows).
 */
public class EditPersonalInfoActivity extends BaseFragmentActivity implements EditMemberFieldsFragment.EditMemberFieldsFragmentListener {

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, EditPersonalInfoActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_edit_member_fields);
        // The fragment is only added on first creation. After recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, EditMemberFieldsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onServerError() {
        // Closes without setting a result, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
