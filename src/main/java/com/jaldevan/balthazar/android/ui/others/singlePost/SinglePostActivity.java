package com.jaldevan.balthazar.android.ui.others.singlePost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;

/**
 * One post on its own page (the terms or privacy text a form field links to): taken from the
 * stored content, or from the server when it isn't there (before sign-in).
 */
public class SinglePostActivity extends BaseFragmentActivity {

    private static final String EXTRA_POST_ID = "com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity.postId";

    public static Intent getSinglePostStartingIntent(Context context, String postId) {
        Intent intent = new Intent(context, SinglePostActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        return intent;
    }

    /**
     * The forms that link here are also shown before sign-in.
     */
    @Override
    public boolean isConnectedActivity() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_single_post);
        setupToolbar("");
        View progressBar = findViewById(R.id.list_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        DatasourceFactory.contentDatasource(this).getPost(getIntent().getStringExtra(EXTRA_POST_ID), post -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (post != null) {
                displayPost(post);
            } else {
                findViewById(R.id.txt_message).setVisibility(View.VISIBLE);
            }
        });
    }

    private void displayPost(Post post) {
        setupToolbar(post.title());
        BalthazarWebView webView = findViewById(R.id.content_web_view);
        webView.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(post.title(), post.content()));
    }
}
