/*
 * Renders one event loaded by id and forwards every button to the presenter, which answers through
 * the view callbacks below. onCreate binds the views and click listeners, then calls loadEvent
 * with the id from the intent. The presenter then fills the title, date, web content, address and
 * bottom bar, or shows the empty state. The calendar insert runs for a result so the presenter
 * hears when it closes. The school contact dialog is kept in a field across the progress, EventBus
 * completion and confirmation steps, and EventBus registration lasts from onStart to onStop.
 */
package com.jaldevan.balthazar.android.ui.main.events.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.events.EditProfilingFormValuesCompletedEvent;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactDialogs;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.IntentUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;

import timber.log.Timber;

/**
 * One event's page: its date, address and content, the register button (a lead to the event's
 * school, then its link), adding it to the calendar and sharing it.
 */
public class EventActivity extends BaseMvpActivity<EventsDetailsMvp.IPresenter> implements EventsDetailsMvp.IView {

    private static final String EXTRA_EVENT_ID = "com.jaldevan.balthazar.android.ui.main.events.details.EventActivity.eventId";
    /**
     * Tags the calendar insert launched by launchAddToCalendarIntent so that onActivityResult can
     * pick out its return.
     */
    private static final int REQUEST_CODE_ADD_TO_CALENDAR = 170;

    private View progressBar;
    private View contentView;
    private View emptyView;
    private TextView txtTitle;
    private TextView txtDate;
    private View groupAddress;
    private TextView txtAddress;
    private BalthazarWebView webView;
    private View groupSharing;
    private View groupBottomBar;
    private TextView btnRegister;
    private View btnAddToCalendar;
    private BigDialogFragment schoolContactAcceptanceDialog;

    /**
     * Only the event id travels in the intent; the presenter fetches the event itself from that
     * id.
     */
    public static Intent getEventStartingIntent(Context context, Event event) {
        return new Intent(context, EventActivity.class).putExtra(EXTRA_EVENT_ID, event.id());
    }

    @Override
    protected EventsDetailsMvp.IPresenter createPresenter() {
        return new EventsDetailsPresenter(DatasourceFactory.contentDatasource(this), DatasourceFactory.analyticsManager(this),
                DatasourceFactory.loginDatasource(this));
    }

    @Override
    protected boolean isConnectedActivity() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already finished the activity, the layout and the loading are
        // skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_event);
        setSupportActionBar(findViewById(R.id.activity_toolbar));
        // The action bar comes from the toolbar set just above. Its own title is hidden because
        // the toolbar has a separate title view, which displayEventContent fills.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progress_bar);
        contentView = findViewById(R.id.scroll_view);
        emptyView = findViewById(R.id.txt_empty);
        txtTitle = findViewById(R.id.txt_title);
        txtDate = findViewById(R.id.txt_date);
        groupAddress = findViewById(R.id.events_details_address_container);
        txtAddress = findViewById(R.id.txt_address);
        webView = findViewById(R.id.content_web_view);
        groupSharing = findViewById(R.id.events_details_share_container);
        groupBottomBar = findViewById(R.id.group_bottom_bar);
        btnRegister = findViewById(R.id.btn_events);
        btnAddToCalendar = findViewById(R.id.btn_add_to_calendar);

        // Each control only forwards its click to the presenter; none acts on its own.
        groupAddress.setOnClickListener(v -> presenter.onAddressClicked());
        btnRegister.setOnClickListener(v -> presenter.onMoreInfosButtonClicked());
        btnAddToCalendar.setOnClickListener(v -> presenter.onAddToCalendarButtonClicked());
        groupSharing.setOnClickListener(v -> presenter.onShareButtonClicked());
        ((TextView) findViewById(R.id.txt_share_event)).setText(UIUtils.getLabelWithSmiley(this,
                R.string.eventDetailsScreen_sharingCard_text, R.string.eventDetailsScreen_sharingCard_text_no_smiley));

