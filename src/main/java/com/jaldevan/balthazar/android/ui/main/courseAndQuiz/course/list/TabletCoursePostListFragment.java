/*
 * Hosts the chapter list of a course: newInstance puts the category id and the posts into the
 * arguments, onCreate reads the posts back only when both keys are present, and onViewCreated
 * builds the adapter and asks the presenter to load them. The presenter answers with
 * displayPostList, which fills the adapter and, if nothing is selected yet, selects the first
 * post. A chosen chapter reaches onPostChapterSelected, which highlights its row and passes the
 * post on to the hosting activity when it implements CoursePostListFragmentListener.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.bonsplans.R;

import java.util.ArrayList;
import java.util.List;

public class TabletCoursePostListFragment extends MvpFragment<TabletCoursePostListMvp.IPresenter> implements TabletCoursePostListMvp.IView {

    /**
     * Keys carry the full class path to keep them apart from any other keys in the same Bundle.
     */
    private static final String CATEGORY_ID_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.categoryId";
    private static final String POSTS_LIST_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.postLists";

    @BindView(R.id.list_recyclerview)
    RecyclerView recyclerView;

    private Unbinder unbinder;

    private TabletCoursePostListAdapter adapter;
    private CoursePostListFragmentListener mListener;
    private List<Post> postList;

    public static TabletCoursePostListFragment newInstance(Category category, ArrayList<Post> postList) {
        Bundle args = new Bundle();
        // Only the category id is stored; Post is Parcelable, so the list itself travels in the
        // arguments.
        args.putString(CATEGORY_ID_EXTRA_KEY, category.id());
        args.putParcelableArrayList(POSTS_LIST_EXTRA_KEY, postList);
        TabletCoursePostListFragment fragment = new TabletCoursePostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // If either key is missing, postList stays null and the presenter then displays
            // nothing.
            if (args.containsKey(CATEGORY_ID_EXTRA_KEY) && args.containsKey(POSTS_LIST_EXTRA_KEY)) {
                this.postList = args.getParcelableArrayList(POSTS_LIST_EXTRA_KEY);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.jaldevan.balthazar.android.R.layout.fragment_list_only, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is optional; without it, chapter selections still move the highlight but go
        // no further.
        if (getActivity() instanceof TabletCoursePostListFragment.CoursePostListFragmentListener) {
            mListener = (TabletCoursePostListFragment.CoursePostListFragmentListener) getActivity();
        }
        // The adapter must exist before loadCoursePosts, because the presenter calls
        // displayPostList straight away and that uses the adapter.
        setupRecyclerView();
        presenter.loadCoursePosts(this.postList);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound RecyclerView when the view is destroyed; onCreateView binds a fresh
        // one.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected TabletCoursePostListMvp.IPresenter createPresenter() {
        return new TabletCoursePostListPresenter();
    }

    private void setupRecyclerView() {

        adapter = new TabletCoursePostListAdapter(presenter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPostChapterSelected(int position, Post post) {
        adapter.setSelectedPosition(position);
        if (mListener != null) {
            mListener.onPostChapterSelected(post);
        }
    }

    @Override
    public void displayPostList(List<Post> posts) {
        adapter.setItemList(this.postList);

        // A new adapter starts at -1, so each newly created view selects the first post again and
        // tells the listener about it through the presenter.
        if (adapter.getSelectedPosition() == RecyclerView.NO_POSITION) {
            presenter.onPostClicked(0, posts.get(0));
            adapter.setSelectedPosition(0);
        }
    }

    /**
     * Implemented by the hosting activity to receive the post of the chapter chosen in the list.
     */
    public interface CoursePostListFragmentListener {
        public void onPostChapterSelected(Post post);
    }

}
