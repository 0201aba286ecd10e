/*
 * Renders one page of the subscription offer: a title, a description, an image and a top-to-bottom
 * gradient background, all taken from the PageInfo passed to newInstance. The PageInfo travels in
 * the fragment arguments and is read back in onViewCreated, after the views are bound.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;

public class NomadPlusSubscribePageFragment extends Fragment {

    /**
     * Argument key under which newInstance stores the page's PageInfo.
     */
    private static final String EXTRA_INFO = "EXTRA_INFO";

    @BindView(R.id.gradient)
    View gradientView;
    @BindView(com.batch.android.R.id.image)
    ImageView imageView;
    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;
    @BindView(com.jaldevan.bonsplans.R.id.txt_description)
    TextView txtDescription;
    private PageInfo pageInfo;
    private Unbinder unbinder;

    public static NomadPlusSubscribePageFragment newInstance(PageInfo info) {
        Bundle bundle = new Bundle();
        // Storing the info as a Parcelable in the arguments lets it survive the fragment being
        // recreated by the system.
        bundle.putParcelable(EXTRA_INFO, info);

        NomadPlusSubscribePageFragment fragment = new NomadPlusSubscribePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_page_subscription_ad, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or no stored info, the views keep whatever the layout defines.
        if (bundle != null) {
            pageInfo = bundle.getParcelable(EXTRA_INFO);
        }
        if (pageInfo != null) {
            txtTitle.setText(pageInfo.getTitle());
            txtDescription.setText(pageInfo.getDescription());
            imageView.setImageResource(pageInfo.getImageResId());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; the
            // adapter's pages use the "#rrggbb" form, for example "#00c35c".
            int[] colors = new int[]{
                    Color.parseColor(pageInfo.getGradientStart()),
                    Color.parseColor(pageInfo.getGradientEnd())
            };
            // The start color is drawn at the top and the end color at the bottom.
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            ViewCompat.setBackground(gradientView, gradient);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }
}
