/*
 * Gson target for status replies; fields a reply lacks stay 0 or null.
 */
package com.quaneza.yshz.http;

public class StatusBean {
    public int code;
    public String msg;
    public int count;
    public int num;
}
