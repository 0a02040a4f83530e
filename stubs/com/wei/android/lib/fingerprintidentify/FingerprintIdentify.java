// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), written for this project.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Fingerprint identification on top of android.hardware.fingerprint.FingerprintManager
 * (API 23+); on older devices, or if the manager misbehaves, everything reports unavailable.
 */
public class FingerprintIdentify {

    private static final int ERROR_LOCKOUT = 7;           // FINGERPRINT_ERROR_LOCKOUT
    private static final int ERROR_LOCKOUT_PERMANENT = 9; // FINGERPRINT_ERROR_LOCKOUT_PERMANENT

    private final Context context;
    private CancellationSignal cancellationSignal;
    private Object activeSession;

    public FingerprintIdentify(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isHardwareEnable() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            FingerprintManager manager = manager();
            return manager != null && manager.isHardwareDetected();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            FingerprintManager manager = manager();
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /**
     * Starts listening for a finger. Each non-matching finger uses up one of maxAvailableTimes:
     * onNotMatch(remaining) while some remain, then cancel + onFailed(false).
     */
    public void startIdentify(int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        if (!isFingerprintEnable()) {
            if (listener != null) {
                listener.onFailed(false);
            }
            return;
        }
        final Object session = new Object();
        final int[] availableTimes = {Math.max(1, maxAvailableTimes)};
        final CancellationSignal signal = new CancellationSignal();
        activeSession = session;
        cancellationSignal = signal;

        FingerprintManager.AuthenticationCallback callback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (activeSession != session) {
                    return;
                }
                endSession();
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (activeSession != session) {
                    return;
                }
                availableTimes[0]--;
                if (availableTimes[0] > 0) {
                    if (listener != null) {
                        listener.onNotMatch(availableTimes[0]);
                    }
                } else {
                    cancelIdentify();
                    if (listener != null) {
                        listener.onFailed(false);
                    }
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (activeSession != session) {
                    return;
                }
                endSession();
                if (listener != null) {
                    listener.onFailed(errMsgId == ERROR_LOCKOUT || errMsgId == ERROR_LOCKOUT_PERMANENT);
                }
            }
        };

        try {
            manager().authenticate(null, signal, 0, callback, null);
        } catch (Exception e) {
            endSession();
            if (listener != null) {
                listener.onStartFailedByDeviceLocked();
            }
        }
    }

    /** Stops a running identification; no further listener calls are made for it. */
    public void cancelIdentify() {
        CancellationSignal signal = cancellationSignal;
        endSession();
        if (signal != null && !signal.isCanceled()) {
            try {
                signal.cancel();
            } catch (Exception ignored) {
                // nothing more to do
            }
        }
    }

    private void endSession() {
        activeSession = null;
        cancellationSignal = null;
    }

    private FingerprintManager manager() {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
