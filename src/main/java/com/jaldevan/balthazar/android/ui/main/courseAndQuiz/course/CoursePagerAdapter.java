package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per post of a category, titled by its position ("Partie 1", "Partie 2"...).
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final boolean isBristolMode;
    private Category category;
    private List<Post> postList = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fm, Context context, boolean isBristolMode) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.isBristolMode = isBristolMode;
    }

    public void setCourseList(Category category, List<Post> postList) {
        this.category = category;
        this.postList = postList != null ? postList : new ArrayList<>();
        notifyDataSetChanged();
    }

    public Post getPost(int position) {
        return position >= 0 && position < postList.size() ? postList.get(position) : null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return SingleCourseFragment.newInstance(category, postList.get(position), true, isBristolMode);
    }

    @Override
    public int getCount() {
        return category == null ? 0 : postList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.courseAndQuiz_courseScreen_chapter_tab_text, String.valueOf(position + 1));
    }
}
