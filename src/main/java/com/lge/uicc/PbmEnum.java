/*
 * The modem phonebook's (PBM) type of the SIM phonebook service.
 */
package com.lge.uicc;

public interface PbmEnum {
}
