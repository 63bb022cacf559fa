/*
 * Stand-in for the host phone process's data-call failure causes: the 3GPP TS 24.008 session
 * management causes the network gives for a refused PDP context, and UNKNOWN for any other code.
 * A permanent failure is one that retrying the same APN cannot cure.
 */
package com.android.internal.telephony.dataconnection;

public enum DcFailCause {
    NONE(0),
    OPERATOR_BARRED(0x08),
    INSUFFICIENT_RESOURCES(0x1A),
    MISSING_UNKNOWN_APN(0x1B),
    UNKNOWN_PDP_ADDRESS_TYPE(0x1C),
    USER_AUTHENTICATION(0x1D),
    ACTIVATION_REJECT_GGSN(0x1E),
    ACTIVATION_REJECT_UNSPECIFIED(0x1F),
    SERVICE_OPTION_NOT_SUPPORTED(0x20),
    SERVICE_OPTION_NOT_SUBSCRIBED(0x21),
    SERVICE_OPTION_OUT_OF_ORDER(0x22),
    NSAPI_IN_USE(0x23),
    REGULAR_DEACTIVATION(0x24),
    ONLY_IPV4_ALLOWED(0x32),
    ONLY_IPV6_ALLOWED(0x33),
    PROTOCOL_ERRORS(0x6F),
    UNKNOWN(0x10000);

    private final int mErrorCode;

    DcFailCause(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isPermanentFail() {
        switch (this) {
            case OPERATOR_BARRED:
            case MISSING_UNKNOWN_APN:
            case UNKNOWN_PDP_ADDRESS_TYPE:
            case USER_AUTHENTICATION:
            case ACTIVATION_REJECT_GGSN:
            case SERVICE_OPTION_NOT_SUPPORTED:
            case SERVICE_OPTION_NOT_SUBSCRIBED:
            case NSAPI_IN_USE:
            case ONLY_IPV4_ALLOWED:
            case ONLY_IPV6_ALLOWED:
            case PROTOCOL_ERRORS:
                return true;
            default:
                return false;
        }
    }

    public static DcFailCause fromInt(int errorCode) {
        for (DcFailCause cause : values()) {
            if (cause.mErrorCode == errorCode) {
                return cause;
            }
        }
        return UNKNOWN;
    }
}
