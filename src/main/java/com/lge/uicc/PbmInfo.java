/*
 * The modem phonebook's (PBM) description of one of its files (file_type 0 the entries, 7-14 the
 * e-mail files, 15-22 the additional-number files): status 0 when it can be read, its sizes, and
 * its records per phonebook set.
 */
package com.lge.uicc;

public class PbmInfo {
    public int device;
    public int status;
    public int file_type;
    public int max_num_length;
    public int max_text_length;
    public int num_of_free_ext;
    public int num_of_tot_rec;
    public int num_of_used_rec;
    public int[] records_in_pb_set;
    public int[] used_records_in_pb_set;
}
