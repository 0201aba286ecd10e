/*
 * Converts a domain Post into the network ApiPost entity. Scalar fields are copied straight
 * across. Media and parent links go through a ListMapper wrapping ApiChildInverseMapper, and the
 * content type becomes its API string. The quiz-result display settings are copied only when the
 * post has quizzes with dimensions, so the private helper depends on that check in map.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.Post;

public class ApiPostInverseMapper implements Mapper<Post, ApiPost> {

    @Override
    public ApiPost map(Post input) {
        if (input == null) return null;

        final ApiPost post = new ApiPost();

        post.id = input.id();
        post.name = input.name();
        post.title = input.title();
        post.content = input.content();
        post.excerpt = input.excerpt();
        post.textToSpeech = input.textToSpeech();

        // One ListMapper instance serves both child lists, since media and parent links share the
        // ContentChild to ApiChild conversion.
        final ListMapper<ContentChild, ApiChild> apiChildListMapper = new ListMapper<>(new ApiChildInverseMapper());
        post.medias = apiChildListMapper.map(input.mediaList());
        // Linked parents are sent in the categories field.
        post.categories = apiChildListMapper.map(input.linkedParentsList());
        // When there is no content type, post.contentType is left unset rather than set to an
        // empty string.
        if (input.contentType() != null) post.contentType = input.contentType().apiValue();
        post.quizzesWithDimensions = input.quizzesWithDimensions();
        // The sphere and analysis-message settings only make sense alongside dimension quizzes, so
        // a post with a null or empty quiz list sends none of them.
        if (post.quizzesWithDimensions != null && !post.quizzesWithDimensions.isEmpty()) {
            // Map properties configured for quiz results display
            mapDimensionTestResultProperties(input, post);
        }
        // displayType is copied whether or not there are dimension quizzes.
        post.displayType = input.dimensionsResultDisplayType();

        return post;
    }

    // ---- Private methods ----
    private void mapDimensionTestResultProperties(Post input, ApiPost apiPost) {
        // Map properties configured for quiz results display
        apiPost.nbBestSpheresDisplay = input.nbBestSpheresDisplay;
        apiPost.nbWorstSpheresDisplay = input.nbWorstSpheresDisplay;
        apiPost.testSpheres = input.testSpheres;
        apiPost.maxAnalysisMessagesDisplay = input.maxAnalysisMessagesDisplay;
        apiPost.testAnalysisMessages = input.testAnalysisMessages;
    }
}
