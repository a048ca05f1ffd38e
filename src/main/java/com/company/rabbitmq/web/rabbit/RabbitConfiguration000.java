/*
 * Manages per-user RabbitMQ listeners: listen declares a queue named after the session user's
 * login, binds it to the direct exchange "docflow" and starts a container that republishes each
 * message body as a myEvents. Containers are kept per user session id and stopped by disconnect,
 * which runs again on a repeated listen and when a user session finishes. One lazily built
 * CachingConnectionFactory backs the listeners, the admin and template builders and the cached
 * connection used for per-login channels. postconstr must run before listen, disconnect or
 * getChannel, since it creates the maps they use.
 */
package com.company.rabbitmq.web.rabbit;

import com.haulmont.cuba.core.global.Events;
import com.haulmont.cuba.security.global.UserSession;
import com.haulmont.cuba.web.security.events.UserSessionFinishedEvent;
import com.haulmont.cuba.web.sys.events.WebSessionDestroyedEvent;
import com.rabbitmq.client.Channel;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.Connection;
import org.springframework.amqp.rabbit.connection.ConnectionListener;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.event.EventListener;

public class RabbitConfiguration000 {
    /**
     * Keyed by user session id; as a Hashtable, each put and remove coming from different event
     * threads is synchronized per call.
     */
    Map<UUID, SimpleMessageListenerContainer> listContainer = null;

    @Inject
    Events events;

    @PostConstruct
    public void postconstr(){
        listContainer = new Hashtable<>();
        channels = new Hashtable<>();

        // Calling connectionFactory() here also opens the shared connection con, so the broker
        // must be reachable at startup.
        connectionFactory = connectionFactory();
        connectionFactory.addConnectionListener(new ConnectionListener() {
            @Override
            public void onCreate(Connection connection) {
                System.out.println("Connection");
            }

            @Override
            public void onClose(Connection connection) {
                System.out.println("onClose");
            }
        });
    }

    @PreDestroy
    public void destr(){
        // The listeners are cleared first, then destroy closes the factory's cached connections.
        connectionFactory.clearConnectionListeners();
        connectionFactory.destroy();
    }

    CachingConnectionFactory connectionFactory = null;
    Connection con = null;
    Map<String, Channel> channels;

    public AmqpAdmin amqpAdmin(){
        return new RabbitAdmin(connectionFactory());
    }

    public RabbitTemplate rabbitTemplate(){
        return new RabbitTemplate(connectionFactory());
    }

    /**
     * The broker's address: the system property rabbitmq.host, 192.168.1.201 when it is not set.
     */
    static String host(){
        return System.getProperty("rabbitmq.host", "192.168.1.201");
    }

    /**
     * The broker user and its password: the system properties rabbitmq.username and
     * rabbitmq.password.
     */
    static String username(){
        return System.getProperty("rabbitmq.username");
    }

    static String password(){
        return System.getProperty("rabbitmq.password");
    }

    public CachingConnectionFactory connectionFactory(){
        // Lazy singleton: the first call creates the factory and opens con, and later calls return
        // it unchanged.
        if (null!=connectionFactory){
            return connectionFactory;
        }
        connectionFactory = new CachingConnectionFactory(host());
        connectionFactory.setPassword(password());
        connectionFactory.setUsername(username());

        con = connectionFactory.createConnection();
        return connectionFactory;
    }

    /**
     * A second call for the same session id stops the earlier container before it replaces it.
     */
    public void listen(UserSession userSession){
        System.out.println("_listen userSession.getId()="+userSession.getId());
        disconnect(userSession.getId());
        listContainer.put(userSession.getId(), messageListenerContainer(userSession.getUser().getLogin()));
    }

    public Connection getCon(){
        return con;
    }

    public Channel getChannel(String login){
        // One channel per login, created on the first request and reused afterwards; false makes
        // it non-transactional.
        if (!channels.containsKey(login)) {
            channels.put(login, getCon().createChannel(false));
        }
        return channels.get(login);
    }

    public SimpleMessageListenerContainer messageListenerContainer(String login){

        AmqpAdmin admin = new RabbitAdmin(connectionFactory());

        // Names derive from the login: for login "ann" the queue is queue_ann, bound to docflow
        // with routing key key_queue_ann, so only messages sent with that key reach this user.
        Queue q = new Queue("queue_"+login);
        // With declaration exceptions ignored, RabbitAdmin logs a failed declare, such as a queue
        // that already exists with other arguments, instead of throwing.
        q.setIgnoreDeclarationExceptions(true);
        admin.declareQueue(q);

        DirectExchange exchange = new DirectExchange("docflow");
        exchange.setIgnoreDeclarationExceptions(true);
        admin.declareExchange(exchange);

        admin.declareBinding(BindingBuilder.bind(q).to(exchange).with("key_queue_"+login));

        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer();
        container.setConnectionFactory(connectionFactory());
        container.setQueueNames("queue_"+login);
        container.setMessageListener(new MessageListener() {
            public void onMessage(Message message) {
                System.out.println("c received from queue2 : " + new String(message.getBody()));
                // As in HH's queue2 listener, the body text becomes the source of a myEvents
                // published through Events.
                events.publish(new myEvents(new String(message.getBody())));
            }
        });

        container.start();
        return container;
    }

    void disconnect(UUID key){
        System.out.println(this+" listContainer="+listContainer);
        System.out.println(" disconnect="+key);
        // An unknown id, including the first listen for a session, changes nothing.
        if (listContainer.containsKey(key)){
            // The container is stopped, shut down and destroyed, so it releases its consumers
            // before it is dropped from the map.
            listContainer.get(key).stop();
            listContainer.get(key).shutdown();
            listContainer.get(key).destroy();
            listContainer.remove(key);
        }
        System.out.println(this+" listContainer="+listContainer);
    }

        @org.springframework.context.event.EventListener
        void onUserSessionFinished(UserSessionFinishedEvent event) {
            disconnect(event.getUserSession().getId());
        }

        @org.springframework.context.event.EventListener
        void onWebSessionDestroyed(WebSessionDestroyedEvent event) {
            System.out.println(" !!!! OK WebSessionDestroyedEvent=" + event + "===");
            // Locks the Hashtable itself, the same monitor its own methods use, so no put or
            // remove can run during the iteration, which only logs each container's state.
            synchronized (listContainer) {
                for (Map.Entry<UUID, SimpleMessageListenerContainer> i : listContainer.entrySet()) {
                    System.out.println(i.getKey() + " a=" + i.getValue().isActive() + " r=" + i.getValue().isRunning());
                }
            }
        }
}
