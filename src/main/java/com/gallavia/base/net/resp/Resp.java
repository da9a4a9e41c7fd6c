package com.gallavia.base.net.resp;

/**
 * An answer whose payload is under "result".
 */
public class Resp<T> extends BaseResp {

    private T result;

    public T getResult() {
        return result;
    }
}
