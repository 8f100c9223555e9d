/*
 * Maps resource ids from the app's generated R class onto constants in nested classes, grouped by
 * kind: layout, view ids, drawables and animations. Code in this package then uses
 * AppResources.Id.instagram and similar names and never has to import the app's R. The class only
 * has static fields and no behaviour, so adding a resource means adding a field here that points
 * at the matching R entry.
 */
package com.briravo.base.common;

import com.syvinor.iphone12.camera.ios14.icamera.R;

/**
 * The resource ids this package's screens use, held under their own names.
 */
public class AppResources {

    public static class Layout {
        /**
         * Layout of the share screen whose views the Id constants below refer to.
         */
        public static final int activity_share = R.layout.activity_share;
    }

    public static class Id {
        public static final int back_up = R.id.back_up;
        public static final int back_to_home = R.id.back_to_home;
        public static final int profile_image = R.id.profile_image;
        public static final int instagram = R.id.instagram;
        public static final int twitter = R.id.twitter;
        public static final int whatsapp = R.id.whatsapp;
        public static final int facebook = R.id.facebook;
        public static final int more_share = R.id.more_share;
        public static final int frame_ad_layout = R.id.frame_ad_layout;
        public static final int ad_layout = R.id.ad_layout;
        public static final int prime = R.id.prime;
        public static final int coin_layout = R.id.coin_layout;
        public static final int coin_text = R.id.coin_text;
        public static final int remove_ad = R.id.remove_ad;
        public static final int make_again = R.id.make_again;
        public static final int make_again_icon = R.id.make_again_icon;
    }

    /**
     * Named Drawable2, not Drawable, so it does not clash with android.graphics.drawable.Drawable
     * where both are imported.
     */
    public static class Drawable2 {
        public static final int selector_share_back_to_camera = R.drawable.selector_share_back_to_camera;
        public static final int selector_tab_home = R.drawable.selector_tab_home;
        public static final int selector_share_close = R.drawable.selector_share_close;
        public static final int ic_make_again_home = R.drawable.ic_make_again_home;
        public static final int ic_make_again = R.drawable.ic_make_again;
    }

    public static class Anim {
        public static final int activity_out = R.anim.activity_out;
    }
}
