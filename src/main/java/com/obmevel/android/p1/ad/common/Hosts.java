/*
 * Holds one constant: the ordered array of base URLs for the slot server.
 */
package com.obmevel.android.p1.ad.common;

/**
 * Hosts of the slot server, tried in order, e.g. "https://host/". None is set in this build: the
 * remote refresh then fails quietly and the slot config shipped in assets serves.
 */
public class Hosts {

    public static final String[] APIS = {};
}
