/*
 * Shows the subscription offer screen: a swipeable set of promotional pages with a dot indicator,
 * underlined links for the terms and for restoring a subscription, and a scrollable legal text.
 * Views are bound in onCreateView, styled and filled in onViewCreated, and unbound in
 * onDestroyView. Clicks on the two links are forwarded to the presenter this fragment creates.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;

import me.relex.circleindicator.CircleIndicator;

public class NomadPlusSubscribeFragment extends AbstractMainFragment<NomadPlusSubscribeMvp.IPresenter>
        implements NomadPlusSubscribeMvp.IView {

    private Unbinder unbinder;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(com.jaldevan.bonsplans.R.id.pager_indicator)
    CircleIndicator viewPagerIndicator;

    @BindView(R.id.btn_cgu)
    TextView btnCgu;
    @BindView(R.id.btn_restore_subscription)
    TextView btnRestore;
    @BindView(R.id.txt_legal)
    TextView txtLegal;


    public static NomadPlusSubscribeFragment newInstance() {
        Bundle args = new Bundle();
        NomadPlusSubscribeFragment fragment = new NomadPlusSubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected NomadPlusSubscribeMvp.IPresenter createPresenter() {
        Context context = this.getContext();
        // Wires the presenter to the analytics manager and content datasource built from this
        // fragment's context.
        return new NomadPlusSubscribePresenter(DatasourceFactory.analyticsManager(context),
                DatasourceFactory.contentDatasource(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subscription_ad, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtLegal.setMovementMethod(new ScrollingMovementMethod());
        // ORing in the underline flag keeps the paint flags the view already has.
        btnCgu.setPaintFlags(btnCgu.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnRestore.setPaintFlags(btnRestore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Pages are loaded here, after binding, because loadPages uses the bound pager and
        // indicator.
        loadPages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so nothing may touch them until the view is
        // created again.
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick(R.id.btn_restore_subscription)
    public void onRestoreSubscriptionClicked(){
        presenter.onRestoreSubscriptionButtonClicked();
    }

    @OnClick(R.id.btn_cgu)
    public void onCGUClicked(){
        presenter.onCGUButtonClicked();
    }

    private void loadPages() {
        // Using the child fragment manager makes the page fragments children of this fragment, so
        // they follow its lifecycle.
        viewPager.setAdapter(new NomadPlusSubscribePagerAdapter(this.getContext(), this.getChildFragmentManager()));
        viewPagerIndicator.setViewPager(viewPager);
    }
}
