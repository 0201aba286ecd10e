/*
 * Base for datasources that deliver results as events, delegating registration and posting to a
 * subclass-supplied EventBus.
 */
package com.jaldevan.balthazar.android.core.datasources;

import com.jaldevan.balthazar.android.core.datasources.events.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDatasource implements IBusDatasource {

    @Override
    public void register(Object object) {
        // Checked first because EventBus rejects registering the same subscriber twice.
        if(!getEventBus().isRegistered(object)) {
            getEventBus().register(object);
        }
    }

    @Override
    public void unregister(Object object){
        getEventBus().unregister(object);
    }

    public void postEvent(BaseEvent event){
        getEventBus().post(event);
    }

    protected abstract EventBus getEventBus();
}
