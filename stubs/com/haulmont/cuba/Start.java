/*
 * Stand-in for the application platform: the start. It logs the user in, starts the Spring context
 * from the project's configuration and the stand-in beans, opens the screen, clicks its buttons by
 * the ids typed on standard input, and closes the screen and stops the application at the end of the
 * input.
 */
package com.haulmont.cuba;

import com.company.rabbitmq.web.screens.Screen;
import com.haulmont.cuba.core.global.Events;
import com.haulmont.cuba.core.global.Metadata;
import com.haulmont.cuba.core.global.UserSessionSource;
import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.core.sys.SecurityContext;
import com.haulmont.cuba.gui.components.Label;
import com.haulmont.cuba.gui.components.TextArea;
import com.haulmont.cuba.gui.executors.BackgroundWorker;
import com.haulmont.cuba.security.app.LoginService;
import com.haulmont.cuba.security.entity.User;
import com.haulmont.cuba.security.global.UserSession;
import com.haulmont.cuba.web.auth.WebAuthConfig;
import com.haulmont.cuba.web.security.events.UserSessionFinishedEvent;
import com.haulmont.cuba.web.security.events.UserSessionStartedEvent;
import com.haulmont.cuba.web.sys.events.WebSessionDestroyedEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.inject.Inject;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ApplicationListenerMethodAdapter;
import org.springframework.context.event.EventListener;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.util.ReflectionUtils;

public class Start {
    public static void main(String[] args) throws IOException {
        Screen screen = open(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!click(screen, line.trim())) {
                System.out.println("buttons: button, button_1, go");
            }
        }
        close(screen);
        System.exit(0);
    }

    /**
     * Logs the user in on this thread, starts the application and opens the screen.
     */
    public static Screen open(String login) {
        UserSession session = new UserSession(new User(login));
        AppContext.setSecurityContext(new SecurityContext(session));

        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        for (Class<?> bean : new Class<?>[]{Events.class, UserSessionSource.class, Metadata.class,
                BackgroundWorker.class, LoginService.class, WebAuthConfig.class}) {
            context.registerBean(bean);
        }
        context.load("com/company/rabbitmq/spring.xml");
        context.refresh();
        AppContext.setApplicationContext(context);

        Screen screen = new Screen();
        ReflectionUtils.doWithFields(Screen.class, field -> {
            Class<?> type = field.getType();
            Object value = type == UserSession.class ? session
                    : type == Label.class ? new Label(field.getName())
                    : type == TextArea.class ? new TextArea(field.getName())
                    : context.getBean(type);
            ReflectionUtils.makeAccessible(field);
            ReflectionUtils.setField(field, screen, value);
        }, field -> field.isAnnotationPresent(Inject.class));
        ReflectionUtils.doWithMethods(Screen.class, method -> context.addApplicationListener(
                new ApplicationListenerMethodAdapter("screen", Screen.class, method) {
                    @Override
                    protected Object getTargetBean() {
                        return screen;
                    }
                }), method -> method.isAnnotationPresent(EventListener.class));
        screen.init(new HashMap<>());

        context.publishEvent(new UserSessionStartedEvent(session));
        AppContext.applicationStarted();
        return screen;
    }

    /**
     * Clicks the button with this id; false when the screen has no such button.
     */
    public static boolean click(Screen screen, String id) {
        switch (id) {
            case "button":
                screen.onButtonClick();
                return true;
            case "button_1":
                screen.onButton_1Click();
                return true;
            case "go":
                screen.onGoClick();
                return true;
            default:
                return false;
        }
    }

    /**
     * Closes the screen, ends the session of this thread and stops the application.
     */
    public static void close(Screen screen) {
        screen.close("close");
        UserSession session = AppContext.getSecurityContext().getSession();
        ConfigurableApplicationContext context = (ConfigurableApplicationContext) AppContext.getApplicationContext();
        context.publishEvent(new UserSessionFinishedEvent(session));
        context.publishEvent(new WebSessionDestroyedEvent(session));
        AppContext.applicationStopped();
        context.close();
    }
}
