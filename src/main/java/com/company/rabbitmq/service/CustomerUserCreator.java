/*
 * Spring component that prints the string of each TEvent it is notified of, on a separate thread
 * through @Async when async execution is enabled, and prints marker text when it is set up.
 */
package com.company.rabbitmq.service;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CustomerUserCreator {
    @Async
    @EventListener
    void handleCustomerCreated(TEvent event) {
        System.out.println(" handleCustomerCreated="+event.getS());
    }

    @PostConstruct
    void pc(){
        System.out.println("123456789\n123456789\n123456789\n");
    }

    @Autowired
    void aw(){
        System.out.println("@Autowired \n@Autowired \n@Autowired \n");
    }
}
