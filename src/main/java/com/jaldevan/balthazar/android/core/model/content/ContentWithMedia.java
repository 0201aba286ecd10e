/*
 * Content that also exposes a list of references to its attached media.
 */
package com.jaldevan.balthazar.android.core.model.content;

import java.util.List;

public interface ContentWithMedia extends Content {

    List<ContentChild> mediaList();
}
