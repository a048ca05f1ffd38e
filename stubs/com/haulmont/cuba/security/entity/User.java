/*
 * Stand-in for the application platform: a user, known by login.
 */
package com.haulmont.cuba.security.entity;

public class User {
    private final String login;

    public User(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
