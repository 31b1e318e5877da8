/*
 * MyHttpClient calls one of these on the main thread: raw body text, or failure.
 */
package com.quaneza.yshz.http;

public interface MyRequestCallBackNoCache {

    void onSuccess(String jsons);

    void onFailure();
}
