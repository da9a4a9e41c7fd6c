package com.gallavia.base.net.req;

/**
 * Base of the request wrappers.
 */
public class BaseReq {
}
