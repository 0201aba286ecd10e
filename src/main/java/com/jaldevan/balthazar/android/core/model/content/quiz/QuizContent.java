/*
 * Content type that can be given a parent category after it is built.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;

public interface QuizContent extends Content {
    void setParentCategory(Category parentCategory);
}
