/*
 * Google product info query outcome: a string map on success, an error text, or cancel.
 */
package com.fenvolin.goddess.callback;

import java.util.Map;

public interface GoogleProductsInfoCallback{
    public void onSuccess(Map<String, String> result);
    public void onError(String error);
    public void onCancel();
}
