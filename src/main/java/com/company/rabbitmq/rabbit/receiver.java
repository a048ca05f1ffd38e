/*
 * Begins and then ends a CUBA Authentication block on each call to receive, without reading the
 * message.
 */
package com.company.rabbitmq.rabbit;

import com.haulmont.cuba.security.app.Authentication;

import javax.inject.Inject;

import org.springframework.amqp.core.Message;

public class receiver {
    @Inject
    Authentication authentication;

    void receive(Message s)   {
        authentication.begin();
        authentication.end();
    }
}
