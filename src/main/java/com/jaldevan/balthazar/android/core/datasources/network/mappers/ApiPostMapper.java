/*
 * Builds a domain Post from the network ApiPost entity. The medias, linksToItem and categories
 * lists each go through a ListMapper wrapping ApiChildMapper, and the content type is resolved
 * from its API string. The results go to Post.create. The quiz-result display settings are set on
 * the created Post afterwards, and only when quizzesWithDimensions is non-empty. So the helper
 * writes to public fields of a Post that already exists.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;

import java.util.List;

public class ApiPostMapper implements Mapper<ApiPost, Post> {

    static final String CORRECTION_PAYLOAD_SCHEMA = "corrige";

    @Override
    public Post map(ApiPost input) {
        if (input == null) return null;

        // A single ListMapper converts all three child lists, and the order of the lists is kept
        // from the payload.
        final ListMapper<ApiChild, ContentChild> apiChildListMapper = new ListMapper<>(new ApiChildMapper());
        final List<ContentChild> postMedias = apiChildListMapper.map(input.medias);
        final List<ContentChild> postLinkedItems = apiChildListMapper.map(input.linksToItem);
        final List<ContentChild> postCategories = apiChildListMapper.map(input.categories);

        final Post post = Post.create(input.id,
                input.name,
                input.title,
                input.content,
                input.excerpt,
                ContentType.fromApiValue(input.contentType),
                null,
                postMedias,
                postLinkedItems,
                postCategories,
                input.textToSpeech,
                input.quizzesWithDimensions,
                input.displayType);

        // This must run after Post.create, because it writes directly into the fields of the
        // returned Post. A null or empty quiz list leaves those fields untouched.
        if (input.quizzesWithDimensions != null && !input.quizzesWithDimensions.isEmpty()) {
            // Map properties configured for quiz results display
            mapDimensionTestResultProperties(post, input);
        }

        return post;
    }

    // ---- Private methods ----
    private void mapDimensionTestResultProperties(Post post, ApiPost input) {
        // Map properties configured for quiz results display
        post.nbBestSpheresDisplay = input.nbBestSpheresDisplay;
        // The worst-sphere count is copied like the best-sphere count, with no default applied to
        // either.
        post.nbWorstSpheresDisplay = input.nbWorstSpheresDisplay;
        post.testSpheres = input.testSpheres;
        post.maxAnalysisMessagesDisplay = input.maxAnalysisMessagesDisplay;
        post.testAnalysisMessages = input.testAnalysisMessages;
    }
}
