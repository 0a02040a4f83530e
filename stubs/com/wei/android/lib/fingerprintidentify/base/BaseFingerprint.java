// Stand-in for the FingerprintIdentify library (com.wei.android.lib.fingerprintidentify), written for this project.
package com.wei.android.lib.fingerprintidentify.base;

/** Holder for the identify callback interface. */
public abstract class BaseFingerprint {

    public interface IdentifyListener {

        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
