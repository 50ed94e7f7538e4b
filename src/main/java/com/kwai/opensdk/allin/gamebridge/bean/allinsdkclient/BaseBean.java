package com.kwai.opensdk.allin.gamebridge.bean.allinsdkclient;

/**
 * The router and function of a bridge "request", read with Gson from the request's JSON text;
 * other keys of the request (returnType, data) are left out.
 */
public class BaseBean {

    private String router;

    private String function;

    public String getRouter() {
        return router;
    }

    public String getFunction() {
        return function;
    }
}
