/*
 * Payment outcome: success and failure carry the pay type and a message, errors only a message.
 */
package com.fenvolin.goddess.callback;

public interface PayCallback {
     void onPaySuccess(int payType, String message);
     void onPayFailed(int payType, String message);
     void onPayError(String message);
}
