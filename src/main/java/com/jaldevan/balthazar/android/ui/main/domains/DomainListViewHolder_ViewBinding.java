/*
 * Binds txt_title into titleTextView and resolves the unselected colour from the context's
 * resources. unbind clears only the title view, since the colour is a plain int, and throws
 * IllegalStateException when called a second time.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class DomainListViewHolder_ViewBinding implements Unbinder {
    private DomainListViewHolder target;

    @UiThread
    public DomainListViewHolder_ViewBinding(DomainListViewHolder target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType fails when the view is missing or of another type, naming
        // the field in its message.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTextView'", TextView.class);
        Context context = source.getContext();
        // ContextCompat.getColor resolves the colour against the item view's context.
        target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.orange_app);
    }

    @Override
    @CallSuper
    public void unbind() {
        DomainListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
    }
}
