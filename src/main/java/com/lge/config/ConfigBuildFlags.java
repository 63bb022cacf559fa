/*
 * Exposes a fixed set of boolean build-time feature switches as public static final fields, each
 * copied one-to-one from the same-named constant in ConfigBuildBase, which this class also
 * extends. Because every field is redeclared here, a reference through ConfigBuildFlags resolves
 * to these fields, which hide the inherited ones of the same name. When the base values are
 * compile-time constants, these fields are constants too. Callers then get the values inlined at
 * compile time and can lose code under a branch on a false flag, so changing a value means
 * rebuilding the callers, not just this class.
 */
package com.lge.config;

import generated.ConfigBuildBase;

/** Defines LGE-specific config tokens at build time. */
public class ConfigBuildFlags extends ConfigBuildBase {
    /**
     * Each field takes its value only from the matching base constant, so a new switch must first
     * exist in ConfigBuildBase under the same name, or this line will not compile.
     */
    public static final boolean CAPP_DRM = ConfigBuildBase.CAPP_DRM;
    public static final boolean CAPP_MDM = ConfigBuildBase.CAPP_MDM;
    public static final boolean CAPP_QHD = ConfigBuildBase.CAPP_QHD;
    public static final boolean CAPP_NFS = ConfigBuildBase.CAPP_NFS;
    public static final boolean CAPP_FONTS = ConfigBuildBase.CAPP_FONTS;
    public static final boolean CAPP_EMOTIONAL_LED = ConfigBuildBase.CAPP_EMOTIONAL_LED;
    public static final boolean CAPP_BUBBLE_POPUP = ConfigBuildBase.CAPP_BUBBLE_POPUP;
    public static final boolean CAPP_HDMI_AUDIO_INFO = ConfigBuildBase.CAPP_HDMI_AUDIO_INFO;
    public static final boolean CAPP_ART = ConfigBuildBase.CAPP_ART;

    public static final boolean CAPP_VOLUME_VIBRATOR = ConfigBuildBase.CAPP_VOLUME_VIBRATOR;
    public static final boolean CAPP_COMPAT = ConfigBuildBase.CAPP_COMPAT;
    public static final boolean CAPP_ALMOND = ConfigBuildBase.CAPP_ALMOND;
    /**
     * The three SDENCRYPTION switches are independent fields; nothing here makes one depend on
     * another, so any combination of values can be built.
     */
    public static final boolean CAPP_SDENCRYPTION = ConfigBuildBase.CAPP_SDENCRYPTION;
    public static final boolean CAPP_SDENCRYPTION_MEDIA = ConfigBuildBase.CAPP_SDENCRYPTION_MEDIA;
    public static final boolean CAPP_SDENCRYPTION_FULL = ConfigBuildBase.CAPP_SDENCRYPTION_FULL;
    public static final boolean CAPP_MOVE_SDCARD = ConfigBuildBase.CAPP_MOVE_SDCARD;
    public static final boolean CAPP_REAL3D = ConfigBuildBase.CAPP_REAL3D;
    public static final boolean CAPP_WAPSERVICE = ConfigBuildBase.CAPP_WAPSERVICE;
    public static final boolean CAPP_APP_PRELOAD = ConfigBuildBase.CAPP_APP_PRELOAD;
    public static final boolean CAPP_TRIMHEAPS = ConfigBuildBase.CAPP_TRIMHEAPS;
	public static final boolean CAPP_APP_PREINSTALL = ConfigBuildBase.CAPP_APP_PREINSTALL;
    public static final boolean CAPP_OSP = ConfigBuildBase.CAPP_OSP;

    public static final boolean CAPP_CUPSS = ConfigBuildBase.CAPP_CUPSS;
    public static final boolean CAPP_RESOURCE = ConfigBuildBase.CAPP_RESOURCE;
    public static final boolean CAPP_PRADAUI = ConfigBuildBase.CAPP_PRADAUI;

    public static final boolean CAPP_SMARTCARD = ConfigBuildBase.CAPP_SMARTCARD;
    public static final boolean CAPP_SMARTCARD_OMA = ConfigBuildBase.CAPP_SMARTCARD_OMA;
    public static final boolean CAPP_THEMEICON = ConfigBuildBase.CAPP_THEMEICON;
    public static final boolean CAPP_SECUREBOOT = ConfigBuildBase.CAPP_SECUREBOOT;
    public static final boolean CAPP_OPTIMUSUI = ConfigBuildBase.CAPP_OPTIMUSUI;

    public static final boolean CAPP_QWINDOW = ConfigBuildBase.CAPP_QWINDOW;

    public static final boolean CAPP_ROOTING_CHECKER = ConfigBuildBase.CAPP_ROOTING_CHECKER;
    public static final boolean CAPP_DIVX_DRM = ConfigBuildBase.CAPP_DIVX_DRM;
    public static final boolean CAPP_CLIPTRAY = ConfigBuildBase.CAPP_CLIPTRAY;
    public static final boolean CAPP_TOUCHCONTROL = ConfigBuildBase.CAPP_TOUCHCONTROL;
    public static final boolean CAPP_EMOJI = ConfigBuildBase.CAPP_EMOJI;
    public static final boolean CAPP_EMOJI_DCM = ConfigBuildBase.CAPP_EMOJI_DCM;
    public static final boolean CAPP_NFC = ConfigBuildBase.CAPP_NFC;
    public static final boolean CAPP_KEYLED_TIMEOUT = ConfigBuildBase.CAPP_KEYLED_TIMEOUT;
    public static final boolean CAPP_MULTISIM = ConfigBuildBase.CAPP_MULTISIM;
    public static final boolean CAPP_LGEVPN = ConfigBuildBase.CAPP_LGEVPN;
    public static final boolean CAPP_UPLUSAPI = ConfigBuildBase.CAPP_UPLUSAPI;

    /**
     * Adding a flag means adding one line of the same form; a misspelled base name fails at build
     * time rather than quietly defaulting to false.
     */
    public static final boolean CAPP_CAMERA_BURSTSHOT = ConfigBuildBase.CAPP_CAMERA_BURSTSHOT;

}
