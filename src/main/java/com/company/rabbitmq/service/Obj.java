package com.company.rabbitmq.service;

/**
 * Item of lObj's list; Gson maps the public fields a and b directly.
 */
public class Obj {
    /**
     * Both fields are public, so Gson and callers can bypass these accessors.
     */
    public String a;
    public String b;

    public Obj(String a, String b) {
        this.a = a;
        this.b = b;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
