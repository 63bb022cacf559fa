package com.lge.uicc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.SystemProperties;

import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneProcessAccess;
import com.android.internal.telephony.RIL;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/** The phone-process start with a card, and calls that wait for the modem, for the UICC tests. */
abstract class UiccTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    RIL ril;
    PhoneBase phone;

    static final String HOME_IMSI = "450061234567890";
    static final String SPONSOR_IMSI = "310260123456789";
    /** EF_SMSP: no alpha tag, service centre +821010000000. */
    static final String SMSP = "fd" + "ffffffffffffffffffffffff" + "079128010100000000ffffff" + "0000ff";

    /** Digits as packed BCD, low nibble first. */
    static String bcd(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            sb.append(i + 1 < digits.length() ? digits.charAt(i + 1) : 'f').append(digits.charAt(i));
        }
        return sb.toString();
    }

    static byte[] hex(String s) {
        return EfUtils.hexStringToBytes(s);
    }

    static byte[][] file(String hex) {
        return new byte[][] {hex(hex)};
    }

    /** An LG U+ card: its home (master) IMSI and first sponsor IMSI. */
    static void lguCard(RIL ril) {
        ril.usimFiles.put(0x2F40, file(bcd("12345" + HOME_IMSI + "00000")));
        ril.usimFiles.put(0x2F41, file(bcd("12345" + SPONSOR_IMSI + "00000")));
    }

    ILGUiccService start(String operator, Consumer<RIL> card) throws Exception {
        SystemProperties.set("ro.build.target_country", operator.equals("VZW") || operator.equals("SPR") ? "US" : "KR");
        SystemProperties.set("ro.build.target_operator", operator);
        phone = PhoneProcessAccess.start(card);
        ril = PhoneFactory.getCommandsInterface();
        settle();
        return ILGUiccService.Stub.asInterface(ServiceManager.getService("lguicc"));
    }

    static void settle() throws InterruptedException {
        PhoneProcessAccess.settle();
    }

    /** A binder call that waits for the modem, made from another thread as a client's would be. */
    static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task.get();
    }

    List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .collect(Collectors.toList());
    }
}
