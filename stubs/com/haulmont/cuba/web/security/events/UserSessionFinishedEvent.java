/*
 * Stand-in for the application platform: published by the start for a user session.
 */
package com.haulmont.cuba.web.security.events;

import com.haulmont.cuba.security.global.UserSession;

import org.springframework.context.ApplicationEvent;

public class UserSessionFinishedEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    public UserSessionFinishedEvent(UserSession session) {
        super(session);
    }

    public UserSession getUserSession() {
        return (UserSession) getSource();
    }
}
