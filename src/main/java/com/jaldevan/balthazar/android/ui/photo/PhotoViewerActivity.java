package com.jaldevan.balthazar.android.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.squareup.picasso.Picasso;

/**
 * One picture of the content (a course, question or ranking image), alone on a black page.
 */
public class PhotoViewerActivity extends BaseFragmentActivity {

    private static final String EXTRA_IMAGE_URL = "com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity.imageUrl";

    public static void start(Context context, String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_photo_viewer);
        findViewById(R.id.btn_close).setOnClickListener(v -> supportFinishAfterTransition());
        ImageView imageView = findViewById(R.id.image);
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        imageView.setContentDescription(imageUrl);
        Picasso.get().load(imageUrl).into(imageView);
    }
}
