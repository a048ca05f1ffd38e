/*
 * Stand-in for the application platform: the user session that a thread works under.
 */
package com.haulmont.cuba.core.sys;

import com.haulmont.cuba.security.global.UserSession;

public class SecurityContext {
    private final UserSession session;

    public SecurityContext(UserSession session) {
        this.session = session;
    }

    public UserSession getSession() {
        return session;
    }
}
