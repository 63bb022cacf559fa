/*
 * One record of the modem phonebook (PBM): device 0 an entry (ADN with its additional numbers and
 * e-mail), 32 a group name; index is its record number, type / ad_type 1 an international number.
 */
package com.lge.uicc;

public class PbmRecord {
    public int device;
    public int sync_cnt;
    public int type;
    public int ad_type;
    public int index;
    public int gas_id;
    public String name;
    public String number;
    public String additional_number;
    public String additional_number_a;
    public String additional_number_b;
    public String email_address;
}
