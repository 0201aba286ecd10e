/*
 * Shows one sponsor's detail screen as a passive MVP view. onViewCreated asks the presenter to
 * load either the sponsor id taken from the arguments or a single default sponsor. The presenter
 * then calls back into this fragment to fill in the logo, excerpt, tags, a two-column grid of
 * content sections and the action and contact buttons. The newInstance factories put the arguments
 * into a Bundle, and onCreate reads them back. Images come from a local media file when one
 * exists, otherwise from a forced download, with a darkened placeholder as the fallback. The
 * section image height measured in the grid is shared with SectionImageCallback through the
 * package-visible imageSectionHeight field. The fragment also passes app foreground and background
 * changes on to the presenter, and it is registered with EventBus between onStart and onStop.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.jaldevan.balthazar.android.ForegroundLifecycleCallback;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.views.CustomSnackbar;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactFragment;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.appointments.PartnerContactAppointmentsActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.content.PartnersDetailsContentActivity;
import com.jaldevan.balthazar.android.ui.main.partners.events.PartnersEventListActivity;
import com.jaldevan.balthazar.android.utils.AppThemeManager;
import com.jaldevan.balthazar.android.utils.FlavorUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.SponsorUtils;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.apmem.tools.layouts.FlowLayout;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PartnersDetailsFragment extends BasePartnerContactFragment<PartnersDetailsMvp.IPresenter>
    implements PartnersDetailsMvp.IView, ForegroundLifecycleCallback.Listener {

    /**
     * Argument keys. The sponsor id key also decides whether onCreate reads any of the three keys
     * at all.
     */
    private static final String SPONSOR_EXTRA_KEY = "sponsor_extra_key";
    private static final String SPONSOR_ID_BUNDLE_KEY = "sponsor_id_bundle_key";
    private static final String SOURCE_TYPE_BUNDLE_KEY = "source_type_bundle_key";
    /**
     * Matched in onActivityResult, so only a result from the appointments screen triggers the
     * confirmation flow.
     */
    private static final int REQUEST_CODE_APPOINTMENTS = 160;

    /**
     * ARGB string that onCreateView parses with Color.parseColor into the colour filter drawn over
     * placeholder section images.
     */
    private static final String COLOR_OVERLAY_IMAGE = "#991b1b1b";
    private static final int ROUNDED_CORNERS_RADIUS = 20;

    @BindView(R.id.content_container)
    ViewGroup contentContainer;

    @BindView(R.id.content_error_view)
    ErrorView errorView;

    @BindView(R.id.img_logo)
    ImageView imgLogo;

    @BindView(R.id.txt_excerpt)
    TextView txtExcerpt;

    @BindView(R.id.txt_tags)
    TextView txtTags;

    @BindView(R.id.flow_layout)
    FlowLayout flowLayout;

    @BindView(R.id.btn_events)
    TextView btnEvents;

    @BindView(R.id.btn_quiz)
    TextView btnQuiz;

    @BindView(R.id.btn_brochure)
    TextView btnBrochure;

    @BindView(R.id.btn_open_website)
    TextView btnOpenWebsite;

    @BindView(R.id.btn_call)
    View btnCall;

    @BindView(R.id.btn_messenger)
    View btnMessenger;

    @BindView(R.id.btn_whatsapp)
    View btnWhatsApp;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.group_contact)
    ViewGroup groupContact;

    /**
     * Holds the content sections two per row. An odd trailing section goes into
     * groupContentsLastRowOdd instead.
     */
    @BindView(R.id.gridlayout_sponsor_contents)
    GridLayout groupContents;

    @BindView(R.id.sponsor_contents_last_row_odd)
    ViewGroup groupContentsLastRowOdd;


    private Unbinder unbinder;
    /**
     * Set only when the sponsor id key is present. It defaults to SPONSOR when no source ordinal
     * was stored, and stays null for the main-tab instance.
     */
    @Nullable
    private SponsorLeadEngagmentType sourceType;
    /**
     * Sponsor parcelled into the arguments by the three-argument factory. It is passed to the
     * presenter together with sponsorId.
     */
    @Nullable
    private SponsorWithMedias sponsor;
    @Nullable
    private String sponsorId;
    /**
     * Built by setContactChatUrls. When it is null the matching button is hidden and the open
     * method does nothing.
     */
    private Intent whatsappIntent;
    private Intent messengerIntent;
    /**
     * Keeps the most recently shown snackbar. showSnackarOpenProfiling reassigns it, so its action
     * click dismisses that latest snackbar.
     */
    private Snackbar snackbar;

    /**
     * Written by SectionImageCallback when a grid section image loads. It is read back to size the
     * full-width odd section, and stays 0 until some grid image has loaded.
     */
    int imageSectionHeight;
    /**
     * Set in onViewCreated before any load starts, so the Picasso resize calls in setContent get
     * non-zero targets.
     */
    int logoWidth;
    int logoHeight;

    @BindDimen(R.dimen.sponsor_section_image_height)
    int imgSectionHeight;

    @BindDimen(R.dimen.sponsor_section_image_width)
    int imgSectionWidth;

    @BindDimen(R.dimen.sponsor_top_image_height)
    int imgTopHeight;

    @BindDimen(R.dimen.sponsor_top_image_width)
    int imgTopWidth;

    /**
     * Built once in onCreateView and shared by every section image request.
     */
    private ColorFilterTransformation transformationOverlay;
    private RoundedCornersTransformation roundedCornersTransformations;
    private boolean isTablet;


    public PartnersDetailsFragment() {
    }

    /**
     * Stores no sponsor id key. onCreate therefore leaves sponsorId and sourceType null, and
     * onViewCreated calls loadSingleSponsor and shows the partners tab title.
     */
    public static PartnersDetailsFragment newInstanceAsMainTab() {

        Bundle args = new Bundle();


        PartnersDetailsFragment fragment = new PartnersDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The source type is stored as its enum ordinal and mapped back through values() in onCreate,
     * so the constants' order defines what a stored number means.
     */
    public static PartnersDetailsFragment newInstance(@Nullable String sponsorIdParam, @Nullable SponsorLeadEngagmentType sourceType) {
        Bundle args = new Bundle();
        args.putString(SPONSOR_ID_BUNDLE_KEY, sponsorIdParam);
        if (sourceType != null) {
            args.putInt(SOURCE_TYPE_BUNDLE_KEY, sourceType.ordinal());
        }

        PartnersDetailsFragment fragment = new PartnersDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The id is taken from sponsorExtra when one is given and overrides sponsorIdParam, so the
     * stored id matches the parcelled sponsor.
     */
    public static PartnersDetailsFragment newInstance(@Nullable String sponsorIdParam, @Nullable SponsorWithMedias sponsorExtra, @Nullable SponsorLeadEngagmentType sourceType) {
        Bundle args = new Bundle();
        if (sponsorExtra != null) {
            args.putString(SPONSOR_ID_BUNDLE_KEY, sponsorExtra.sponsor().id());
        } else {
            args.putString(SPONSOR_ID_BUNDLE_KEY, sponsorIdParam);
        }

        if (sourceType != null) {
            args.putInt(SOURCE_TYPE_BUNDLE_KEY, sourceType.ordinal());
        }
        args.putParcelable(SPONSOR_EXTRA_KEY, sponsorExtra);


        PartnersDetailsFragment fragment = new PartnersDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A null id put by newInstance still counts as the key being present. In that case
        // sourceType still gets its SPONSOR default, although onViewCreated then takes the
        // single-sponsor path.
        if (args != null && args.containsKey(SPONSOR_ID_BUNDLE_KEY)){
            this.sponsorId = args.getString(SPONSOR_ID_BUNDLE_KEY);
            this.sponsor = args.getParcelable(SPONSOR_EXTRA_KEY);
            // -1 is the sentinel for "no ordinal stored", because both factories skip putInt when
            // sourceType is null.
            int sourceInt = args.getInt(SOURCE_TYPE_BUNDLE_KEY, -1);
            if (sourceInt >= 0) {
                sourceType = SponsorLeadEngagmentType.values()[sourceInt];
            } else {
                sourceType = SponsorLeadEngagmentType.SPONSOR;
            }

        }

        if(getActivity() != null) {
            // Registered on the application-wide callback and removed again in onDestroyView, so
            // foreground changes reach the presenter only while this fragment has a view.
            ForegroundLifecycleCallback.get(getActivity().getApplication()).addListener(this);
        }
    }

    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        if(getActivity() instanceof IToolbarActivity) {
            ((IToolbarActivity) getActivity()).setupToolbar(toolbarTitle, displayUpArrow);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so the check makes a repeated
        // onStart harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so events are delivered only while the fragment is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {

        if(getActivity() != null) {
            ForegroundLifecycleCallback.get(getActivity().getApplication()).removeListener(this);
        }

        // The presenter is told the view is gone before its subscription is released. Unbinding
        // then sets the bound views to null, which the asynchronous image callbacks check for.
        presenter.onViewDestroyed();
        super.onDestroyView();

        presenter.releaseSubscription();

        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected PartnersDetailsMvp.IPresenter createPresenter() {
        // Builds every collaborator from the current Context, so this must run while the fragment
        // is attached.
        Context context = getContext();
        return new PartnersDetailsPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context), DatasourceFactory.appEventsManager(context),
            CounterManager.getInstance(context), new LocalNotificationsService(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sponsor_details, container, false);
        // Binding must happen before the transformations are built and before onViewCreated uses
        // any bound view.
        unbinder = ButterKnife.bind(this, v);

        int colorOverlay = Color.parseColor(COLOR_OVERLAY_IMAGE);
        this.transformationOverlay = new ColorFilterTransformation(colorOverlay);
        // Rounds only the top corners with no margin, matching a card whose title sits below the
        // image.
        this.roundedCornersTransformations = new RoundedCornersTransformation(getResources().
            getDimensionPixelSize(R.dimen.sponsor_image_radius), 0, RoundedCornersTransformation.CornerType.TOP);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isTablet = TabletUtils.isTablet(getActivity());

        // Read here in onViewCreated, before the load call below, so the logo sizes exist by the
        // time the presenter calls setContent.
        logoWidth = getResources().getDimensionPixelSize(R.dimen.partner_detail_logo_width);
        logoHeight = getResources().getDimensionPixelSize(R.dimen.partner_detail_logo_height);

        // A non-empty id loads that sponsor. Otherwise the presenter loads its single default
        // sponsor and the toolbar shows the tab title without an up arrow.
        if (!TextUtils.isEmpty(sponsorId)) {
            presenter.loadSponsor(sponsorId, sourceType, sponsor);
        } else {
            presenter.loadSingleSponsor();
            setupToolbar(getString(R.string.tab_partners_title), false, null);
        }
    }


    @Override
    public void setContent(@Nullable SponsorWithMedias sponsor, List<ApiSponsorContent> sponsorContentList, List<MediaWithFile> sponsorContentMediaList) {
        // Returns without touching any view, so the screen keeps its inflated defaults.
        if (sponsor == null || sponsor.sponsor() == null) {
            return;
        }

        setupToolbar(sponsor.sponsor().title(), true);

        //Top Logo
        if (!sponsor.medias().isEmpty()){
            // Only the first media is used as the logo. A local file is preferred, then a forced
            // download when a compressed URL exists, and the logo is hidden if the download fails.
            imgLogo.setVisibility(View.VISIBLE);
            MediaWithFile media = sponsor.medias().get(0);
            if (media != null && media.mediaFile() != null && media.mediaFile().exists()) {
                Picasso.get()
                    .load(media.mediaFile())
                    .resize(logoWidth, logoHeight)
                    .centerInside()
                    .into(imgLogo);
            } else {
                if (media != null && media.media() != null && !TextUtils.isEmpty(media.media().urlCompressed())) {
                    SponsorUtils.forceMediaDownloading(getContext(), media.media(), new NetworkCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            // The download may finish after onDestroyView, when unbinding has set
                            // imgLogo to null, hence the check.
                            if (imgLogo != null) {
                                try {
                                    Picasso.get()
                                        .load(file)
                                        .resize(logoWidth, logoHeight)
                                        .centerInside()
                                        .into(imgLogo);
                                } catch (Exception e) {
                                    // Picasso can throw, for example when called off the main
                                    // thread, so a failed load is only logged.
                                    Timber.e("Could not set image");
                                }
                            }
                        }

                        @Override
                        public void onError(Error error) {
                            if (imgLogo != null) {
                                imgLogo.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }
        } else {
            imgLogo.setVisibility(View.GONE);
        }

        //Intro text
        txtExcerpt.setText(sponsor.sponsor().excerpt());

        //Tags
        if (sponsor.sponsor().tags() != null && !sponsor.sponsor().tags().isEmpty()) {
            txtTags.setVisibility(View.VISIBLE);
            for (String tag : sponsor.sponsor().tags()) {
                // Whitespace inside each tag is removed so a multi-word tag reads as one token,
                // and a space separates the tags. For example, "data science" becomes "datascience
                // ".
                txtTags.append(tag.replaceAll("\\s+", "") + " ");
            }
        } else {
            txtTags.setVisibility(View.GONE);
        }


        //Content sections
        if (sponsorContentList.size() > 1) {

            // The rows hold only the paired sections. Example: with 5 contents the grid gets 2
            // rows holding items 0 to 3, and item 4 goes to the odd-row container.
            groupContents.setRowCount(sponsorContentList.size() / 2);
            boolean oddContents = (sponsorContentList.size() % 2 == 0) ? false : true;


            // With an odd count the last index is excluded here and handled in the block below.
            for (int i = 0; i < (oddContents ? (sponsorContentList.size() - 1) : sponsorContentList.size()) ; i++) {
                MediaWithFile mediaWithFile = null;
                try {
                    // The media list may be shorter than the content list. The out-of-range error
                    // is caught, leaving null, so that section falls back to a placeholder or
                    // shows no image.
                    mediaWithFile = sponsorContentMediaList.get(i);
                } catch(Exception e) {
                    Timber.e("No matching media for content");
                }
                addContentSection(i, sponsorContentList.get(i), mediaWithFile, groupContents);
            }

            if(oddContents) {
                MediaWithFile lastMediaWithFile = null;
                try {
                    // Uses the same index as the content, keeping the two lists aligned.
                    lastMediaWithFile = sponsorContentMediaList.get(sponsorContentList.size() - 1);
                } catch(Exception e) {
                    Timber.e("No matching media for content");
                }
                addContentSection(sponsorContentList.size() - 1, sponsorContentList.get(sponsorContentList.size() - 1),
                    lastMediaWithFile, groupContentsLastRowOdd);
            }

        } else if (sponsorContentList.size() == 1) {
            MediaWithFile mediaWithFile = null;
            try {
                mediaWithFile = sponsorContentMediaList.get(0);
            } catch(Exception e){
                Timber.e("No matching media for content");
            }
            // A single content goes into the full-width container rather than the grid, so no grid
            // image sets imageSectionHeight for it.
            addContentSection(0, sponsorContentList.get(0), mediaWithFile, groupContentsLastRowOdd);
        }

    }

    /**
     * The index i is only passed back to the presenter on click. The target container decides
     * whether grid layout params are applied.
     */
    private void addContentSection(int i, ApiSponsorContent apiSponsorContent, @Nullable MediaWithFile mediaWithFile, ViewGroup groupContents) {

        // Inflating with the parent but without attaching gives correct layout params, and the
        // explicit addView below then appends it.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.item_sponsor_details_content, groupContents, false);
        TextView txtTitle = itemView.findViewById(R.id.txt_content_title);
        ImageView imgContent = itemView.findViewById(R.id.img_content);
        if(!TextUtils.isEmpty(apiSponsorContent.title)) {
            txtTitle.setText(apiSponsorContent.title);
        }


        if(mediaWithFile != null){
            // Posted so the image view has been laid out before the load starts. The no-image path
            // reads its width.
            imgContent.post(()->{
                setSectionImage(imgContent, mediaWithFile, groupContents instanceof GridLayout);
            });

        } else if (!TextUtils.isEmpty(apiSponsorContent.content)) {
            imgContent.post(()->{
                setSectionNoImage(imgContent);
            });


        }

        if (groupContents instanceof GridLayout) {
            // Weight 1 on both the row and column specs, together with width 0, makes the two
            // items in a row split the width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));

            params.width = 0;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.spacing_card_horizontal_half);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_card_horizontal_half);
            itemView.setLayoutParams(params);
        }

        itemView.setOnClickListener(view -> presenter.onSectionClicked(apiSponsorContent, i));

        // View.setForeground exists only from API 23, so older devices get no press foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imgContent.setForeground(ContextCompat.getDrawable(requireContext(), R.drawable.button_foreground_radius_8dp));
        }

        groupContents.addView(itemView);

    }

    /**
     * Prefers a local file that exists, then a forced download of the compressed URL. Any missing
     * source or download error ends in the placeholder.
     */
    private void setSectionImage(ImageView imageView, MediaWithFile mediaWithFile, boolean isGridLayout) {
        if (imageView == null || mediaWithFile == null) {
            return;
        }

        if (mediaWithFile.mediaFile() != null && mediaWithFile.mediaFile().exists()) {
            setSectionImageWithMediaFile(mediaWithFile.mediaFile(), imageView, isGridLayout);
        } else {
            if (mediaWithFile.media() != null && !TextUtils.isEmpty(mediaWithFile.media().urlCompressed())) {
                SponsorUtils.forceMediaDownloading(getContext(), mediaWithFile.media(), new NetworkCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // The download callback can arrive after the view is gone.
                        // setSectionImageWithMediaFile returns early on a null view.
                        setSectionImageWithMediaFile(file, imageView, isGridLayout);
                    }

                    @Override
                    public void onError(Error error) {
                        setSectionNoImage(imageView);
                    }
                });
            } else {
                setSectionNoImage(imageView);
            }
        }
    }

    private void setSectionImageWithMediaFile(File imageFile, ImageView imageView, boolean isGridLayout) {

        if(imageView == null){
            return;
        }

        // SectionImageCallback either records this image's height, for a grid section, or applies
        // the recorded height, for the odd-row section.
        imageView.post(()->{
            final RequestCreator requestCreator = Picasso.get().load(imageFile);
            requestCreator.transform(roundedCornersTransformations)
                .into(imageView, new SectionImageCallback(this, isGridLayout, imageView));
        });
    }

    private void setSectionNoImage(ImageView imageView) {
        if(imageView != null){
            // Posted so getWidth is non-zero. A target height of 0 lets Picasso keep the
            // placeholder's aspect ratio at the view's width.
            imageView.post(()-> {
                Picasso.get()
                    .load(R.drawable.placeholder)
                    .resize(imageView.getWidth(), 0)
                    .transform(roundedCornersTransformations)
                    .transform(transformationOverlay)
                    .into(imageView);
            });
        }
    }

    @OnClick(R.id.btn_events)
    public void onButtonEventsClicked() {
        presenter.onButtonEventsClicked();
    }

    @Override
    public void openPartnerContentScreen(SponsorWithMedias sponsor, ApiSponsorContent sponsorContent, List<EventWithLogo> events) {
        if(sponsor == null || sponsor.sponsor() == null || sponsorContent == null){
            return;
        }
        PartnersDetailsContentActivity.start(getContext(), sponsor, sponsorContent.title, (ArrayList) events, sponsorContent);
    }

    @Override
    public void openPartnerEventsScreen(SponsorWithMedias sponsor, List<EventWithLogo> events) {
        if(getContext() != null) {
            PartnersEventListActivity.start(getContext(), sponsor, (ArrayList)events);
        }
    }

    @Override
    public void hideButtonEvents() {
        btnEvents.setVisibility(View.GONE);
        // Showing or hiding the events button can change the line breaks in the flow layout, so
        // all button widths are recomputed.
        adjustButtons();
    }

    @Override
    public void showButtonEvents() {
        btnEvents.setVisibility(View.VISIBLE);
        adjustButtons();
    }

    @Override
    public void hideButtonBrochure() {
        btnBrochure.setVisibility(View.GONE);
    }

    @Override
    public void showButtonBrochure() {
        btnBrochure.setVisibility(View.VISIBLE);
        btnBrochure.setText(R.string.sponsorInfo_infoView_button_brochure_text);
        // The brochure button starts the lead flow with the brochure engagement type, which also
        // anchors any sponsor-id menu to this button.
        btnBrochure.setOnClickListener(v -> presenter.onLeadButtonClicked(SponsorLeadEngagmentType.SPONSOR_BROCHURE));
    }

    @Override
    public void showButtonWebsite(String website, boolean displayOxfordTitle, String displayUrlLabel, boolean openURLinExternalBrowser) {
        // A null intent means the URL could not be turned into an intent, and the button is
        // hidden.
        final Intent websiteIntent = getIntentForUrl(website);
        if (websiteIntent != null) {
            btnOpenWebsite.setVisibility(View.VISIBLE);
            // The label comes from the explicit label first, then the flag-selected title, then
            // the default title.
            if (!TextUtils.isEmpty(displayUrlLabel)) {
                btnOpenWebsite.setText(displayUrlLabel);
            } else if (displayOxfordTitle) {
                btnOpenWebsite.setText(R.string.oxford_sponsorInfos_contactView_openUrl_button_title);
            } else {
                btnOpenWebsite.setText(R.string.sponsorInfos_contactView_openUrl_button_title);
            }
            btnOpenWebsite.setOnClickListener(v -> {
                presenter.onWebsiteButtonClicked();
                // The in-app path goes through launchUrlIntent. The external path starts the URL
                // intent directly, and any failure, such as no app able to handle it, is only
                // logged.
                if (!openURLinExternalBrowser) {
                    launchUrlIntent(website);
                } else {
                    try {
                        startActivity(IntentUtils.createUrlIntent(website));
                    } catch (Exception e) {
                        Timber.e("Could not open url  " + website);
                    }
                }
            });
        } else {
            btnOpenWebsite.setVisibility(View.GONE);
        }
    }

    /**
     * All three buttons are resized, not just the events button, so the buttons stay the same
     * width.
     */
    private void adjustButtons() {

        adjustButtonWidth(btnOpenWebsite);
        adjustButtonWidth(btnBrochure);
        adjustButtonWidth(btnEvents);
    }

    private void adjustButtonWidth(TextView button){
        // Posted so flowLayout has a measured width. Each button gets 45% of it so two fit per
        // line. Example: a width of 1000 px gives buttons of 450 px.
        flowLayout.post(()->{
            if(button != null && flowLayout != null) {
                FlowLayout.LayoutParams flowLayoutParams = (FlowLayout.LayoutParams)button.getLayoutParams();
                    flowLayoutParams.width = (int) (flowLayout.getWidth() * 0.45f);
                    button.setLayoutParams(flowLayoutParams);
            }
        });
    }

    @Override
    public void openProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(getContext()));
    }

    @Override
    public void showToastMessage(boolean sponsorInOtherWishedDomain) {
        if(getActivity() == null) {
            return;
        }
        // Shown for 4000 ms. The text is empty here because CustomSnackbar supplies the
        // sent-confirmation title.
        snackbar = Snackbar.make(getView(),"",4000);
        snackbar = CustomSnackbar.makeCustom(getActivity(), snackbar, AppThemeManager.INSTANCE.getLighterMainColor(), Color.WHITE,
                0, getString(R.string.sponsorinfo_postSponsorForm_popupSent_title), null);
        snackbar.show();

        // For all flavours except the one checked here, once the confirmation is dismissed, a
        // second snackbar offers profile editing. This happens only if the sponsor is outside the
        // user's wished domains and the fragment is still added.
        if(!FlavorUtils.isAppBilanCompetences()) {
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (sponsorInOtherWishedDomain && isAdded()) {
                        showSnackarOpenProfiling(getString(R.string.sponsorContactScreen_toast_change_wishedDomains_text));
                    }
                }

                @Override
                public void onShown(Snackbar snackbar) {
                }
            });
        }
    }

    private void showSnackarOpenProfiling(String message) {
        if(getActivity() == null) {
            return;
        }
        // Stays for 11000 ms. Its action dismisses it and hands control to the presenter to open
        // profiling.
        snackbar = Snackbar.make(getView(),"",11000);
        snackbar = CustomSnackbar.makeCustom(getActivity(), snackbar, AppThemeManager.INSTANCE.getLighterMainColor(), Color.WHITE,
                R.drawable.ic_edit_pencil_white, message, v -> {
                    snackbar.dismiss();
                    presenter.onButtonEditProfilingClicked();
                });
        snackbar.show();
    }

    @Override
    public void setContactChatUrls(@Nullable String messengerUrl, @Nullable String whatsappUrl) {
        // Each URL becomes an intent or null, and each button's visibility follows that. The
        // intents are kept for the later open calls.
        this.messengerIntent = getIntentForUrl(messengerUrl);
        this.whatsappIntent = getIntentForUrl(whatsappUrl);

        if (messengerIntent != null) {
            btnMessenger.setVisibility(View.VISIBLE);
        } else {
            btnMessenger.setVisibility(View.GONE);
        }
        if (whatsappIntent != null) {
            btnWhatsApp.setVisibility(View.VISIBLE);
        } else {
            btnWhatsApp.setVisibility(View.GONE);
        }
        // The contact group is hidden only when the call, Messenger and WhatsApp buttons are all
        // gone.
        checkGroupContactVisibility();
    }

    @Override
    public void openMessengerApp() {
        if (this.messengerIntent != null) {
            try {
                // startActivity fails if no installed app handles the intent, so the failure is
                // caught and logged.
                startActivity(messengerIntent);
            } catch (Exception e) {
                Timber.e("Could not open Messenger app");
            }
        }
    }

    @Override
    public void openWhatsAppApp() {
        if (this.whatsappIntent != null) {
            try {
                startActivity(whatsappIntent);
            } catch (Exception e) {
                Timber.e("Could not open WhatsApp");
            }
        }
    }

    @Override
    public void hideButtonCall() {
        btnCall.setVisibility(View.GONE);
        checkGroupContactVisibility();
    }

    private void checkGroupContactVisibility() {
        if (btnCall.getVisibility() == View.VISIBLE || btnMessenger.getVisibility() == View.VISIBLE || btnWhatsApp.getVisibility() == View.VISIBLE) {
            groupContact.setVisibility(View.VISIBLE);
        } else {
            groupContact.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_call)
    public void onButtonBeCalledClicked() {
        // The call button starts the lead flow with the SPONSOR type, and the popup menus for it
        // anchor to btnCall.
        presenter.onLeadButtonClicked(SponsorLeadEngagmentType.SPONSOR);
    }

    @OnClick(R.id.btn_messenger)
    public void onButtonMessengerClicked() {
        if (presenter != null) {
            presenter.onLeadButtonClicked(SponsorLeadEngagmentType.MESSENGER);
        }
    }

    @OnClick(R.id.btn_whatsapp)
    public void onButtonWhatsAppClicked() {
        if (presenter != null) {
            presenter.onLeadButtonClicked(SponsorLeadEngagmentType.WHATSAPP);
        }
    }

    @Override
    public void showBeCalledOptions(SponsorId sponsorId) {
        // Offers two choices, a call back or an appointment, each forwarding the chosen sponsor id
        // to the presenter.
        PopupMenu popup = new PopupMenu(getContext(), btnCall);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_becalled:
                    presenter.onBeCalledOptionClicked(sponsorId);
                    return true;
                case R.id.action_request_appointment:
                    presenter.onRequestAppointmentOptionClicked(sponsorId);
                    return true;
                default:
                    return false;
            }
        });
        inflater.inflate(R.menu.menu_sponsor_contact, popup.getMenu());
        popup.show();
    }

    @Override
    public void showSponsorIdsMenu(List<SponsorId> sponsorIdsList, SponsorLeadEngagmentType sponsorFormType) {
        View anchorView = null;
        // The menu anchors to the button that started the lead flow, so it opens next to the
        // tapped control.
        switch (sponsorFormType) {
            case SPONSOR: {
                anchorView = btnCall;
                break;
            }
            case SPONSOR_BROCHURE: {
                anchorView = btnBrochure;
                break;
            }
            case MESSENGER: {
                anchorView = btnMessenger;
                break;
            }
            case WHATSAPP: {
                anchorView = btnWhatsApp;
                break;
            }
        }
        PopupMenu popup = new PopupMenu(getContext(), anchorView);
        // Each item's id is its index in sponsorIdsList, which lets the click handler map the item
        // back with get(itemId).
        int i = 0;
        for (SponsorId sponsorId : sponsorIdsList) {
            popup.getMenu().add(0, i, i, sponsorId.name());
            i++;
        }
        popup.setOnMenuItemClickListener(item -> {
            presenter.onLeadButtonClickedForSponsorId(sponsorFormType, sponsorIdsList.get(item.getItemId()));
            return false;
        });
        popup.show();
    }

    @Override
    public void openAppointmentsPage(SponsorWithMedias sponsor, SponsorId sponsorId) {
        // Started for a result so onActivityResult can show the confirmation once an appointment
        // is sent.
        startActivityForResult(PartnerContactAppointmentsActivity.getStartingIntent(getContext(), sponsor, sponsorId), REQUEST_CODE_APPOINTMENTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //Display sponsor confirmation message
        if ((REQUEST_CODE_APPOINTMENTS == requestCode) && (Activity.RESULT_OK == resultCode) && (intent != null) && (presenter != null)) {
            // This extra name must match the one the appointments screen puts in its result. It
            // defaults to false when absent.
            boolean sponsorInUserWishedDomain = intent.getBooleanExtra("sponsorInUserWishedDomain", false);
            presenter.onLeadAppointmentSent(sponsorInUserWishedDomain);
        }
    }

    @Override
    public void showLeadAlreadySentMessage(SponsorLeadEngagmentType sourceType) {
        SimpleDialogFragment.newInstance(getString(R.string.sponsorInfo_lead_already_sent_text))
            .show(getChildFragmentManager(), "lead-dialog");
    }

    @Override
    public void displayEmptyView() {
        // Replaces the content with a no-content error. A null button listener leaves no retry
        // action.
        scrollView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setErrorIcon(R.drawable.img_infoview);
        errorView.setErrorTitle(getString(R.string.common_errorView_noContentError_title));
        errorView.setErrorText(getString(R.string.common_errorView_noContentError_detailText));
        errorView.setErrorButtonListener(null);
    }

    @Override
    public void showButtonQuiz(String quizId, String sponsorTitle) {
        btnQuiz.setVisibility(View.VISIBLE);
        // The button text is the title passed in, and a click hands the quiz id back to the
        // presenter.
        btnQuiz.setText(sponsorTitle);
        btnQuiz.setOnClickListener(listener->{
            if( presenter != null) {
                presenter.onButtonQuizClicked(quizId);
            }
        });
    }

    @Override
    public void openQuiz(String quizId, String sourceId) {
        QuizActivity.startSponsorInfoQuiz(requireContext(), quizId, sourceId);
    }

    @Override
    public void openJobContent(SponsorWithMedias sponsor, ApiSponsorContent jobContent) {
        // The sponsor argument is not used here. Only the job content is passed to the job screen.
        startActivity(JobContentActivity.Companion.getStartingIntent(requireContext(), jobContent));
    }

    @Override
    public void onBecameForeground() {
        // Foreground changes can arrive outside the view's lifetime, hence the presenter null
        // check.
        if(presenter != null) {
            presenter.onFragmentBecameForeground();
        }
    }

    @Override
    public void onBecameBackground() {
        if(presenter != null) {
            presenter.onFragmentBecameBackground();
        }
    }
}
