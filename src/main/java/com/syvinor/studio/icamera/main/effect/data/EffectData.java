package com.syvinor.studio.icamera.main.effect.data;

/** The effects the panels hand to the camera screen. */
public final class EffectData {

    /** One installed effect: its key, its unpacked folder, its name and its kind ("effect"). */
    public static final class EffectItem {
        public final String id;
        public final String path;
        public final String name;
        public final String type;

        public EffectItem(String id, String path, String name, String type) {
            this.id = id;
            this.path = path;
            this.name = name;
            this.type = type;
        }
    }
}
