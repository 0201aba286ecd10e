/*
 * Rebuilds a domain content child from its storage row, the reverse of DBChildInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentChild;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class DBChildMapper implements Mapper<DBContentChild, ContentChild> {

    @Override
    public ContentChild map(DBContentChild item) {
        // Rows without a usable id give null instead of a child, and the stored type string is
        // turned back into a type through fromApiValue.
        if (item == null || TextUtils.isEmpty(item.id)) {
            return null;
        }
        return ContentChild.create(item.id, ContentChildType.fromApiValue(item.type));
    }
}
