/*
 * Declares an empty class with no fields, methods or annotations.
 */
package com.company.rabbitmq.websoc;

public class WebSocketConfig{
}
