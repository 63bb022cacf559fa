/*
 * The UICC service's Verizon card handling. The service sets it up with the others; nothing in
 * this build calls into it beyond that, and the Verizon card's own records (EF_HPLMNwAcT) are read
 * by ImsiHandler.
 */
package com.lge.uicc;

public class IccHandlerVZW {
    protected static void setup() {
    }
}
