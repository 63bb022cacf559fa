package com.lge.lgmex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.PhoneConstants;

import device.odm.VoiceLoggingDaemon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part of the LGMEX app's start: what the phone and its device would hold and do. It
 * lays out the device's files, gives /data free space, serves the "phone" binder service (end and
 * answer change the call state), turns an outgoing ACTION_CALL off-hook, runs the services that
 * the app starts, and runs the voice-logging daemon stand-in.
 */
public class LgmexHost {
    static final String SDCARD = "/sdcard/lgodm/";
    static final String ETC = "/system/etc/lgodm/";

    final Application app = RuntimeEnvironment.getApplication();
    final TelephonyManager telephony =
            (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    final ShadowTelephonyManager phone = shadowOf(telephony);
    final Handler main = new Handler(Looper.getMainLooper());
    VoiceLoggingDaemon daemon;
    ServiceController<LGMEXService> service;
    String dialled;
    /** Calls that the app ended through the phone service. */
    volatile int callsEnded;
    private final java.util.List<Thread> appThreads = new java.util.ArrayList<>();
    private int startId;

    final int interval;

    /**
     * Clean device files, free space, the phone service; the daemon ticks every tickMillis and
     * the app's polling interval becomes interval (1000 ms on a device).
     */
    LgmexHost(long tickMillis, int interval) throws IOException {
        this.interval = interval;
        deleteTree(new File(SDCARD));
        deleteTree(new File(ETC));
        new File(ETC).mkdirs();
        for (String mask : new String[] {"auto.cfg", "mex.cfg", "erase.cfg", "current_cfg.txt",
                "call.evt", "current_evt.txt", "readme.txt"}) {
            write(ETC + mask, "mask " + mask + "\n");
        }
        new File(SDCARD).mkdirs();
        VoiceLoggingDaemon.writeWav(new File(SDCARD + "mex_16k_ref.wav"), VoiceLoggingDaemon.tone(16000, 440));
        VoiceLoggingDaemon.writeWav(new File(SDCARD + "mex_8k_ref.wav"), VoiceLoggingDaemon.tone(8000, 440));
        ShadowStatFs.registerStats("/data", 1 << 20, 1 << 18, 1 << 18);   // 1 GB free of 4 GB
        ITelephony service = new ITelephony.Stub() {
                    @Override
                    public boolean endCall() {
                        boolean inCall = telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
                        callsEnded += inCall ? 1 : 0;
                        setCallState(TelephonyManager.CALL_STATE_IDLE);
                        return inCall;
                    }

                    @Override
                    public void answerRingingCall() {
                        setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                    }

                    @Override
                    public boolean getIccFdnEnabled() {
                        return false;
                    }

                    @Override
                    public int enableApnType(String type) {
                        return PhoneConstants.APN_TYPE_NOT_AVAILABLE;   // no data on this host
                    }
                };
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, service);
        TelephonyManager.setupITelephonyForTest(service);   // TelephonyManager keeps the phone it found first
        daemon = new VoiceLoggingDaemon(app, tickMillis);
        daemon.start();
    }

    void setCallState(int state) {
        main.post(() -> phone.setCallState(state, "0101234567"));
    }

    /** Runs the main looper and the phone until done() holds or timeoutMillis pass. */
    boolean drive(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_CALL.equals(started.getAction())) {
                    dialled = started.getData().getSchemeSpecificPart();
                    phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, dialled);
                }
            }
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(LGMEXService.class, started).create();
                    service.get().mex_time_interval = interval;
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
            boolean stopped = shadowOf(app).getNextStoppedService() != null;
            if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
                appThreads.add(service.get().ODMAutoThread);
                service.destroy();
                service = null;
            }
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Stops the run as the Stop button does and waits for the app's threads to end. */
    void stop() throws InterruptedException {
        SystemProperties.set("persist.service.odm_log.enable", "false");
        if (LGMEXActivity.mContext != null) {
            appThreads.add(((LGMEXActivity) LGMEXActivity.mContext).ODMAutoThread);
            ((LGMEXActivity) LGMEXActivity.mContext).ODMAutoThreadStop();
        }
        if (service != null) {
            appThreads.add(service.get().ODMAutoThread);
            service.destroy();
        }
        for (Thread t : appThreads) {
            if (t != null) {
                t.join(10000);
            }
        }
        daemon.stop();
    }

    static void write(String path, String text) throws IOException {
        try (FileWriter w = new FileWriter(path)) {
            w.write(text);
        }
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
