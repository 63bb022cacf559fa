/*
 * Stand-in for the device's MDM (device-policy) implementation, which the platform registers with
 * Mdm at start: isAllowSendMessage answers from the global setting "lgmdm_allow_send_message"
 * (1, the default, allows; 0 blocks). The other policy checks are outside this project's paths
 * and answer false, 0 or null.
 */
package com.lge.cappuccino;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Proxy;

public class MdmPolicyStandIn {
    public static final String ALLOW_SEND_MESSAGE = "lgmdm_allow_send_message";

    public static IMdm create(Context context) {
        return (IMdm) Proxy.newProxyInstance(IMdm.class.getClassLoader(), new Class<?>[] {IMdm.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("isAllowSendMessage")) {
                        return Settings.Global.getInt(context.getContentResolver(), ALLOW_SEND_MESSAGE, 1) == 1;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
    }
}
