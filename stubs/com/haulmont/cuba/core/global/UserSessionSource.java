/*
 * Stand-in for the application platform: the session of the current thread's security context.
 */
package com.haulmont.cuba.core.global;

import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.security.global.UserSession;

public class UserSessionSource {
    public UserSession getUserSession() {
        return AppContext.getSecurityContext().getSession();
    }
}
