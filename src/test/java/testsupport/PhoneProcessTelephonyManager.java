package testsupport;

import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.TelephonyProperties;

import android.os.SystemProperties;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's TelephonyManager in the phone process: it answers from what the phone publishes, as
 * the platform's does: the SIM operator (gsm.sim.operator.numeric), the network operator
 * (gsm.operator.numeric), roaming (gsm.operator.isroaming), the network type from the phone's
 * service state, and data enabled from the mobile_data setting.
 */
@Implements(TelephonyManager.class)
public class PhoneProcessTelephonyManager extends ShadowTelephonyManager {
    @Implementation
    @Override
    protected String getSimOperator() {
        return SystemProperties.get(TelephonyProperties.PROPERTY_ICC_OPERATOR_NUMERIC);
    }

    @Implementation
    @Override
    protected String getNetworkOperator() {
        return SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_NUMERIC);
    }

    @Implementation
    @Override
    protected boolean isNetworkRoaming() {
        return "true".equals(SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_ISROAMING));
    }

    @Implementation
    @Override
    protected int getNetworkType() {
        Phone phone = PhoneFactory.getDefaultPhone();
        return phone == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN
                : ServiceState.rilRadioTechnologyToNetworkType(phone.getServiceState().getRilDataRadioTechnology());
    }

    @Implementation
    @Override
    protected boolean isDataEnabled() {
        return Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.MOBILE_DATA, 0) == 1;
    }
}
