/*
 * Converts a domain content child into its storage row, the reverse of DBChildMapper: the id is
 * copied as is and the type is stored as its API value string.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentChild;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;

public class DBChildInverseMapper implements Mapper<ContentChild, DBContentChild> {

    @Override
    public DBContentChild map(ContentChild item) {
        if (item == null) {
            return null;
        }
        DBContentChild dbContentChild = new DBContentChild();
        dbContentChild.id = item.id();
        ContentChildType contentChildType = item.type();
        // A missing type leaves the stored type null rather than failing, and DBChildMapper later
        // hands that null to fromApiValue.
        if (contentChildType != null) {
            dbContentChild.type = contentChildType.apiValue();
        }
        return dbContentChild;
    }
}
