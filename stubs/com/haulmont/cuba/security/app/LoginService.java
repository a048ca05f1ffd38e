/*
 * Stand-in for the application platform: gives a system session for the configured trusted client
 * password only.
 */
package com.haulmont.cuba.security.app;

import com.haulmont.cuba.security.entity.User;
import com.haulmont.cuba.security.global.LoginException;
import com.haulmont.cuba.security.global.UserSession;
import com.haulmont.cuba.web.auth.WebAuthConfig;

import javax.inject.Inject;

public class LoginService {
    @Inject
    WebAuthConfig config;

    public UserSession getSystemSession(String trustedClientPassword) throws LoginException {
        if (!config.getTrustedClientPassword().equals(trustedClientPassword)) {
            throw new LoginException("Wrong trusted client password");
        }
        return new UserSession(new User("system"));
    }
}
