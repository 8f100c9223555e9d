/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers every load with no fill, on the main thread, as a real request that finds no ad. */
final class NoFill {
    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    /** The builder every ad type hands out through buildLoadAdConfig(). */
    public static class Config<L extends AdListener> {
        L listener;

        public Config<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public Config<L> build() {
            return this;
        }
    }
}
