/*
 * Binds the required border view into AbstractDomainList and clears it again in unbind; a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

/**
 * Holds the target only until unbind, which releases it.
 */
public class AbstractDomainList_ViewBinding implements Unbinder {
    private AbstractDomainList target;

    @UiThread
    public AbstractDomainList_ViewBinding(AbstractDomainList target, View source) {
        this.target = target;

        target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractDomainList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.border = null;
    }
}
