/*
 * Stand-in for the device's voice-logging daemon, which the LGMEX app drives through system
 * properties. While persist.service.odm_log.enable is "true" it keeps a voice log in
 * /sdcard/lgodm/logs/ that grows while a call is off-hook and starts anew once the call is over.
 * When the app sets service.mex.play it plays the reference voice for a few ticks and sets the
 * property back to "false". When the app sets service.mex.wav it turns the last call's log into
 * the capture wav files of a new run folder /sdcard/lgodm/mex/<run>/ (the streams of the mode in
 * persist.service.auto.mode), reports service.mex.progress and sets the property back to "false".
 */
package device.odm;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceLoggingDaemon {
    static final String ROOT = "/sdcard/lgodm/";
    static final int SAMPLE_RATE = 16000;
    static final int PLAY_TICKS = 3;
    static final String[][] STREAMS = {
            {"VENC_IN", "VPTX_OUT"},                 // auto call
            {"VDEC_OUT", "VPRX_IN", "VPRX_OUT"}};    // auto answer

    private final TelephonyManager telephonyManager;
    private final long tickMillis;
    private volatile Thread thread;
    private File currentLog;
    private File lastCallLog;
    private int playTicks;
    private int logNumber;

    public VoiceLoggingDaemon(Context context, long tickMillis) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.tickMillis = tickMillis;
    }

    public void start() {
        thread = new Thread(() -> {
            while (Thread.currentThread() == thread) {
                try {
                    tick();
                    Thread.sleep(tickMillis);
                } catch (InterruptedException e) {
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "VoiceLoggingDaemon");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    void tick() throws IOException {
        if (!"true".equals(SystemProperties.get("persist.service.odm_log.enable"))) {
            return;
        }
        boolean inCall = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
        if (currentLog == null || (!inCall && currentLog.length() > 0)) {
            if (currentLog != null) {
                lastCallLog = currentLog;
            }
            File logs = new File(ROOT, "logs");
            logs.mkdirs();
            currentLog = new File(logs, String.format(Locale.US, "odm_%04d.log", ++logNumber));
            currentLog.delete();
            currentLog.createNewFile();
        }
        if (inCall) {
            try (FileOutputStream out = new FileOutputStream(currentLog, true)) {
                out.write(tone(512, 440));
            }
        }
        if ("true".equals(SystemProperties.get("service.mex.play")) && ++playTicks >= PLAY_TICKS) {
            playTicks = 0;
            SystemProperties.set("service.mex.play", "false");
        }
        if ("true".equals(SystemProperties.get("service.mex.wav"))) {
            capture();
            SystemProperties.set("service.mex.wav", "false");
        }
    }

    private void capture() throws IOException {
        int mode = "1".equals(SystemProperties.get("persist.service.auto.mode")) ? 1 : 0;
        Date now = new Date();
        File run = new File(ROOT + "mex/" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(now));
        run.mkdirs();
        File call = currentLog.length() > 0 || lastCallLog == null ? currentLog : lastCallLog;
        byte[] pcm = Files.readAllBytes(call.toPath());
        String[] streams = STREAMS[mode];
        for (int i = 0; i < streams.length; i++) {
            String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + "_" + streams[i] + "_C0x01.wav";
            writeWav(new File(run, name), pcm);
            SystemProperties.set("service.mex.progress", Integer.toString((i + 1) * 100 / streams.length));
        }
    }

    /** A mono 16-bit PCM wav file holding the given samples. */
    public static void writeWav(File file, byte[] pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(pcm);
        }
    }

    /** samples of a sine tone as 16-bit little-endian PCM. */
    public static byte[] tone(int samples, double hertz) {
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE)));
        }
        return pcm.array();
    }
}
