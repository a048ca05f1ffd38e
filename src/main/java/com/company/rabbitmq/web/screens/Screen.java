/*
 * Shows RabbitMQ messages from a per-user queue in a window and acknowledges each one through the
 * application event bus. Go declares the durable direct exchange docflow and the user's queue,
 * then starts a manual-ack consumer. Each delivery goes to setText, which updates the label and
 * text area on the UI thread and publishes a myEvents carrying the delivery tag; onMyEvents then
 * acks that tag on the user's channel. init must run first because setText and onMyEvents use the
 * UI accessor it stores. consumerTag is shared by consumeQueue, which replaces the previous
 * consumer, and by close, which cancels it.
 */
package com.company.rabbitmq.web.screens;

import com.company.rabbitmq.service.RService;
import com.company.rabbitmq.web.rabbit.HH;
import com.company.rabbitmq.web.rabbit.RabbitConfiguration000;
import com.company.rabbitmq.web.rabbit.myEvents;
import com.haulmont.cuba.core.global.Events;
import com.haulmont.cuba.core.global.Metadata;
import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.gui.components.AbstractWindow;
import com.haulmont.cuba.gui.components.Label;
import com.haulmont.cuba.gui.components.TextArea;
import com.haulmont.cuba.gui.executors.BackgroundWorker;
import com.haulmont.cuba.gui.executors.UIAccessor;
import com.haulmont.cuba.security.app.LoginService;
import com.haulmont.cuba.security.global.UserSession;
import com.haulmont.cuba.web.auth.WebAuthConfig;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.amqp.core.MessageListener;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.event.EventListener;

public class Screen extends AbstractWindow {
    @Inject
    UserSession usersession;

    @Inject
    RService rService;

    @Inject
    Events events;

    @Inject
    protected BackgroundWorker backgroundWorker;

    @Inject
    Label label;

    @Inject
    TextArea textArea;

    CachingConnectionFactory connectionFactory=null;
    SimpleMessageListenerContainer container=null;
    MessageListener messageListener=null;

/**
 * Every channel lookup in this screen goes through this bean, keyed by the current user's login,
 * for declare, consume, ack, cancel and abort.
 */
@Inject
RabbitConfiguration000 rabbitConfiguration000;

    @Inject
    protected LoginService loginService;
    @Inject
    protected WebAuthConfig config;

    @Inject
    RabbitConfiguration000 rabbitConfiguration;
    @Inject
    protected Metadata metadata;


    @Override
    public void init(Map<String, Object> params) {
        // Stored here because deliveries and event callbacks run off the UI thread; setText and
        // onMyEvents would fail on a null accessor before init.
        uiAccessor = backgroundWorker.getUIAccessor();
    }
    /**
     * Publishes an event with id 0, so onMyEvents only prints it into the text area and sends no
     * ack.
     */
    public void onButtonClick() {
        rService.say();
        events.publish(new myEvents("*****"));
    }

    @EventListener
    protected void onMyEvents(myEvents event) {
        System.out.println("User is removed "+event.getSource()+" "+event.getId());



        // id 0 marks a locally published event; any other id is a delivery tag to acknowledge
        Long id=event.getId();
        // Without braces the condition governs only the UI update; the channel lookup below runs
        // for every event, including id 0.
        if(id.equals(0l))
        uiAccessor.access(() -> {
            textArea.setValue(event.getSource()+"\n"+textArea.getValue());
        });


        Channel channel =rabbitConfiguration000.getChannel(usersession.getUser().getLogin());

        try {
            // multiple is false, so only this delivery tag is acknowledged and other unacked tags
            // on the channel stay pending; "ack" is printed for id 0 too.
            if(!id.equals(0l))
            channel.basicAck(id, false);
            System.out.println("ack");
        } catch (IOException e) {
            e.printStackTrace();

        }


    }

    UIAccessor uiAccessor;
void setText(Long id,String s) {
    // access queues the block for the UI thread, so the publish happens after the label and text
    // area change; the new text goes on top, so area "a" and message "b" give "b\na".
    uiAccessor.access(() -> {
        System.out.println(this + " label=" + label + " ack");
        System.out.println("label.isVisible()=" + label.isVisible());
        label.setValue(s);
        textArea.setValue(s+"\n"+textArea.getValue());
        events.publish(new myEvents(s,id));
    });
}
    /**
     * Looks up the "hh" bean, runs startHeartbeat and startQueue2Listener synchronously through the
     * UI accessor, and registers stopQueue2Listener to stop that listener when the application stops.
     */
    public void onButton_1Click() {

        System.out.println("HH=="+ AppContext.getAppComponents().get("hh"));
        // The bean is kept in the field hh because the stop listener below reads it when the
        // application stops.
        hh=(HH)AppContext.getApplicationContext().getBean("hh");
        System.out.println("HH=="+ hh);
        UIAccessor uiAccessor = backgroundWorker.getUIAccessor();
        uiAccessor.accessSynchronously(()-> {
            hh.startHeartbeat();
            hh.startQueue2Listener();
        });
        // Each click adds one more listener, so several clicks register several stop callbacks.
        AppContext.addListener(new AppContext.Listener() {
            @Override
            public void applicationStarted() {
                System.out.println("Application is ready");
            }

            @Override
            public void applicationStopped() {
                System.out.println("Application is closing");
                hh.stopQueue2Listener();
            }
        });
    }

    public void onGoClick() {

        // The login is captured for the handler below so it can look up this user's channel
        // without going through the session.
        String login = usersession.getUser().getLogin();
       consumeQueue(usersession.getUser().getLogin());


        // on an uncaught exception the consuming channel of this user is aborted
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.out.println(login+" ATASs=");

                Channel channel =rabbitConfiguration000.getChannel(login);
                try {
                    channel.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void consumeQueue(String login) {

        Channel channel =rabbitConfiguration000.getChannel(login);

        try {
            // For login admin this declares queue_admin, bound with routing key key_queue_admin; a
            // failed declaration is only printed and consumption is still attempted.
            channel.exchangeDeclare("docflow", BuiltinExchangeType.DIRECT, true);
            channel.queueDeclare("queue_"+login, true, false, false, null);
            channel.queueBind("queue_"+login, "docflow", "key_queue_"+login);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // handleDelivery is called on the RabbitMQ client's consumer thread, which is why setText
        // hands the work to the UI accessor.
        DefaultConsumer dc = new DefaultConsumer(channel) {
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,byte[] body) throws IOException
            {
                // The body is decoded with the platform default charset.
                String s = new String(body);
                System.out.println(login+" s="+s+" "+channel.getChannelNumber());
                // the ack is sent later from onMyEvents with this delivery tag
                setText(envelope.getDeliveryTag(),s);
            }
        };

        try {

            // The consumer of an earlier go is cancelled first, so that one consumer is left.
            if (consumerTag != null)
                channel.basicCancel(consumerTag);
            // autoAck is false, so each message stays unacknowledged until onMyEvents acks its
            // delivery tag on this user's channel.
            consumerTag = channel.basicConsume("queue_"+login, false, dc);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the consumer that go started, so that no message comes to the closed screen.
     */
    @Override
    public boolean close(String actionId) {
        try {
            if (consumerTag != null)
                rabbitConfiguration000.getChannel(usersession.getUser().getLogin()).basicCancel(consumerTag);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException from the cancel is printed and the window still closes.
        return super.close(actionId);
    }
    /**
     * Null until the first go; afterwards the server-assigned tag of the latest consumer, read by
     * consumeQueue and close.
     */
    String consumerTag;
    HH hh;
}
