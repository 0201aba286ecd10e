/*
 * Header row of a favorites section, showing a title and an arrow; the arrow's rotation and the
 * row background reflect whether the section is expanded. Views are looked up through ButterKnife
 * in the constructor, so newInstance must inflate a layout that contains both ids.
 */
package com.jaldevan.balthazar.android.ui.main.selection.favorites;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

public class MyFavoriteItemHeaderViewHolder extends BaseListViewHolder<Object> {

    @BindView(R.id.icon_arrow)
    ImageView imgArrow;
    @BindView(com.jaldevan.bonsplans.R.id.txt_title)
    TextView txtTitle;

    static MyFavoriteItemHeaderViewHolder newInstance(Context context, ViewGroup parent, boolean expanded) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_chapter_list_section_header, parent, false);
        return new MyFavoriteItemHeaderViewHolder(view, expanded);
    }

    private MyFavoriteItemHeaderViewHolder(View itemView, boolean expanded) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Expanded rotates the arrow from 180 to 0 degrees and uses a top-rounded background, so the
     * rows below close the card. Collapsed rotates from 0 to 180 degrees and uses a fully rounded
     * card. The section passes animated as false when it reapplies the state on rebind, and in
     * that case the animator's duration is set to 0.
     */
    void displayAsExpanded(boolean expanded, boolean animated) {
        if (expanded) {
            int fromRotation = 180;
            int toRotation = 0;

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imgArrow, "rotation", fromRotation, toRotation);
            objectAnimator.start();

            if (!animated) {
                objectAnimator.setDuration(0);
            }

            itemView.setBackgroundResource(R.drawable.border_top_radius_pale_grey);
        }
        else {
            int fromRotation = 0;
            int toRotation = 180;

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imgArrow, "rotation", fromRotation, toRotation);
            objectAnimator.start();

            if (!animated) {
                objectAnimator.setDuration(0);
            }

            itemView.setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp);
        }
    }

    @Override
    public void update(int position, Object item) {
        // Only String items set the title; any other item leaves the previous text in place.
        if(item instanceof String){
            txtTitle.setText(item.toString());
        }
    }
}
