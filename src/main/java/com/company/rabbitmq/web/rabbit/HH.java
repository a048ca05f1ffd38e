/*
 * Bridges RabbitMQ and the CUBA event bus: startQueue2Listener builds its own connection from
 * RabbitConfiguration000's broker settings and republishes each queue2 message body as a myEvents,
 * while startHeartbeat publishes a fixed myEvents once a second from a background thread. The
 * single container field is shared between start and stop, so a start must come before a stop. The
 * string list kept in the bean is only appended to and printed.
 */
package com.company.rabbitmq.web.rabbit;

import com.google.common.collect.Lists;
import com.haulmont.cuba.core.global.Events;
import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.core.sys.SecurityContext;
import com.haulmont.cuba.web.security.events.UserSessionFinishedEvent;
import com.haulmont.cuba.web.security.events.UserSessionStartedEvent;
import com.haulmont.cuba.web.sys.events.WebSessionDestroyedEvent;

import java.util.List;

import javax.inject.Inject;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name "hh"; startQueue2Listener and stopQueue2Listener start and stop
 * the queue2 listener.
 */
@Component("hh")
public class HH {
    @Inject
    Events events;

    /**
     * Holds the one live queue2 container; each start replaces it.
     */
    SimpleMessageListenerContainer container = null;

    List<String> strings = null;
    /**
     * strings is created here so add and show never see null.
     */
    public HH(){
        strings = Lists.newArrayList();
    }
    
    public void add(String s){
        strings.add(s);
    }
    
    public void show(){
        System.out.println(strings);
    }

    public void startHeartbeat(){
        // Captured on the calling thread and set on the new one in each loop, because the security
        // context is held per thread and events.publish would otherwise run without it.
        SecurityContext securityContext = AppContext.getSecurityContext();
        Thread r = new Thread(){
            public void run(){
                // The loop has no exit; an interrupt only prints its stack trace and publishing
                // carries on. Each call to startHeartbeat adds another such thread.
                while (true){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AppContext.setSecurityContext(securityContext);
                    System.out.println("11111");
                    events.publish(new myEvents("77-88"));
                }
            }
        }; r.start();
    }

    /**
     * Each call stops the previous container, if any, before it starts a new one.
     */
    public void startQueue2Listener(){
        System.out.println("@PostConstruct "+this);
        CachingConnectionFactory connectionFactory = null;
        if (container != null) stopQueue2Listener();
        container = null;
        MessageListener messageListener = null;

        // A fresh factory per start, separate from the one RabbitConfiguration000 caches; the
        // rabbitmq.* system properties supply host and credentials.
        connectionFactory = new CachingConnectionFactory(RabbitConfiguration000.host());
        connectionFactory.setPassword(RabbitConfiguration000.password());
        connectionFactory.setUsername(RabbitConfiguration000.username());

        container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        container.setQueueNames("queue2");
        messageListener = new MessageListener() {
            public void onMessage(Message message) {

                System.out.println("received from queue2 : " + new String(message.getBody()));
                // The body bytes are decoded with the platform default charset and become the
                // event's source string.
                events.publish(new myEvents(new String(message.getBody())));
            }
        };
        container.setMessageListener(messageListener);
        container.start();
    }

    /**
     * Throws NullPointerException if startQueue2Listener was never called, since container stays
     * null.
     */
    public void stopQueue2Listener(){
        System.out.println("@PreDestroy "+this);
        container.stop();
        container.shutdown();
    }

    @org.springframework.context.event.EventListener
    void onUserSessionStarted(UserSessionStartedEvent event) {
    }

    @org.springframework.context.event.EventListener
    void onUserSessionFinished(UserSessionFinishedEvent event) {
    }

    @org.springframework.context.event.EventListener
    void onWebSessionDestroyed(WebSessionDestroyedEvent event) {
        // Only logs; the end of the session does not stop the queue2 container.
        System.out.println(this+" !!!! OK WebSessionDestroyedEvent="+event);
    }
}
