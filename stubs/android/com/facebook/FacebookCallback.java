package com.facebook;

/**
 * Stand-in for the Facebook SDK's result callback. The stand-in's login always succeeds.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
}
