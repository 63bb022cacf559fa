/*
 * The binder interface of the SIM phonebook service ("lguiccpbm"), which SimPhonebookService
 * implements: the phonebook's layout, and its entries and groups by slot and record index.
 */
package com.lge.uicc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISimPhonebookService extends IInterface {
    SimPhonebookBaseInfo getSimPhonebookInfo(int slot) throws RemoteException;

    SimPhonebookBaseEntry readEntry(int slot, int index) throws RemoteException;

    /** These return the record index written or deleted, 0 on failure. */
    int insertEntry(int slot, int index, SimPhonebookBaseEntry entry) throws RemoteException;

    int updateEntry(int slot, int index, SimPhonebookBaseEntry entry) throws RemoteException;

    int deleteEntry(int slot, int index) throws RemoteException;

    SimPhonebookBaseEntry readGroup(int slot, int index) throws RemoteException;

    int insertGroup(int slot, int index, SimPhonebookBaseEntry entry) throws RemoteException;

    int updateGroup(int slot, int index, SimPhonebookBaseEntry entry) throws RemoteException;

    int deleteGroup(int slot, int index) throws RemoteException;

    abstract class Stub extends Binder implements ISimPhonebookService {
        private static final String DESCRIPTOR = "com.lge.uicc.ISimPhonebookService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISimPhonebookService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISimPhonebookService ? (ISimPhonebookService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