        // Runs after every view is bound, since the presenter's callbacks write to them; a missing
        // extra passes a null id.
        presenter.loadEvent(getIntent().getStringExtra(EXTRA_EVENT_ID));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check skips
        // registering when this activity is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after coming back from the screen opened by openProfilingScreen
        // the presenter can re-read the sponsor form progression.
        presenter.refreshSponsorFormProgression();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered while stopped, so a profiling completion event posted in that time is not
        // delivered to this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so the presenter is told of the dismissal whether the user
        // saved the event or cancelled. The null check covers a result arriving without a
        // presenter.
        if (REQUEST_CODE_ADD_TO_CALENDAR == requestCode && presenter != null) {
            presenter.onAddToCalendarDialogDismissed();
        }
    }

    @Override
    public void toggleProgresBar(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void displayEventContent(Event event, String content) {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.activity_toolbar_title)).setText(event.title());
        txtTitle.setText(event.title());
        // Without a start date, the date text keeps its value from the layout.
        if (event.dateStart() != null) {
            txtDate.setText(FormatUtils.formatEventDate(this, event.dateStart(), event.dateEnd(), event.entireDays()));
        }
        // The content string goes into the event details template for the web view to render.
        webView.loadMustacheTemplate(BalthazarWebViewTemplate.EVENT_DETAILS, SimpleMustacheData.create(null, content));
    }

    @Override
    public void displayEmptyContent() {
        contentView.setVisibility(View.GONE);
        // The bottom bar is hidden too, so the register and calendar buttons are not offered for
        // an event with no content.
        groupBottomBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAddressText(String address) {
        // Showing the text also shows its container, which hideAddress hides again.
        groupAddress.setVisibility(View.VISIBLE);
        txtAddress.setText(address);
    }

    @Override
    public void hideAddress() {
        groupAddress.setVisibility(View.GONE);
    }

    @Override
    public void hideBottomBar() {
        groupBottomBar.setVisibility(View.GONE);
    }

    @Override
    public void hideRegisterButton() {
        btnRegister.setVisibility(View.GONE);
    }

    @Override
    public void setRegisterButtonAsDetails() {
        btnRegister.setVisibility(View.VISIBLE);
        btnRegister.setText(R.string.eventDetail_detailsButton_title);
    }

    @Override
    public void showAddToCalendarButton() {
        btnAddToCalendar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSharingCard() {
        groupSharing.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToastMessageConfirmation() {
        Toast.makeText(this, R.string.sponsorinfo_postSponsorForm_popupSent_title, Toast.LENGTH_LONG).show();
    }

    @Override
    public void launchAddToCalendarIntent(String title, Date startDate, Date endDate, String address, boolean entireDays) {
        try {
            // Starting the intent can throw, for example ActivityNotFoundException when no app
            // handles it; that is only logged, with no message to the user.
            startActivityForResult(IntentUtils.createInsertCalendarIntent(title, startDate, endDate, address, entireDays), REQUEST_CODE_ADD_TO_CALENDAR);
        } catch (Exception e) {
            Timber.e("Could not open the calendar");
        }
    }

    @Override
    public void launchViewLocationIntent(String address) {
        try {
            startActivity(IntentUtils.createGeolocationIntent(address));
        } catch (Exception e) {
            Timber.e("Could not open the map");
        }
    }

    @Override
    public void launchUrlIntent(String url) {
        try {
            // mailto links go to an outside app and any other url to the in-app web dialog; a null
            // url throws inside the try and is only logged.
            if (url.startsWith("mailto:")) {
                startActivity(IntentUtils.createUrlIntent(url));
            } else {
                WebviewDialogActivity.Companion.start(this, url);
            }
        } catch (Exception e) {
            Timber.e("Could not open url " + url);
        }
    }

    @Override
    public void openProfilingScreen() {
        startActivity(LoginActivity.getEditProfilingStartingIntent(this));
    }

    @Override
    public void showMustAcceptSchoolContactDialog(SponsorLeadEngagmentType sourceType) {
        // The dialog is kept so that the progress and completion steps below act on this same
        // instance.
        schoolContactAcceptanceDialog = SchoolContactDialogs.showSchoolContactAcceptance(this, getSupportFragmentManager(), presenter);
    }

    @Override
    public void showProgressSchoolContactAcceptance() {
        SchoolContactDialogs.showProgress(schoolContactAcceptanceDialog);
    }

    @Override
    public void showLeadSentConfirmationDialog() {
        SchoolContactDialogs.showLeadSentConfirmation(getSupportFragmentManager(), presenter);
    }

    /**
     * Delivered on the main thread, since it touches dialogs and fragments. When the helper
     * returns true the stored dialog is dropped, so a later event won't act on it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditProfilingFormValuesCompleted(EditProfilingFormValuesCompletedEvent event) {
        if (presenter != null && SchoolContactDialogs.onSchoolContactAcceptanceCompleted(this, getSupportFragmentManager(),
                schoolContactAcceptanceDialog, event, presenter)) {
            schoolContactAcceptanceDialog = null;
        }
    }
}
