/*
 * Stand-in for the application platform: the running Spring context, a security context per thread
 * (a new thread starts without one), and the listeners that the start calls when the application
 * starts and stops.
 */
package com.haulmont.cuba.core.sys;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;

public class AppContext {
    public interface Listener {
        void applicationStarted();

        void applicationStopped();
    }

    private static final ThreadLocal<SecurityContext> securityContext = new ThreadLocal<>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static ApplicationContext applicationContext;

    public static SecurityContext getSecurityContext() {
        return securityContext.get();
    }

    public static void setSecurityContext(SecurityContext context) {
        securityContext.set(context);
    }

    /**
     * Runs the body under the given security context, then puts the former one back.
     */
    public static void withSecurityContext(SecurityContext context, Runnable body) {
        SecurityContext former = getSecurityContext();
        setSecurityContext(context);
        try {
            body.run();
        } finally {
            setSecurityContext(former);
        }
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * The installed app components by name; none are installed here.
     */
    public static Map<String, Object> getAppComponents() {
        return Collections.emptyMap();
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void applicationStarted() {
        listeners.forEach(Listener::applicationStarted);
    }

    public static void applicationStopped() {
        listeners.forEach(Listener::applicationStopped);
    }
}
