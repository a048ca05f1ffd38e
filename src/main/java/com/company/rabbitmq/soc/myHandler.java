/*
 * Declares an empty public class with no fields or methods.
 */
package com.company.rabbitmq.soc;

public class myHandler {
}
