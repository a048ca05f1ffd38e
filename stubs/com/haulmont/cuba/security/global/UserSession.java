/*
 * Stand-in for the application platform: a logged-in user's session, with an id of its own.
 */
package com.haulmont.cuba.security.global;

import com.haulmont.cuba.security.entity.User;

import java.util.UUID;

public class UserSession {
    private final UUID id = UUID.randomUUID();
    private final User user;

    public UserSession(User user) {
        this.user = user;
    }

    public UUID getId() {
        return id;
    }

    public User getUser() {
        return user;
    }
}
