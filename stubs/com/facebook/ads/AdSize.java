/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
