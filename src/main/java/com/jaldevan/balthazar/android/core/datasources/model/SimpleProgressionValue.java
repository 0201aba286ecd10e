package com.jaldevan.balthazar.android.core.datasources.model;

/**
 * Plain, mutable ProgressionValue: one id plus a key/value pair of a progression, as flattened by
 * ProgressionMapperUtils before it goes to the API or the database.
 */
public class SimpleProgressionValue implements ProgressionValue {

    /**
     * All three start null; setters take any value, null included, and equality stays by identity.
     */
    private String id;
    private String key;
    private String value;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
