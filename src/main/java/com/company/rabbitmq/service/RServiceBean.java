/*
 * Implements RService: say logs the current user's login and publishes a TEvent, say2 and say3
 * echo their input, and say4 and say5 convert between base64 JSON text and Obj lists, adding two
 * fixed entries. say5 wraps say4, so both share the decode and merge steps.
 */
package com.company.rabbitmq.service;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.haulmont.cuba.core.global.UserSessionSource;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.persistence.internal.oxm.conversion.Base64;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Service(RService.NAME)
public class RServiceBean implements RService {
    private SimpMessagingTemplate template;
    @Inject
    private UserSessionSource userSessionSource;

    @Inject
    ApplicationEventPublisher publisher;

    @Override
    public void say() {
        System.out.println("132321");
        System.out.println("user="+userSessionSource.getUserSession().getUser().getLogin());
        // Published through Spring's publisher, so handleCustomerCreated in CustomerUserCreator
        // receives TEvent("111").
        publisher.publishEvent(new TEvent("111"));
    }

    @Override
    public String say2( String s) {
        // Example: "ab" gives "ab===ab".
        return s+"==="+s;
    }

    @Override
    public List<Obj> say3(@RequestBody lObj lo) {
        List<Obj> res = Lists.newArrayList();
        // A null body yields an empty list rather than null.
        if (null==lo){
            return res;
        }
        for(Obj j : lo.lobjs){
            res.add(j);
        }
        return res;
    }

    @Override
    public List<Obj> say4( String j) {

        lObj o = new lObj();
        List<Obj> lobjs = Lists.newArrayList();
        lobjs.add(new Obj("1++","1--"));
        lobjs.add(new Obj("2++","2--"));
        o.setLobjs(lobjs);
        Gson gson0 = new Gson();


        System.out.println("ok="+gson0.toJson(o));

        System.out.println("array="+j);
        System.out.println("array="+new String(Base64.base64Decode(j.getBytes())));
        // The input is base64 text of JSON shaped like lObj; it is decoded here before Gson parses
        // it.
        String js = new String(Base64.base64Decode(j.getBytes()));

        lObj lO = null;
            Gson gson = new Gson();
            try {
                lO = gson.fromJson(js, lObj.class);
                // Parsed entries come first, then the two fixed ones, so one parsed Obj yields a
                // three-element list.
                lO.lobjs.addAll(lobjs);
            }catch (Exception e){
                System.out.println("err"+e.getMessage());
            }

        System.out.println("array="+lO.lobjs);

        return lO.lobjs;
    }

    @Override
    public String say5( String j) {
        Gson gson0 = new Gson();
        // The list returned by say4 is turned into JSON and then base64, so the reply has the same
        // encoding as the input.
        return new String(Base64.base64Encode(gson0.toJson(say4(j)).getBytes()));
    }
}
