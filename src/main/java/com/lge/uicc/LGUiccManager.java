/*
 * Client of the UICC service, which the phone process registers as the binder service "lguicc".
 * Each call looks the service up; while it is absent, or when it has no value, the caller's
 * default is returned.
 */
package com.lge.uicc;

import android.os.RemoteException;
import android.os.ServiceManager;

public class LGUiccManager {
    static final String SERVICE_NAME = "lguicc";

    /** A generic card command's answer (GenericIO), or null. */
    public static byte[] genericIO(String command, byte[] arg) {
        ILGUiccService service = ILGUiccService.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
        if (service == null) {
            return null;
        }
        try {
            return service.genericIO(command, arg);
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The UICC property of slot 0, or def. */
    public static String getProperty(String key, String def) {
        ILGUiccService service = ILGUiccService.Stub.asInterface(ServiceManager.getService(SERVICE_NAME));
        if (service == null) {
            return def;
        }
        try {
            String value = service.getProperty(key, 0);
            return value != null ? value : def;
        } catch (RemoteException e) {
            return def;
        }
    }
}
