/*
 * A view holder for one row of the text-to-speech playlist: it shows the category title and the
 * parent discipline icon, and a play/stop button whose drawable level it toggles. Taps go to the
 * presenter as playTrack or stopTrack, and the remove button goes to removePodcast. While the row
 * is attached to a window, the holder listens on the default EventBus for TTS ready, stop and
 * playback events. It uses those events to correct the button for the row whose category id
 * matches. update must run before clicks do anything, because it sets the model that both the
 * click and event handlers check.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.utils.BitmapUtils;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drawable level 0 on the playback button is the idle state, and 1 is the playing state; click
 * handling and event handling both read or write that level.
 */
public class MyPlaylistItemViewHolder
        extends BaseListViewHolder<MyPlaylistItem>
        implements View.OnClickListener {

    @BindView(R.id.play_list_title)
    TextView titleView;

    @BindView(R.id.play_list_playback_button)
    ImageView playbackButtonView;

    @BindView(R.id.item_home_favorite_discipline_icon_imageview)
    ImageView disciplineIconImageView;

    @BindDimen(R.dimen.discipline_icon_size)
    int iconSize;

    @BindView(R.id.remove_button) ImageView iconRemove;

    /**
     * This is the category bound by the last update call; it stays null until the first bind, so
     * click and event handlers do nothing before then.
     */
    private Category model;

    private final MyPlaylistMvp.IPresenter presenter;

    /**
     * The layout is inflated with attachToRoot false, so parent only supplies layout params and
     * the RecyclerView adds the view itself.
     */
    static MyPlaylistItemViewHolder newInstance(Context context,
                                                ViewGroup parent,
                                                MyPlaylistMvp.IPresenter presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
        return new MyPlaylistItemViewHolder(view, presenter);
    }

    private MyPlaylistItemViewHolder(View view,
                                     MyPlaylistMvp.IPresenter presenter) {
        super(view);

        this.presenter = presenter;
        // Views must be bound before any listener can fire, since onClick and the event handlers
        // use the bound fields.
        ButterKnife.bind(this, view);

        view.setOnClickListener(this);
        // Tying EventBus registration to attach and detach means only rows currently on screen get
        // TTS events, and a recycled detached holder does not keep a registration alive.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(MyPlaylistItemViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(MyPlaylistItemViewHolder.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (model != null) {
            // start or stop tts playback
            if (playbackButtonView.getDrawable().getLevel() == 0) {
                presenter.playTrack(model);
                playbackButtonView.setImageLevel(1);
            } else {
                playbackButtonView.setImageLevel(0);
                presenter.stopTrack();
            }
        }
    }

    @Override
    public void update(int position, final MyPlaylistItem item) {
        TextToSpeechHelper textToSpeechHelper = TextToSpeechHelper.getInstance(itemView.getContext());

        model = item.category();
        titleView.setText(model.title());
        // When the TTS engine is not ready, the button is hidden and the row is not clickable;
        // onReadyEvent turns both back on once it is ready.
        playbackButtonView.setVisibility(textToSpeechHelper.isReady() ? View.VISIBLE : View.INVISIBLE);
        itemView.setClickable(textToSpeechHelper.isReady());
        updateDiscipleIcon(item.parentCategory());

        // Recycled rows keep their old level, so the level is reset from the helper's current
        // track id on every bind: the matching row shows 1 and all others show 0.
        if (TextUtils.equals(model.id(), textToSpeechHelper.getCurrentTrackId())) {
            playbackButtonView.setImageLevel(1);
        } else {
            playbackButtonView.setImageLevel(0);
        }

        UIUtils.increaseTouchArea(iconRemove, itemView, 18, 18);
        // The listener is replaced on every bind so it captures the current item, and
        // getAdapterPosition is read at click time so earlier removals that shift rows are taken
        // into account.
        iconRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removePodcast(getAdapterPosition(), item.podcast());
            }
        });
    }

    /**
     * bitmap stays null when there is no parent, no icon or no file on disk. Setting null clears
     * the icon a recycled row may still show.
     */
    private void updateDiscipleIcon(@Nullable CategoryWithIcon parentCategory) {
        Bitmap bitmap = null;
        if (parentCategory != null) {
            MediaWithFile mediaFile = parentCategory.icon();
            File file = mediaFile != null ? mediaFile.mediaFile() : null;
            if (file != null && file.exists()) {
                // The file is decoded to a square iconSize by iconSize bitmap, using the size in
                // pixels from the discipline_icon_size dimension.
                bitmap = BitmapUtils.readBitmapFromFile(file, iconSize, iconSize);
            }
        }

        disciplineIconImageView.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadyEvent(TTSReadyEvent event) {
        playbackButtonView.setVisibility(View.VISIBLE);
        itemView.setClickable(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(TTSStopEvent event) {
        // A stop event only resets the row whose category id equals the event id; other rows keep
        // their level.
        if (model != null && TextUtils.equals(event.id, model.id())) {
            playbackButtonView.setImageLevel(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(TTSPlaybackEvent event) {
        if (model != null && TextUtils.equals(model.id(), event.id)) {
            // Type 1 shows level 1, types 2 and 3 both show level 0, and any other value leaves
            // the button unchanged.
            switch (event.playbackType) {
                case 1:
                    playbackButtonView.setImageLevel(1);
                    break;
                case 2:
                    playbackButtonView.setImageLevel(0);
                    break;
                case 3:
                    playbackButtonView.setImageLevel(0);
                    break;

            }
        }
    }
}
