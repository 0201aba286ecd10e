/*
 * Stateless presenter for the chapter list: it shows a list only when it is non-null and
 * non-empty, and sends a clicked post straight back to the view as the selected chapter, doing
 * nothing if no view is attached.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list;

import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.List;

public class TabletCoursePostListPresenter extends BasePresenter<TabletCoursePostListMvp.IView> implements TabletCoursePostListMvp.IPresenter {

    @Override
    public void onPostClicked(int position, Post post) {
        if (view != null) {
            view.onPostChapterSelected(position, post);
        }
    }

    @Override
    public void loadCoursePosts(List<Post> postList) {
        // An empty list never reaches displayPostList, which reads the first post of the list.
        if (postList != null && !postList.isEmpty()) {
            view.displayPostList(postList);
        }
    }

}
