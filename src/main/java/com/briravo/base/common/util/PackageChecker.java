package com.briravo.base.common.util;

/**
 * Tells the builds of this code apart by package name. Variants A to G are the builds whose
 * FileProvider authorities the share code names; this app is variant G. The coin, prime, pro,
 * ad and primary/secondary/tertiary builds are other builds whose package names this code does not
 * hold, so this build is none of them.
 */
public class PackageChecker {
    public static boolean isVariantA(String packageName) {
        return "com.camera.x".equals(packageName);
    }

    public static boolean isVariantB(String packageName) {
        return "com.camera.mix.camera".equals(packageName);
    }

    public static boolean isVariantC(String packageName) {
        return "com.camera.one.s10.camera".equals(packageName);
    }

    public static boolean isVariantD(String packageName) {
        return "com.camera.s9.camera".equals(packageName);
    }

    public static boolean isVariantE(String packageName) {
        return "com.camera.one.hw.camera".equals(packageName);
    }

    public static boolean isVariantF(String packageName) {
        return "cool.mi.camera".equals(packageName);
    }

    public static boolean isVariantG(String packageName) {
        return "com.syvinor.iphone12.camera.ios14.icamera".equals(packageName);
    }

    public static boolean isCoinApp(String packageName) {
        return false;
    }

    public static boolean isPrimeApp(String packageName) {
        return false;
    }

    public static boolean isProApp(String packageName) {
        return false;
    }

    public static boolean isFirstAdApp(String packageName) {
        return false;
    }

    public static boolean isSecondAdApp(String packageName) {
        return false;
    }

    public static boolean isThirdAdApp(String packageName) {
        return false;
    }

    public static boolean isPrimaryPackage(String packageName) {
        return false;
    }

    public static boolean isSecondaryPackage(String packageName) {
        return false;
    }

    public static boolean isTertiaryPackage(String packageName) {
        return false;
    }
}
