/*
 * Contract for the chapter list: the presenter pushes the post list and a chosen chapter to the
 * view, and the view forwards the load request and chapter clicks to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list;

import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface TabletCoursePostListMvp {
    public interface IView extends Mvp.IView {
        void displayPostList(List<Post> chapters);

        void onPostChapterSelected(int position, Post chapterSelected);
    }

    public interface IPresenter extends Mvp.IPresenter<IView> {
        void loadCoursePosts(List<Post> postList);

        void onPostClicked(int position, Post post);
    }
}
