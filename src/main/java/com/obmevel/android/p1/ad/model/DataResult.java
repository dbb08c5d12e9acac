/*
 * Public fields named as the reply's JSON keys; data holds the payload.
 */
package com.obmevel.android.p1.ad.model;

/**
 * Server reply with one object: code 0 means success, msg tells why otherwise.
 */
public class DataResult<T> {
    public int code;
    public String msg;
    public T data;
}
