/*
 * Stand-in for the host phone process's GSM phone: a phone with its service-state tracker.
 */
package com.android.internal.telephony.gsm;

import android.content.Context;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.PhoneBase;

public class GSMPhone extends PhoneBase {
    public final GsmServiceStateTracker mSST;

    public GSMPhone(Context context, CommandsInterface ci) {
        super(context, ci);
        mSST = new GsmServiceStateTracker(this);
    }
}
