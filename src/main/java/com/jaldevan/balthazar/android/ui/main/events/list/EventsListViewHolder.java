/*
 * Shows one event row with its start time, title and logo, and reports a tap on the row to the
 * presenter. newInstance inflates the row layout, and the constructor binds its views and
 * registers the click listener. update must run before a tap so that the tapped event is known.
 */
package com.jaldevan.balthazar.android.ui.main.events.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.utils.FormatUtils;

import java.io.File;

class EventsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.item_events_list_event_time_textview)
    TextView timeTextView;
    @BindView(R.id.item_events_list_event_title_textview)
    TextView titleTextView;
    @BindView(R.id.item_events_list_event_logo_imageview)
    ImageView logoImageView;

    private final EventsListMvp.IPresenter presenter;

    /**
     * Last event passed to update and the one onClick reports; null until update runs.
     */
    private EventWithLogo currentItem;

    private EventsListViewHolder(View itemView, EventsListMvp.IPresenter presenter) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.presenter = presenter;

        itemView.setOnClickListener(this);
    }


    static EventsListViewHolder newInstance(Context context, ViewGroup parent, EventsListMvp.IPresenter presenter) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout params take effect.
        View view = layoutInflater.inflate(R.layout.item_events_list, parent, false);
        return new EventsListViewHolder(view, presenter);
    }


    public void update(int position, EventWithLogo eventWithLogo) {
        this.currentItem = eventWithLogo;

        Event event = eventWithLogo.event();

        // All-day events show no time and the time view collapses; the text is also cleared
        // because a recycled row keeps its previous content.
        if (!event.entireDays()) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(FormatUtils.formatTime(event.dateStart()));
        }
        else {
            // we hide textView if we want an entire day event (no hour)
            timeTextView.setText("");
            timeTextView.setVisibility(View.GONE);
        }

        titleTextView.setText(event.title());

        // Stays null when there is no logo or its file is missing, which clears any image left
        // from a recycled row.
        Bitmap logoBitmap = null;
        MediaWithFile eventLogo = eventWithLogo.logo();
        if(eventLogo != null) {
            File logoFile = eventLogo.mediaFile();
            if(logoFile != null && logoFile.exists()) {
                // Decodes the image at the ImageView's current width and height.
                logoBitmap = BitmapUtils.readBitmapFromFile(logoFile, logoImageView.getWidth(), logoImageView.getHeight());
            }
        }
        logoImageView.setImageBitmap(logoBitmap);
    }


    @Override
    public void onClick(View v) {
        presenter.onEventClicked(currentItem);
    }
}
