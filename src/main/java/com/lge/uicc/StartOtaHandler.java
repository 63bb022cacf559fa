/*
 * The UICC service's over-the-air provisioning start. The service sets it up with the others;
 * the OTA start itself is the "StartOTA" envelope, which EnvelopeHelper sends on request.
 */
package com.lge.uicc;

public class StartOtaHandler {
    protected static void setup() {
    }
}
