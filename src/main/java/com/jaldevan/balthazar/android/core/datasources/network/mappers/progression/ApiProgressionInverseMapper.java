/*
 * Flattens one domain progression into network rows, one for each key and value pair. The content,
 * context, content type and parent are first turned into id and api-value strings.
 * ProgressionMapperUtils then splits the progression into id, key and value triples, and
 * createApiProgression copies the shared identifiers and app id onto a new entity for each triple.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.utils.ProgressionMapperUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiProgressionInverseMapper implements Mapper<Progression, List<ApiProgression>> {
    @Override
    public List<ApiProgression> map(Progression inputObject) {
        // Null input returns null, but a progression that yields no values returns an empty list.
        if (inputObject == null) {
            return null;
        }

        String contentId = null;
        String contentModel = null;
        ContentChild contentChild = inputObject.content();
        // A child with no type still contributes its id and only its model string stays null; the
        // context and parent below follow the same rule.
        if (contentChild != null) {
            contentId = contentChild.id();
            if (contentChild.type() != null) {
                contentModel = contentChild.type().apiValue();
            }
        }

        String contextId = null;
        String contextModel = null;
        ContentChild contextChild = inputObject.context();
        if (contextChild != null) {
            contextId = contextChild.id();
            if (contextChild.type() != null) {
                contextModel = contextChild.type().apiValue();
            }
        }

        // Sent apart from the content's model because ApiProgressionMapper reads both: a chapter
        // content type on a category content selects its chapter check path.
        ContentType contentType = inputObject.contentType();
        String contentTypeApi = null;
        if (contentType != null) {
            contentTypeApi = contentType.apiValue();
        }

        String parentId = null;
        String parentModel = null;
        ContentChild parentChild = inputObject.parent();
        if (parentChild != null) {
            parentId = parentChild.id();
            if (parentChild.type() != null) {
                parentModel = parentChild.type().apiValue();
            }
        }

        List<ApiProgression> outputApiProgressionList = new ArrayList<>();
        List<SimpleProgressionValue> simpleProgressionValueList =
                ProgressionMapperUtils.createSimpleProgressionValueList(inputObject);
        // A null list from the utility is handled like an empty one.
        if (simpleProgressionValueList != null) {
            int progressionsCount = simpleProgressionValueList.size();
            for (int i = 0 ; i < progressionsCount ; ++i) {
                SimpleProgressionValue simpleProgressionValue = simpleProgressionValueList.get(i);
                // Each value gets its own new entity, so rows never share an object. A progression
                // with two values yields two rows with identical identifiers and different ids,
                // keys and values.
                ApiProgression apiProgression = createApiProgression(contentId,
                        contentModel, contentTypeApi, contextId, contextModel,
                        inputObject.appId(), parentId, parentModel);
                apiProgression.id = simpleProgressionValue.getId();
                apiProgression.key = simpleProgressionValue.getKey();
                apiProgression.value = simpleProgressionValue.getValue();
                outputApiProgressionList.add(apiProgression);
            }
        }
        return outputApiProgressionList;
    }

    /**
     * Copies the shared identifier fields onto a new entity, leaving id, key and value for the
     * caller to fill.
     */
    @NonNull
    private ApiProgression createApiProgression(String contentId, String contentModel,
                                                String contentType, String contextId,
                                                String contextModel, String appId,
                                                String parentId, String parentModel) {
        ApiProgression apiProgression = new ApiProgression();
        apiProgression.contentId = contentId;
        apiProgression.contentModel = contentModel;
        apiProgression.contentType = contentType;
        apiProgression.contextId = contextId;
        apiProgression.contextModel = contextModel;
        apiProgression.appId = appId;
        apiProgression.parentId = parentId;
        apiProgression.parentModel = parentModel;
        return apiProgression;
    }
}
