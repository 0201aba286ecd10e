/*
 * Binds one PartnerEventListItem into an expandable event row and forwards the row's clicks to the
 * presenter. update reads the wrapped Event and fills the title, address, date and time, and
 * programme text, then sets up the button and sharing areas from the item's flags. Click listeners
 * read currentItem when they fire, while the position passed to update is captured at bind time.
 * Because holders are recycled, each section resets or overwrites what the previous item left
 * behind.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.views.ExpandableLayout;
import com.jaldevan.balthazar.android.utils.FormatUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

class PartnerEventListViewHolder extends BaseListViewHolder<Object> {

    @BindView(R.id.expandablelayout)
    ExpandableLayout expandableLayout;
    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;
    @BindView(com.jaldevan.bonsplans.R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_date)
    TextView txtDate;
    @BindView(R.id.btn_events)
    TextView btnSubscribe;
    @BindView(R.id.icon_arrow)
    ImageView iconArrow;
    @BindView(R.id.group_expandable)
    LinearLayout groupExpandable;
    @BindView(R.id.events_details_address_container)
    ViewGroup groupAddress;
    @BindView(R.id.group_time)
    ViewGroup groupTime;
    @BindView(R.id.events_details_share_container)
    ViewGroup groupSharing;
    @BindView(R.id.txt_share_event)
    TextView txtShareEvent;
    @BindView(R.id.btn_add_to_calendar)
    TextView btnAddToCalendar;

    private final PartnerEventsListMvp.IPresenter presenter;

    /**
     * Formats the start date as a two-digit day and a two-digit month separated by a slash, in the
     * default locale, for the compact date label.
     */
    private SimpleDateFormat dateFormatShort;

    private PartnerEventListItem currentItem;

    private PartnerEventListViewHolder(View itemView, PartnerEventsListMvp.IPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        dateFormatShort = new SimpleDateFormat("dd/MM", Locale.getDefault());
        // Fills every @BindView field from the inflated row, so update can only work on a holder
        // built through this constructor.
        ButterKnife.bind(this, itemView);
    }

    static PartnerEventListViewHolder newInstance(Context context, ViewGroup parent, PartnerEventsListMvp.IPresenter presenter) {
        // Inflates with attachToRoot false because the list attaches the row itself; parent is
        // still passed so the layout params come from it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sponsor_event_expandable, parent, false);
        return new PartnerEventListViewHolder(view, presenter);
    }

    @Override
    public void update(final int itemPosition, Object data) {
        if (data instanceof PartnerEventListItem) {
            currentItem = (PartnerEventListItem) data;
            final Event event = currentItem.event().event();

            txtTitle.setText(event.title());

            updateAddress(event);

            // Cleared first so that a recycled row shows no time from an earlier event when this
            // one has no start date.
            txtTime.setText("");

            // When there is no start date, txtDate and the groupTime click listener are cleared.
            if (event.dateStart() != null) {
                // The text has two lines: the date text from formatEventDate, a newline, then the
                // time range from formartEventTime.
                txtTime.setText(formatEventDate(txtTime.getContext(), event.dateStart(), event.dateEnd()));
                txtTime.append("\n");
                txtTime.append(formartEventTime(txtTime.getContext(), event.dateStart(), event.dateEnd()));

                groupTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the address text shown at click time, or an empty string if the
                        // view holds none.
                        presenter.onDateClicked(event, txtAddress.getText() != null
                                ? txtAddress.getText().toString()
                                : "");
                    }
                });

                txtDate.setText(dateFormatShort.format(event.dateStart().getTime()));
            }
            else {
                txtDate.setText("");
                groupTime.setOnClickListener(null);
            }

            // A null programme hides the description instead of leaving an earlier row's text
            // visible.
            final String programDescription = getProgramme(event);
            if (programDescription != null) {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(Html.fromHtml(programDescription));
            }
            else {
                txtDescription.setVisibility(View.GONE);
            }

            // Both read the flags on currentItem, which must already point at this data.
            updateRegisterButton(itemPosition);
            updateSharing(itemPosition);
        }
    }

    /**
     * Builds the street, then the zip code on a new line, then the city, adding a comma only when
     * both zip and city are present; for street S, zip Z and city C the text is "S", newline, "Z,
     * C". The click listener is set only when an address exists.
     */
    private void updateAddress(final Event event) {
        txtAddress.setText("");
        if (event.address() != null) {
            if (!TextUtils.isEmpty(event.address().streetAddress())) {
                txtAddress.append(event.address().streetAddress());
            }

            if (!TextUtils.isEmpty(event.address().zipCode())) {
                txtAddress.append("\n" + event.address().zipCode());

                if (!TextUtils.isEmpty(event.address().cityName())) {
                    txtAddress.append(", ");
                }
            }

            if (!TextUtils.isEmpty(event.address().cityName())) {
                txtAddress.append(event.address().cityName());
            }

            groupAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onAddressClicked(event, txtAddress.getText().toString());
                }
            });
        }
    }

    /**
     * Exactly one of the two buttons is visible. With a register button, the row shows either the
     * details or the register label, each wired to its own presenter call, and the calendar button
     * is hidden; without one, the calendar button takes its place.
     */
    private void updateRegisterButton(final int itemPosition) {
        if(currentItem.hasRegisterButton()) {
            btnSubscribe.setVisibility(View.VISIBLE);
            if (currentItem.isShowRegisterButtonAsDetails()) {
                btnSubscribe.setText(R.string.eventDetail_detailsButton_title);
                btnSubscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onMoreDetailsEventButtonClicked(currentItem, itemPosition);
                    }
                });
            } else {
                btnSubscribe.setText(R.string.eventDetail_registerButton_title);
                btnSubscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.onSubscribeEventButtonClicked(currentItem, itemPosition);
                    }
                });
            }
            btnAddToCalendar.setVisibility(View.GONE);

        } else {
            btnAddToCalendar.setVisibility(View.VISIBLE);
            btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards the chain of accessors before handing the plain Event to the
                    // presenter.
                    if (currentItem != null
                            && currentItem.event() != null
                            && currentItem.event().event() != null
                    ) {
                        presenter.onAddToCalendarButtonClicked(currentItem.event().event());
                    }
                }
            });
            btnSubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the sharing card, with its label and click handler, only when the item's sharing flag
     * is set; otherwise the card is hidden.
     */
    private void updateSharing(final int itemPosition) {
        if(currentItem.isShowSharing()) {
            groupSharing.setVisibility(View.VISIBLE);
            groupSharing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onShareButtonClicked(currentItem, itemPosition);
                }
            });
            txtShareEvent.setText(UIUtils.getLabelWithSmiley(txtShareEvent.getContext(), R.string.eventDetailsScreen_sharingCard_text, R.string.eventDetailsScreen_sharingCard_text_no_smiley));
        } else {
            groupSharing.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when there is no start date. With no end date it returns the start
     * date with its year. When start and end fall on the same calendar day, it returns that single
     * date wrapped in common_date_single; otherwise it returns both dates through FormatUtils in a
     * range string.
     */
    private String formatEventDate(Context context, Date dateStart, Date dateEnd) {
        String dateString = "";

        if ((dateStart != null) && (dateEnd == null)) {
            dateString = DateUtils.formatDateTime(context, dateStart.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

        } else if (dateStart != null) {
            LocalDate localDateStart = new LocalDate(dateStart);
            LocalDate localDateEnd = new LocalDate(dateEnd);

            // Compares calendar days in the default time zone rather than instants, so an event
            // ending later the same day still counts as a single date.
            if (localDateStart.isEqual(localDateEnd)) {
                // On affiche la même date qu'au dessus, du style : 23 juillet 2017
                String singleDate = DateUtils.formatDateTime(context, dateStart.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

                dateString = context.getString(R.string.common_date_single,
                        singleDate);
            } else {
                // On affiche une plage de dates
                dateString = context.getString(R.string.eventDetail_severalDaysWithStartAndEndDate_text,
                        FormatUtils.formatDate(dateStart), FormatUtils.formatDate(dateEnd));
            }
        }

        return dateString;
    }

    /**
     * Returns both times as start, space, hyphen, space, end; only the start time when there is no
     * end; empty when there is no start. Only clock times are shown, since the date comes from
     * formatEventDate.
     */
    private String formartEventTime(Context context, Date dateStart, Date dateEnd) {
        String dateString = "";

        if ((dateStart != null && dateEnd != null)) {
            int flags = DateUtils.FORMAT_SHOW_TIME;
            String startDate = DateUtils.formatDateTime(context, dateStart.getTime(), flags);
            String endDate = DateUtils.formatDateTime(context, dateEnd.getTime(), flags);

            dateString = startDate + " - " + endDate;

        } else if (dateStart != null) {
            int flags = DateUtils.FORMAT_SHOW_TIME;
            String singleDate = DateUtils.formatDateTime(context, dateStart.getTime(), flags);
            dateString = singleDate;
        }

        return dateString;
    }

    /**
     * Parses the event content as HTML, takes the first h4 whose text contains Programme and
     * returns the outer HTML of the next sibling element; for an h4 followed by a paragraph, that
     * is the whole paragraph tag. Returns null when the content, the heading or the following
     * element is missing.
     */
    private String getProgramme(Event event) {
        String programme = null;
        if (event.content() != null) {
            Document contentHtml = Jsoup.parse(event.content());

            Element headingElement = contentHtml.select("h4:contains(Programme)").first();
            if (headingElement != null) {
                Node programmeContent = headingElement.nextElementSibling();

                if (programmeContent != null) {
                    programme = programmeContent.toString();
                }
            }
        }
        return programme;
    }
}
