/*
 * Callback giving one search result's name, MAC, product number, protocol revision, hardware
 * version.
 */
package com.dalvafen.networkCallback;

public interface OnSearchDeviceListener {

    void OnSearchDevice(String ssidName,String ssidMac,int ssidProductNumber,
                        int ssidProtocolRevision,String ssidHardwareVersion);

}
