package testsupport;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implements;

/**
 * Takes the place of Robolectric's SmsManager shadow, which would take the sends of the vendor's
 * android.telephony.SmsManager: with no implementations of its own, every call runs the vendor's
 * code, as in the phone process on a device.
 */
@Implements(SmsManager.class)
public class VendorSmsManager {
}
