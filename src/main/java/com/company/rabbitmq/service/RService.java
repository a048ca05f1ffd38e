/*
 * Service contract registered under NAME, exposing five test calls that echo strings or build Obj
 * lists, some as base64 JSON.
 */
package com.company.rabbitmq.service;

import java.util.List;

import org.springframework.web.bind.annotation.RequestBody;

public interface RService {
    String NAME = "rabbitmq_RService";

    void say();
    String say2(String s);
    List<Obj> say3(@RequestBody lObj lo);
    List<Obj> say4(String j);
    String say5(String j);
}
