package com.jaldevan.balthazar.android.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.search.SearchManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.events.details.EventActivity;
import com.jaldevan.balthazar.android.ui.main.partners.details.PartnersDetailsSingleActivity;
import com.jaldevan.balthazar.android.utils.IntentUtils;

import java.util.List;

/**
 * The search screen (Algolia through SearchManager): a query field in the toolbar and the results
 * by content type. Offered only where FlavorUtils.isSearchEnabled() is true.
 */
public class SearchActivity extends BaseMvpActivity<SearchMvp.IPresenter> implements SearchMvp.IView {

    private SearchAdapter adapter;
    private RecyclerView recyclerView;
    private View progressBar;
    private TextView txtMessage;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected SearchMvp.IPresenter createPresenter() {
        Context context = getApplicationContext();
        return new SearchPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.loginDatasource(context),
                DatasourceFactory.analyticsManager(context), SharedPreferencesUtils.getInstance(context));
    }

    @Override
    protected boolean isConnectedActivity() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.list_recyclerview);
        progressBar = findViewById(R.id.list_progressbar);
        txtMessage = findViewById(R.id.txt_message);
        adapter = new SearchAdapter(presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        EditText searchField = findViewById(R.id.search_edittext);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void displayEmptyResultView() {
        showMessage(R.string.searchScreen_noResult_text);
    }

    @Override
    public void displayErrorResultView() {
        showMessage(R.string.common_errorView_title_text);
    }

    @Override
    public void displayErrorView() {
        showMessage(R.string.common_errorView_title_text);
    }

    private void showMessage(int messageResId) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        txtMessage.setText(messageResId);
        txtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayContentList() {
        progressBar.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentList() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayProgressBar() {
        txtMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchDataRetrieved(List<Object> list) {
        adapter.setItemList(list);
    }

    @Override
    public void startCourseActivity(String postId) {
        startActivity(IntentUtils.createUrlIntent(getAppsflyerDeeplink(this, SharingType.COURSE, postId)));
    }

    @Override
    public void startQuizActivity(String quizId) {
        IContentDatasource contentDatasource = DatasourceFactory.contentDatasource(this);
        Quiz quiz = contentDatasource.getQuiz(quizId);
        Category chapter = contentDatasource.getParentChapter(quiz);
        if (chapter != null) {
            startActivity(QuizActivity.getQuizStartingIntent(this, chapter));
        }
    }

    @Override
    public void startSponsorActivity(String sponsorId) {
        PartnersDetailsSingleActivity.start(this, sponsorId, SponsorLeadEngagmentType.SPONSOR);
    }

    @Override
    public void startEventActivity(String eventId) {
        EventWithLogo event = DatasourceFactory.contentDatasource(this).getEvent(eventId);
        if (event != null) {
            startActivity(EventActivity.getEventStartingIntent(this, event.event()));
        }
    }

    @Override
    public void startCategoryActivity(ContentType contentType) {
        startActivity(MainActivity.getHomeStartingIntentToTab(this, contentType));
    }

    /**
     * Section titles (SearchItemHeader) and result rows (SearchItem).
     */
    private static class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        private final SearchMvp.IPresenter presenter;
        private List<Object> items;

        SearchAdapter(SearchMvp.IPresenter presenter) {
            this.presenter = presenter;
        }

        void setItemList(List<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof SearchItemHeader ? TYPE_HEADER : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_header, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return SearchItemViewHolder.newInstance(parent.getContext(), parent, presenter);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = items.get(position);
            if (item instanceof SearchItemHeader) {
                SearchManager.ALLOWED_CONTENT_TYPE contentType = ((SearchItemHeader) item).contentType();
                ((TextView) holder.itemView).setText(contentType == SearchManager.ALLOWED_CONTENT_TYPE.COURSE
                        ? R.string.searchScreen_section_courses_text : R.string.searchScreen_section_exercises_text);
            } else {
                ((SearchItemViewHolder) holder).update(position, item);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
