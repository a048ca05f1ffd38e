/*
 * Holds a public list of Obj, the shape Gson reads and writes as the "lobjs" JSON field in
 * RServiceBean.
 */
package com.company.rabbitmq.service;

import java.util.List;

public class lObj {
    private static final long serialVersionUID = 1L;
    public List<Obj> lobjs;

    public List<Obj> getLobjs() {
        return lobjs;
    }

    public void setLobjs(List<Obj> lobjs) {
        this.lobjs = lobjs;
    }
}
