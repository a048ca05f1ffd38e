/*
 * Stand-in for the application platform: published by the start when the web session ends.
 */
package com.haulmont.cuba.web.sys.events;

import org.springframework.context.ApplicationEvent;

public class WebSessionDestroyedEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    public WebSessionDestroyedEvent(Object source) {
        super(source);
    }
}
