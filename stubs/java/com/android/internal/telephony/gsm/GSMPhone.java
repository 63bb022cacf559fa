/*
 * Stand-in for the host phone process's GSM phone.
 */
package com.android.internal.telephony.gsm;

import android.content.Context;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.PhoneBase;

public class GSMPhone extends PhoneBase {
    public GSMPhone(Context context, CommandsInterface ci) {
        super(context, ci);
    }
}
