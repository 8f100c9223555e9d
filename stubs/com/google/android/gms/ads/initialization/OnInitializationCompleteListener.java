/* Stand-in for the Google Mobile Ads SDK (not served here): called members only; it serves no ads. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
