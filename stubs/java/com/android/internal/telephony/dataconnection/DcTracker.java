/*
 * Stand-in for the host phone process's GSM data-connection tracker (see DcTrackerBase). On the
 * Korean builds (feature sets 6, 5, 2) it has the vendor's pay-popup gate: a set-up goes ahead
 * only when PayPopup_Korea.startPayPopup allows it; the phone has just booted
 * (net.Is_phone_booted "true") until the gate has run its boot-time check. With the 3G fast
 * dormancy feature it runs the vendor's fast-dormancy handler.
 */
package com.android.internal.telephony.dataconnection;

import android.os.SystemProperties;

import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.lgdata.ILgeFastDormancyHandler;
import com.android.internal.telephony.lgdata.LgDataFeature;
import com.android.internal.telephony.lgdata.LgeFDHandlerInterfaceImpl;
import com.android.internal.telephony.lgdata.PayPopup_Korea;

public class DcTracker extends DcTrackerBase {
    public final PayPopup_Korea mPayPopup;
    public final ILgeFastDormancyHandler mFDHandler;

    public DcTracker(PhoneBase phone) {
        super(phone);
        int featureSet = LgDataFeature.getFeatureSet();
        mPayPopup = featureSet == 6 || featureSet == 5 || featureSet == 2 ? new PayPopup_Korea(this, phone) : null;
        if (mPayPopup != null) {
            SystemProperties.set("net.Is_phone_booted", "true");
        }
        mFDHandler = LgDataFeature.getInstance().LGP_DATA_DORMANT_FD
                ? new LgeFDHandlerInterfaceImpl(phone.getContext(), phone.mCi, phone.getServiceStateTracker(), this, phone)
                : null;
    }

    @Override
    public boolean onTrySetupData(ApnContext context) {
        if (mPayPopup != null && !mPayPopup.startPayPopup(context.getReason(), context.getApnType())) {
            return false;
        }
        return super.onTrySetupData(context);
    }
}
