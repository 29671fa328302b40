/*
 * Callback delivering a response code, a Vcon byte array and a string.
 */
package com.dalvafen.networkCallback;

public interface OnVconDataListener {
    void OnVconData(int responseCode,byte[] vconData,String test);

}
