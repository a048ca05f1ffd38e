/*
 * Application event whose source is always a String and which carries a Long id that stays 0
 * unless the two-argument constructor supplies one; as a UiEvent, CUBA's Events delivers it to UI
 * screens.
 */
package com.company.rabbitmq.web.rabbit;

import com.haulmont.cuba.gui.events.UiEvent;

import org.springframework.context.ApplicationEvent;

public class myEvents extends ApplicationEvent implements UiEvent {
        private static final long serialVersionUID = 1L;
        Long id;

        public myEvents(String u) {
            super(u);
            id = 0L;
        }

        public myEvents(String u, Long id) {
            super(u);
            this.id = id;
        }

    public Long getId() {
            return id;
        }
        @Override
        public String getSource() {
            return (String) super.getSource();
        }

    }
