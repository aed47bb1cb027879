package com.alvara.library.utils;

import com.google.gson.Gson;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Turns a failed request into the server's error body, or null when there is none to read.
 */
public class HttpErrorHandler {

    public static HttpErrorBean handle(Throwable throwable) {
        if (!(throwable instanceof HttpException)) return null;
        HttpException e = (HttpException) throwable;
        try {
            HttpErrorBean bean = new Gson().fromJson(e.response().errorBody().string(), HttpErrorBean.class);
            // A body without status_code leaves 0, so the HTTP status fills it, e.g. 404 from the
            // response line.
            if (bean != null && bean.getStatus_code() == 0) bean.setStatus_code(e.code());
            return bean;
        } catch (Exception ignored) {
            return null;
        }
    }
}
