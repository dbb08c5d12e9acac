/*
 * Same envelope as DataResult, with a list of items as the payload.
 */
package com.obmevel.android.p1.ad.model;

import java.util.List;

/**
 * Server reply with a list: code 0 means success, msg tells why otherwise.
 */
public class ListDataResult<T> {
    public int code;
    public String msg;
    public List<T> data;
}
