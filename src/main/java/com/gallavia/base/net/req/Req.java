/*
 * Holds a typed request body; the Class constructor fills body with a new instance, or leaves it
 * null if creating one fails.
 */
package com.gallavia.base.net.req;

public class Req<T> extends BaseReq {

    public T body;

    public Req() {
    }

    public Req(Class<T> t) {
        try {
            body = t.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
