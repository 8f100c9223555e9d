package com.briravo.image.singleselector;

/** Resource ids of the gallery and viewer, by kind. */
public class ResIds {
    public static class LayoutResIds {
        public static final int single_adapter_folder = R.layout.single_adapter_folder;
        public static final int time_header_view = R.layout.time_header_view;
        public static final int production_adapter_images_item = R.layout.production_adapter_images_item;
        public static final int view_card_item = R.layout.view_card_item;
        public static final int dialog_detail = R.layout.dialog_detail;
    }

    public static class IdResIds {
        public static final int iv_image = R.id.iv_image;
        public static final int tv_folder_name = R.id.tv_folder_name;
        public static final int tv_folder_size = R.id.tv_folder_size;
        public static final int album_text = R.id.album_text;
        public static final int favorite_tag = R.id.favorite_tag;
        public static final int select_icon = R.id.select_icon;
        public static final int mask_view = R.id.mask_view;
        public static final int video_duration = R.id.video_duration;
        public static final int video_icon = R.id.video_icon;
        public static final int tv_time_header = R.id.tv_time_header;
        public static final int frame_ad_layout = R.id.frame_ad_layout;
        public static final int ad_layout = R.id.ad_layout;
        public static final int divider = R.id.divider;
        public static final int imageView = R.id.imageView;
        public static final int title = R.id.title;
        public static final int address = R.id.address;
        public static final int time = R.id.time;
        public static final int width = R.id.width;
        public static final int height = R.id.height;
        public static final int duration = R.id.duration;
        public static final int size = R.id.size;
        public static final int path = R.id.path;
        public static final int ok = R.id.ok;
    }

    public static class StringResIds {
        public static final int all_videos = R.string.all_videos;
        public static final int single_video = R.string.single_video;
        public static final int single_picture = R.string.single_picture;
        public static final int more_video = R.string.more_video;
        public static final int more_picture = R.string.more_picture;
        public static final int none_video = R.string.none_video;
        public static final int none_picture = R.string.none_picture;
        public static final int delete_video = R.string.delete_video;
        public static final int delete_photo = R.string.delete_photo;
        public static final int delete = R.string.delete;
        public static final int cancel = R.string.cancel;
        public static final int error = R.string.error;
        public static final int image_share = R.string.image_share;
        public static final int image_title = R.string.image_title;
        public static final int image_time = R.string.image_time;
        public static final int image_width = R.string.image_width;
        public static final int image_height = R.string.image_height;
        public static final int video_duration = R.string.video_duration;
        public static final int image_size = R.string.image_size;
        public static final int image_path = R.string.image_path;
        public static final int image_address = R.string.image_address;
    }

    public static class DrawableResIds {
        public static final int ic_favorite_default = R.drawable.ic_favorite_default;
        public static final int ic_favorite_select = R.drawable.ic_favorite_select;
        public static final int placeholder_image = R.drawable.placeholder_image;
        public static final int video_icon = R.drawable.video_icon;
    }

    public static class AnimResIds {
        public static final int activity_out = R.anim.activity_out;
        public static final int activity_in = R.anim.activity_in;
    }
}
