package com.syvinor.studio.icamera.main.ui;

/** Holder the camera controller keeps for the preview overlays; it has no members of its own. */
public final class OverlayManager {
}
