package com.jaldevan.balthazar.android.core.datasources;

/**
 * A Datasource is regrouping various bus (Post, Event…) or call relative to an entity (User, Group ...)
 */
public interface IDatasource {

}
