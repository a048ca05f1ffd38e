/*
 * Prints each incoming AMQP message body and shows it in the label of the given Screen. The label
 * is set inside a security context built from a system session, which is obtained with the
 * screen's trusted client password.
 */
package com.company.rabbitmq.web.screens;

import com.haulmont.cuba.core.sys.AppContext;
import com.haulmont.cuba.core.sys.SecurityContext;
import com.haulmont.cuba.security.global.LoginException;
import com.haulmont.cuba.security.global.UserSession;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageListener;

class LabelMessageListener implements MessageListener{
    final Screen screen;

    LabelMessageListener(Screen screen) {
        this.screen=screen;
    }

    public void onMessage(Message message) {
        System.out.println("received from queue2 : "+new String(message.getBody()));

        try {
            // A failed system login is rethrown as IllegalStateException, so the label keeps its
            // old value.
            UserSession systemSession = screen.loginService.getSystemSession(screen.config.getTrustedClientPassword());
            AppContext.withSecurityContext(new SecurityContext(systemSession), () -> {

            screen.label.setValue(new String(message.getBody()));

            });
        } catch (LoginException e) {
            throw new IllegalStateException("Unable to login with trusted client password", e);
        }


    }
};
