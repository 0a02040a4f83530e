// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), written for this project.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Fingerprint identification on top of android.hardware.fingerprint.FingerprintManager
 * (API 23+); on older devices everything reports unavailable.
 */
public class FingerprintIdentify {

    private static final int ERROR_LOCKOUT = 7;           // FINGERPRINT_ERROR_LOCKOUT
    private static final int ERROR_LOCKOUT_PERMANENT = 9; // FINGERPRINT_ERROR_LOCKOUT_PERMANENT

    private final FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context) {
        manager = Build.VERSION.SDK_INT >= 23
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    public boolean isHardwareEnable() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isRegisteredFingerprint() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /**
     * Starts listening for a finger. Each non-matching finger uses up one of maxAvailableTimes:
     * onNotMatch(remaining) while some remain, then cancel + onFailed(false). Callbacks of an
     * identification that was cancelled or has ended are ignored.
     */
    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        cancelIdentify();
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                int availableTimes = maxAvailableTimes;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (cancellationSignal == signal) {
                        cancellationSignal = null;
                        listener.onSucceed();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (cancellationSignal != signal) {
                        return;
                    }
                    if (--availableTimes > 0) {
                        listener.onNotMatch(availableTimes);
                    } else {
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    if (cancellationSignal == signal) {
                        cancellationSignal = null;
                        listener.onFailed(errMsgId == ERROR_LOCKOUT || errMsgId == ERROR_LOCKOUT_PERMANENT);
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            cancellationSignal = null;
            listener.onStartFailedByDeviceLocked();
        }
    }

    /** Stops a running identification; no further listener calls are made for it. */
    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
