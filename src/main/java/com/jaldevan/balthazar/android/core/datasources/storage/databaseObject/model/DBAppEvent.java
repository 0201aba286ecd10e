/*
 * Defines the stored app event record: plain string columns, a sync flag, and a free-form event
 * data map. DataMapConverter turns that map into a JSON string for storage and back into a map on
 * load.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.util.HashMap;
import java.util.Map;

@Entity
public class DBAppEvent {
    /**
     * The store assigns this id, and 0 marks an object that has not yet been put.
     */
    @Id
    public long objectId;
    public String appId;
    public String appVersion;
    public String libraryBookId;
    public String associatedModel;
    public String member;
    public String contentId;
    public String eventType;
    @Convert(converter = DBAppEvent.DataMapConverter.class, dbType = String.class)
    public Map<String, Object> eventData;
    public String eventDate;
    public boolean isSynced;

    /**
     * Serializes the event data map with Gson, and both directions pass null through as null.
     */
    public static class DataMapConverter implements PropertyConverter<Map, String> {

        @Override
        public Map convertToEntityProperty(String databaseValue) {
            if(databaseValue != null) {
                Gson gson = new Gson();
                Map<String, Object> map = gson.fromJson(databaseValue, new TypeToken<HashMap<String, Object>>() {}.getType());

                // Gson reads every JSON number as Double; restore whole numbers as integral types
                for(Map.Entry<String, Object> entry : map.entrySet()) {
                    if(entry.getValue() instanceof Double) {
                        // A whole number such as 3.0 becomes the Long 3, so an Integer saved as 3
                        // comes back as a Long. A value of 2.5 stays a Double, and 1e20 stays a
                        // Double because it does not fit in a long. Only top-level values are
                        // converted, not numbers inside nested maps or lists.
                        if(((Double) entry.getValue()).doubleValue() == ((Double) entry.getValue()).longValue()) {
                            map.put(entry.getKey(), ((Double) entry.getValue()).longValue());
                        } else if(((Double) entry.getValue()).doubleValue() == ((Double) entry.getValue()).intValue()) {
                            map.put(entry.getKey(), ((Double) entry.getValue()).intValue());
                        }
                    }
                }

                return map;
            }
            return null;
        }

        @Override
        public String convertToDatabaseValue(Map userData) {
            if(userData != null) {
                Gson gson = new Gson();
                return gson.toJson(userData);
            }

            return null;
        }
    }
}
