/*
 * Stand-in for the application platform: hands events to Spring's publisher, which delivers them to
 * the @EventListener methods of the beans and of the open screen.
 */
package com.haulmont.cuba.core.global;

import javax.inject.Inject;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;

public class Events {
    @Inject
    ApplicationEventPublisher publisher;

    public void publish(ApplicationEvent event) {
        publisher.publishEvent(event);
    }
}
