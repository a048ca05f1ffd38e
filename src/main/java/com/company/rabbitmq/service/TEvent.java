package com.company.rabbitmq.service;

/**
 * Event published by RServiceBean.say and handled by CustomerUserCreator.
 */
public class TEvent {
    /**
     * Package-private; code outside this package reads it through getS.
     */
    String s;

    public TEvent(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }
}
