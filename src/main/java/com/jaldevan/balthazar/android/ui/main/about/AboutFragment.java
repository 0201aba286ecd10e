/*
 * Shows a category's HTML text with the app's version name and code on one screen. newInstance
 * stores the category in the fragment's argument bundle, and onCreate reads it back into a field.
 * onViewCreated then uses it for the toolbar title and the text, and fills the version line.
 */
package com.jaldevan.balthazar.android.ui.main.about;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.BuildConfig;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;

/**
 * The "about" entry of the menu: the category's text and the application's version. It has no
 * presenter, everything comes from its category.
 */
public class AboutFragment extends AbstractMainFragment<Mvp.IPresenter<?>> {

    /**
     * Key for the category in the argument bundle; newInstance and onCreate must use the same key.
     */
    private static final String CATEGORY_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.about.AboutFragment.category";

    private Category category;

    /**
     * Keeping the category in the arguments rather than only in a field lets the framework restore
     * it when it recreates the fragment.
     */
    public static AboutFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_EXTRA_KEY, category);
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Mvp.IPresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments; category then stays null, the
        // toolbar is not set up here and only the version line is filled.
        if (getArguments() != null) {
            category = getArguments().getParcelable(CATEGORY_EXTRA_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (category != null) {
            setupToolbar(category.title(), true);
            // Null content leaves the text view as the layout defines it; the version line below
            // is set in every case.
            if (category.content() != null) {
                ((TextView) view.findViewById(R.id.about_content_textview)).setText(Html.fromHtml(category.content()));
            }
        }
        ((TextView) view.findViewById(R.id.about_version_textview)).setText(
                getString(R.string.aboutScreen_version_text, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    }
}
