/*
 * Stand-in for the application platform: the trusted client password, made anew for each start.
 */
package com.haulmont.cuba.web.auth;

import java.util.UUID;

public class WebAuthConfig {
    /**
     * Random for each start in this stub; the platform takes it from the application's
     * configuration.
     */
    private final String trustedClientPassword = UUID.randomUUID().toString();

    public String getTrustedClientPassword() {
        return trustedClientPassword;
    }
}
