/*
 * Builds the camera settings screen from a preference XML and keeps each list preference's summary
 * text matched to its stored value, both when the screen opens and when the user changes a choice.
 * onCreate does all the wiring. It reads stored values from the default SharedPreferences to set
 * the first summaries, and it adds change listeners that update summaries and send analytics
 * events. It also adds click listeners that open other screens, the store listing, the rate dialog
 * or the share chooser behind a shared 500 ms click guard. The video-size and picture-quality
 * lists take their entries from array resources chosen by capability flags in the same
 * preferences, and they get a memory-based default until the user picks one. Static helpers pick
 * camera sizes by height and show the dialogs and warnings used by the separate listener classes.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.feedback.iCameraFeedBackMoreActivity;
import com.syvinor.studio.icamera.main.privacy.PrivacyDetailActivity;
import com.syvinor.studio.icamera.main.service.NotificationJobService;
import com.syvinor.studio.icamera.main.service.NotificationService;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.RateGate;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.syvinor.studio.icamera.main.util.StoreGate;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.image.singleselector.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment {

    /**
     * These four fields are assigned in onCreate before configureQualityPreference runs, because
     * that method reads the two resolution fields directly. The video-size fields are later given
     * listener objects that keep a reference back to this fragment.
     */
    private ListPreference rearResolutionPreference;
    private ListPreference frontResolutionPreference;
    private ListPreference rearVideoSizePreference;
    private ListPreference frontVideoSizePreference;
    /**
     * Read from the "isCollageMode" argument. When it is true, both picture-quality preferences
     * are disabled for this screen.
     */
    private boolean isCollageMode;
    /**
     * Shared by every guarded click listener: about, feedback, rate, share, privacy and manage
     * stickers. Its starting value is 0, so the first click always passes. After that, a click on
     * any of them within 500 ms of the last accepted one is ignored. For example, if rate is
     * accepted at t=1000, share at t=1300 is dropped and share at t=1600 is accepted.
     */
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must have returned a Bundle, because a fragment created without arguments
        // throws here before any preference is loaded.
        Bundle extras = getArguments();
        isCollageMode = extras.getBoolean("isCollageMode", false);

        // Masks screenLayout down to its size bits. LARGE and XLARGE compare as greater than or
        // equal to LARGE and count as tablets, while SMALL and NORMAL do not.
        boolean isTablet = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Phones on Lollipop or later get R.xml.preferences, and tablets or older systems get
        // R.xml.preferences_4_x. Every findPreference below expects its key in whichever file is
        // loaded, or it gets null.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isTablet )
            addPreferencesFromResource(R.xml.preferences);
        else
            addPreferencesFromResource(R.xml.preferences_4_x);

        /**
         * 默认摄像头
         */
        final ListPreference default_camera_preference = (ListPreference)findPreference("preference_default_camera");
        // Sets the first summary from the stored value. A null value, meaning none stored yet, or
        // an unknown value leaves the summary from the XML in place. Each list preference below
        // follows this pattern.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultCam = prefs.getString("preference_default_camera", null);
        if (null != defaultCam) {
            if (defaultCam.equals("default_rear_camera")) {
                default_camera_preference.setSummary(getResources().getString(R.string.preference_rear_camera));
            }
            else if (defaultCam.equals("default_front_camera")) {
                default_camera_preference.setSummary(getResources().getString(R.string.preference_front_camera));
            }
        }
        default_camera_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Maps each value key to a localised label and logs the choice in English. It
                // returns true for every value, so the list saves the new value even when no
                // branch matches.
                String selectedCam = o.toString();
                if (selectedCam != null) {
                    if (selectedCam.equals("default_rear_camera")) {
                        preference.setSummary(getResources().getString(R.string.preference_rear_camera));
                        EventLogger.logEvent(getActivity(), "set_click_defaultcam_para", "Rear camera");
                    }
                    else if (selectedCam.equals("default_front_camera")) {
                        preference.setSummary(getResources().getString(R.string.preference_front_camera));
                        EventLogger.logEvent(getActivity(), "set_click_defaultcam_para", "Front camera");
                    }
                }
                return true;
            }
        });
        default_camera_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Click listeners like this one only send an analytics event. The change listener
                // above does the summary work once a value is picked.
                MobclickAgent.onEvent(getActivity(),"set_click_defaultcam");
                return true;
            }
        });

        /**
         * 图片时间戳
         */
        final ListPreference stamp_dateformat_preference = (ListPreference)findPreference("preference_stamp_dateformat");
        // A stored value of preference_stamp_dateformat_ddmmyyyy shows "dd/mm/yyyy" as its
        // summary. The three pattern summaries are literal strings, while Default and None come
        // from localised resources.
        SharedPreferences settingstamp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String datestampformat = settingstamp.getString("preference_stamp_dateformat", null);
        if (null !=datestampformat) {
            if (datestampformat.equals("preference_stamp_dateformat_default")) {
                stamp_dateformat_preference.setSummary(getResources().getString(R.string.preference_default));
            }
            else if (datestampformat.equals("preference_stamp_dateformat_yyyymmdd")) {
                stamp_dateformat_preference.setSummary("yyyy/mm/dd");
            }
            else if (datestampformat.equals("preference_stamp_dateformat_ddmmyyyy")) {
                stamp_dateformat_preference.setSummary("dd/mm/yyyy");
            }
            else if (datestampformat.equals("preference_stamp_dateformat_mmddyyyy")) {
                stamp_dateformat_preference.setSummary("mm/dd/yyyy");
            }
            else if(datestampformat.equals("preference_stamp_dateformat_none")) {
                stamp_dateformat_preference.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        stamp_dateformat_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // This mirrors the start-up mapping above and also logs an analytics event. The
                // event parameter is the same text as the summary for the pattern choices, and
                // "Default" or "None" otherwise.
                String datestampformat = o.toString();
                if (datestampformat != null) {
                    if (datestampformat.equals("preference_stamp_dateformat_default")) {
                        preference.setSummary(getResources().getString(R.string.preference_default));
                        EventLogger.logEvent(getActivity(), "set_click_datestamp_para", "Default");
                    }
                    else if (datestampformat.equals("preference_stamp_dateformat_yyyymmdd")) {
                        preference.setSummary("yyyy/mm/dd");
                        EventLogger.logEvent(getActivity(), "set_click_datestamp_para", "yyyy/mm/dd");
                    }
                    else if (datestampformat.equals("preference_stamp_dateformat_ddmmyyyy")) {
                        preference.setSummary("dd/mm/yyyy");
                        EventLogger.logEvent(getActivity(), "set_click_datestamp_para", "dd/mm/yyyy");
                    }
                    else if (datestampformat.equals("preference_stamp_dateformat_mmddyyyy")) {
                        preference.setSummary("mm/dd/yyyy");
                        EventLogger.logEvent(getActivity(), "set_click_datestamp_para", "mm/dd/yyyy");
                    }
                    else if(datestampformat.equals("preference_stamp_dateformat_none")) {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventLogger.logEvent(getActivity(), "set_click_datestamp_para", "None");
                    }
                }
                return true;
            }
        });
        stamp_dateformat_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(),"set_click_datestamp");
                return true;
            }
        });

        /**
         * 照片时间戳
         */
        final ListPreference stamp_timeformat_preference = (ListPreference)findPreference("preference_stamp_timeformat");
        // Time stamp format: the stored key is mapped to a localised summary for the default,
        // 12-hour, 24-hour and none values. Any other value leaves the summary from the XML.
        SharedPreferences timestamp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String timestampformat = timestamp.getString("preference_stamp_timeformat", null);
        if (null != timestampformat) {
            if (timestampformat.equals("preference_stamp_timeformat_default")) {
                stamp_timeformat_preference.setSummary(getResources().getString(R.string.preference_default));
            }
            else if (timestampformat.equals("preference_stamp_timeformat_12hour")) {
                stamp_timeformat_preference.setSummary(getResources().getString(R.string.preference_12_hour));
            }
            else if (timestampformat.equals("preference_stamp_timeformat_24hour")) {
                stamp_timeformat_preference.setSummary(getResources().getString(R.string.preference_24_hour));
            }
            else if (timestampformat.equals("preference_stamp_timeformat_none")) {
                stamp_timeformat_preference.setSummary(getResources().getString(R.string.preference_none));
            }
        }
        stamp_timeformat_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String timestampformat = o.toString();
                if (timestampformat != null) {
                    if (timestampformat.equals("preference_stamp_timeformat_default")) {
                        preference.setSummary(getResources().getString(R.string.preference_default));
                        EventLogger.logEvent(getActivity(), "set_click_timestamp_para", "Default");
                    }
                    else if (timestampformat.equals("preference_stamp_timeformat_12hour")) {
                        preference.setSummary(getResources().getString(R.string.preference_12_hour));
                        EventLogger.logEvent(getActivity(), "set_click_timestamp_para", "12 hour");
                    }
                    else if (timestampformat.equals("preference_stamp_timeformat_24hour")) {
                        preference.setSummary(getResources().getString(R.string.preference_24_hour));
                        EventLogger.logEvent(getActivity(), "set_click_timestamp_para", "24 hour");
                    }
                    else if (timestampformat.equals("preference_stamp_timeformat_none")) {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventLogger.logEvent(getActivity(), "set_click_timestamp_para", "None");
                    }
                }
                return true;
            }
        });
        stamp_timeformat_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(),"set_click_timestamp");
                return true;
            }
        });

        /**
         * 音量键功能
         */
        final ListPreference volume_preference = (ListPreference)findPreference("preference_volume");
        // Volume key action: the stored key picks the summary for taking pictures, recording
        // video, zoom or system volume.
        SharedPreferences volumekey= PreferenceManager.getDefaultSharedPreferences(getActivity());
        String volumepara = volumekey.getString("preference_volume", null);
        if (null != volumepara) {
            if (volumepara.equals("volume_take_pictures")) {
                volume_preference.setSummary(getResources().getString(R.string.preference_take_pictures));
            }
            else if (volumepara.equals("volume_record_video")) {
                volume_preference.setSummary(getResources().getString(R.string.preference_record_video));
            }
            else if (volumepara.equals("volume_zoom")) {
                volume_preference.setSummary(getResources().getString(R.string.preference_zoom));
            }
            else if (volumepara.equals("volume_system_volume")) {
                volume_preference.setSummary(getResources().getString(R.string.preference_system_volum));
            }
        }
        volume_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String volumepara = o.toString();
                if (volumepara != null) {
                    if (volumepara.equals("volume_take_pictures")) {
                        preference.setSummary(getResources().getString(R.string.preference_take_pictures));
                        EventLogger.logEvent(getActivity(), "set_click_volumekey_para", "Take pictures");
                    }
                    else if (volumepara.equals("volume_record_video")) {
                        preference.setSummary(getResources().getString(R.string.preference_record_video));
                        EventLogger.logEvent(getActivity(), "set_click_volumekey_para", "Record video");
                    }
                    else if (volumepara.equals("volume_zoom")) {
                        preference.setSummary(getResources().getString(R.string.preference_zoom));
                        EventLogger.logEvent(getActivity(), "set_click_volumekey_para", "Zoom");
                    }
                    else if (volumepara.equals("volume_system_volume")) {
                        preference.setSummary(getResources().getString(R.string.preference_system_volum));
                        EventLogger.logEvent(getActivity(), "set_click_volumekey_para", "System volume");
                    }
                }
                return true;
            }
        });
        volume_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(), "set_click_volumekey");
                return true;
            }
        });

        /**
         * 网格
         */
        final ListPreference grid_preference = (ListPreference)findPreference("preference_grid");
        // Grid overlay: "3x3" is shown as a literal summary, while none and square use localised
        // strings.
        SharedPreferences grid = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String gridpara = grid.getString("preference_grid", null);
        if (null != gridpara) {
            if (gridpara.equals("preference_grid_none")) {
                grid_preference.setSummary(getResources().getString(R.string.preference_none));
            }
            else if (gridpara.equals("preference_grid_3x3")) {
                grid_preference.setSummary("3x3");
            }
            else if (gridpara.equals("preference_grid_square")) {
                grid_preference.setSummary(getResources().getString(R.string.preference_square));
            }
        }
        grid_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                String gridpara = o.toString();
                if (gridpara != null) {
                    if (gridpara.equals("preference_grid_none")) {
                        preference.setSummary(getResources().getString(R.string.preference_none));
                        EventLogger.logEvent(getActivity(), "set_click_grid_para", "None");
                    }
                    else if (gridpara.equals("preference_grid_3x3")) {
                        preference.setSummary("3x3");
                        EventLogger.logEvent(getActivity(), "set_click_grid_para", "3x3");
                    }
                    else if (gridpara.equals("preference_grid_square")) {
                        preference.setSummary(getResources().getString(R.string.preference_square));
                        EventLogger.logEvent(getActivity(), "set_click_grid_para", "Square");
                    }
                }
                return true;
            }
        });
        grid_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(),"set_click_grid");
                return true;
            }
        });

        /**
         * 定时器
         */
        final ListPreference timer_preference = (ListPreference)findPreference("preference_timer");
        // The stored timer value is shown with the localised unit string added to it. For example,
        // a stored "3" becomes "3" followed by the preference_unit_s text. The summary is only set
        // when a value has been stored.
        SharedPreferences timer=PreferenceManager.getDefaultSharedPreferences(getActivity());
        String timer_summary=timer.getString("preference_timer",null);
        if (timer_summary != null) {
            timer_preference.setSummary(timer_summary + getResources().getString(R.string.preference_unit_s));
        }
        timer_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String timer_summary = newValue.toString();
                if (timer_summary != null) {
                    preference.setSummary(timer_summary + getResources().getString(R.string.preference_unit_s));
                    // The analytics parameter always adds a literal "S" rather than the localised
                    // unit, so "3" is logged as "3S" in every language.
                    EventLogger.logEvent(getActivity(), "set_click_timer_para", timer_summary + "S");
                }
                return true;
            }
        });
        timer_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(),"set_click_timer");
                return true;
            }
        });

        /**
         * 版本信息
         * 评分反馈分享
         */
        Preference about = findPreference("preference_version");
        try{
            synchronized (SettingsFragment.class) {
                about.setSummary("v1.4(5)");
            }
        }catch (Exception e){
            //Do Nothing
        }
        // Opens the store listing unless the rate gate is disabled for the top activity.
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if (clickDelta > 500)
                {
                    // When the gate says rating is disabled, the listener returns before
                    // lastClickTime is updated, so every later click checks the gate again without
                    // waiting.
                    if( RateGate.isRateDisabled(com.blankj.utilcode.util.ActivityUtils.getTopActivity()))
                    {
                        return true;
                    }
                    openStoreListing(getActivity(),getActivity().getPackageName());
                    lastClickTime = System.currentTimeMillis();
                }
                return false;

            }
        });

        Preference feedback = findPreference("preference_feedback");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if (clickDelta > 500)
                {
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing feedback activity in the
                    // task instead of stacking a new one. The resolveActivity check makes the
                    // click do nothing, instead of throwing, when no activity matches the intent.
                    Intent intent = new Intent(getActivity(), iCameraFeedBackMoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if(getActivity().getPackageManager().resolveActivity(intent, 0) != null){
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in,0);
                    }

                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        Preference rate = findPreference("preference_rate");
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if (clickDelta > 500) {
                    // Whatever the rate dialog gate decides, lastClickTime is updated, so a click
                    // on rate blocks other guarded clicks for 500 ms.
                    showRateDialog(SettingsFragment.this);
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        Preference share = findPreference("preference_share");
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if (clickDelta > 500)
                {
                    // shareApp checks its own gate and swallows errors. The click still counts for
                    // the 500 ms guard even when nothing is shown.
                    shareApp(SettingsFragment.this);
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        /**
         * 变焦镜头
         */
        findPreference("preference_photo_zoom_lens").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Switch preferences deliver their new state as a Boolean, so the cast holds for
                // every switch handled below. Each switch listener only logs an on or off event
                // and returns true to save the state.
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_zoom_lens_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_zoom_lens_off");
                }
                return true;
            }
        });

        /**
         * 人脸检测
         */
        findPreference("preference_face_detection").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_facedetection_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_facedetection_off");
                }
                return true;
            }
        });

        findPreference("preference_photo_focus_shoot").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_photo_focus_shoot_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_photo_focus_shoot_off");
                }
                return true;
            }
        });

        /**
         * 预览图
         */
        SwitchPreference review_pictures = (SwitchPreference) findPreference("preference_review_pictures");

        /**
         * 修改的时候，如果没有修改就返回为false,修改过后，就返回修改过后的值
         */
        SharedPreferences reviewpictures=PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance());
        // The switch is set from the stored value, with false when nothing has been stored.
        // Default shared preferences are named after the package, so the application context here
        // reads the same file as the activity context used elsewhere.
        boolean isReviewPicture=reviewpictures.getBoolean("preference_review_pictures",false);

        if( isReviewPicture)
        {
            review_pictures.setChecked(true);
        }
        else
        {
            review_pictures.setChecked(false);
        }
        review_pictures.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_review_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_review_off");
                }
                return true;
            }
        });

        /**
         * 前置镜像
         */
        findPreference("preference_f_camera_mirror").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_mirror_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_mirror_off");
                }
                return true;
            }
        });

        /**
         * 快门声音
         */
        findPreference("preference_shutter_sound").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_sound_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_sound_off");
                }
                return true;
            }
        });

        /**
         * 浮动按钮开关控制
         */
        findPreference("preference_floating_camera_button").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"set_click_floatbutton_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"set_click_floatbutton_off");
                }
                return true;
            }
        });

        findPreference("preference_sleep_mode").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    MobclickAgent.onEvent(getActivity(),"main_click_sleepmode_on");
                }else{
                    MobclickAgent.onEvent(getActivity(),"main_click_sleepmode_off");
                }
                return true;
            }
        });

        /**
         * 推送通知开关
         */
        SwitchPreference notification_push = (SwitchPreference) findPreference("preference_notification_push");

        /**
         * 修改的时候，如果没有修改就返回为false,修改过后，就返回修改过后的值
         */
        SharedPreferences pushNotify=PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance());
        // The push switch is set from the stored value in the same way, with false when none
        // exists.
        boolean isPushNotify=pushNotify.getBoolean("preference_notification_push",false);

        if( isPushNotify)
        {
            notification_push.setChecked(true);
        }
        else
        {
            notification_push.setChecked(false);
        }

        notification_push.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if((Boolean) o){
                    //启动Service
                    try{
                        // Lollipop and newer use the job-based service, and older systems use the
                        // plain service. Any failure in starting it is ignored, so the switch
                        // still turns on and the event is still logged.
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                            NotificationJobService.start(iCameraApplication.getInstance());
                        else
                            NotificationService.start(iCameraApplication.getInstance());
                    }catch(Exception e){
                        //Do Nothing
                    }

                    MobclickAgent.onEvent(iCameraApplication.getInstance(),"setting_click_push_on");
                }else{
                    //停止Service
                    try{
                        // Stops whichever service type matches the running SDK, using the same
                        // version split as the start branch.
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                            NotificationJobService.stop(iCameraApplication.getInstance());
                        else
                            NotificationService.stop(iCameraApplication.getInstance());
                    }catch(Exception e){
                        //Do Nothing
                    }

                    MobclickAgent.onEvent(iCameraApplication.getInstance(),"setting_click_push_off");
                }
                return true;
            }
        });

        // privacy policy
        final Preference privacy = findPreference("preference_privacy_policy");
        privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Opens the privacy screen under the shared 500 ms guard.
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if(clickDelta > 500)
                {
                    getActivity().startActivity(new Intent(getActivity(), PrivacyDetailActivity.class));
                    getActivity().overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in,0);
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        // These keys must exist in both preference XML files, because each field is used right
        // away without a null check.
        rearResolutionPreference = (ListPreference)findPreference("rear_camera_resolution");
        frontResolutionPreference = (ListPreference)findPreference("front_camera_resolution");
        rearVideoSizePreference = (ListPreference)findPreference("rear_camera_video_size");
        frontVideoSizePreference = (ListPreference)findPreference("front_camera_video_size");

        // The same three-item array is given to all four lists first. Later code in this method
        // replaces the entries of the quality lists in configureQualityPreference and of the
        // video-size lists from array resources.
        String[] cameraResolution = new String[3];
        cameraResolution[0] = "1";
        cameraResolution[1] = "2";
        cameraResolution[2] = "3";

        rearResolutionPreference.setEntries(cameraResolution);
        rearResolutionPreference.setEntryValues(cameraResolution);
        rearResolutionPreference.setDefaultValue("1");

        frontResolutionPreference.setEntries(cameraResolution);
        frontResolutionPreference.setEntryValues(cameraResolution);
        frontResolutionPreference.setDefaultValue("1");

        rearVideoSizePreference.setEntries(cameraResolution);
        rearVideoSizePreference.setEntryValues(cameraResolution);
        rearVideoSizePreference.setDefaultValue("1");

        frontVideoSizePreference.setEntries(cameraResolution);
        frontVideoSizePreference.setEntryValues(cameraResolution);
        frontVideoSizePreference.setDefaultValue("1");

        // 图片清晰度
        configureQualityPreference(1);
        // Camera.CameraInfo.CAMERA_FACING_BACK is 0, so the call with 1 configures the front
        // quality list and this call configures the rear one.
        configureQualityPreference(0);

        // 录像尺寸
        if(PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("is_support_4k_record", false))
        {
            if(PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("is_support_preview_square_1440", false))
            {
                rearVideoSizePreference.setEntries(R.array.preference_video_size_square_entries);
                rearVideoSizePreference.setEntryValues(R.array.preference_video_size_square_values);
            }
            else
            {
                rearVideoSizePreference.setEntries(R.array.preference_video_size_entries); // array/preference_video_size_entries
                rearVideoSizePreference.setEntryValues(R.array.preference_video_size_values); // array/preference_video_size_values
            }

            // Until the user changes the rear size, the default is chosen on every opening from
            // getSystemMemorySize(). Values up to 1024 give VGA, values above 1024 up to 2048 give
            // HD, and anything larger gives FHD. For example, 1536 lands in the HD branch.
            // setValue also stores the value, but change_rear_video_size stays false, so the
            // default is chosen again next time.
            if(!PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("change_rear_video_size", false))
            {
                if(iCameraApplication.getSystemMemorySize() <= 1024)
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    rearVideoSizePreference.setSummary("VGA 640x480");
                }
                else if(iCameraApplication.getSystemMemorySize() > 1024 && iCameraApplication.getSystemMemorySize() <= 2048)
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                    rearVideoSizePreference.setSummary("HD 1280x720");
                }
                else
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                    rearVideoSizePreference.setSummary("FHD 1920x1080");
                }
            }
            else
            {
                // After the user has chosen, the summary comes from the stored key. The UHD key is
                // only recognised in this branch.
                String videoSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);

                if(videoSize != null)
                {
                    if(videoSize.equals("video_size_uhd"))
                    {
                        rearVideoSizePreference.setSummary("UHD 4K, 3840x2160");
                    }
                    else if(videoSize.equals("video_size_fhd"))
                    {
                        rearVideoSizePreference.setSummary("FHD 1920x1080");
                    }
                    else if(videoSize.equals("video_size_1_1"))
                    {
                        rearVideoSizePreference.setSummary("1:1 1440x1440");
                    }
                    else if(videoSize.equals("video_size_hd"))
                    {
                        rearVideoSizePreference.setSummary("HD 1280x720");
                    }
                    else if(videoSize.equals("video_size_vga"))
                    {
                        rearVideoSizePreference.setSummary("VGA 640x480");
                    }
                }
            }

            rearVideoSizePreference.setOnPreferenceChangeListener(new RearVideoSize4kListener(this));
        }
        else
        {
            // Without 4K support, the rear list uses the preference_rear_video_size arrays. The
            // memory-based default and the stored-summary logic match the 4K branch, except that
            // UHD is not mapped.
            if(PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("is_support_preview_square_1440", false))
            {
                rearVideoSizePreference.setEntries(R.array.preference_rear_video_size_square_entries);
                rearVideoSizePreference.setEntryValues(R.array.preference_rear_video_size_square_values);
            }
            else
            {
                rearVideoSizePreference.setEntries(R.array.preference_rear_video_size_entries); // array/preference_rear_video_size_entries
                rearVideoSizePreference.setEntryValues(R.array.preference_rear_video_size_values); // array/preference_rear_video_size_values
            }

            if(!PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("change_rear_video_size", false))
            {
                if(iCameraApplication.getSystemMemorySize() <= 1024)
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    rearVideoSizePreference.setSummary("VGA 640x480");
                }
                else if(iCameraApplication.getSystemMemorySize() > 1024 && iCameraApplication.getSystemMemorySize() <= 2048)
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                    rearVideoSizePreference.setSummary("HD 1280x720");
                }
                else
                {
                    rearVideoSizePreference.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                    rearVideoSizePreference.setSummary("FHD 1920x1080");
                }
            }
            else
            {
                String videoSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);

                if(videoSize != null)
                {
                    if(videoSize.equals("video_size_fhd"))
                    {
                        rearVideoSizePreference.setSummary("FHD 1920x1080");
                    }
                    else if(videoSize.equals("video_size_1_1"))
                    {
                        rearVideoSizePreference.setSummary("1:1 1440x1440");
                    }
                    else if(videoSize.equals("video_size_hd"))
                    {
                        rearVideoSizePreference.setSummary("HD 1280x720");
                    }
                    else if(videoSize.equals("video_size_vga"))
                    {
                        rearVideoSizePreference.setSummary("VGA 640x480");
                    }
                }
            }

            rearVideoSizePreference.setOnPreferenceChangeListener(new RearVideoSizeListener(this));
        }

        // The front list uses its own arrays, with the square variant when 1440 square preview is
        // supported. It does not depend on 4K support.
        if(PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("is_support_preview_square_1440", false))
        {
            frontVideoSizePreference.setEntries(R.array.preference_front_video_size_square_entries);
            frontVideoSizePreference.setEntryValues(R.array.preference_front_video_size_square_values);
        }
        else
        {
            frontVideoSizePreference.setEntries(R.array.preference_front_video_size_entries); // array/preference_front_video_size_entries
            frontVideoSizePreference.setEntryValues(R.array.preference_front_video_size_values); // array/preference_front_video_size_values
        }

        // The front default has two tiers only: VGA at 1024 or below and HD above it. So 4096
        // still gets HD, never FHD.
        if(!PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).getBoolean("change_front_video_size", false))
        {
            if(iCameraApplication.getSystemMemorySize() <= 1024)
            {
                frontVideoSizePreference.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                frontVideoSizePreference.setSummary("VGA 640x480");
            }
            else
            {
                frontVideoSizePreference.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                frontVideoSizePreference.setSummary("HD 1280x720");
            }
        }
        else
        {
            String videoSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);

            if(videoSize != null)
            {
                if(videoSize.equals("video_size_fhd"))
                {
                    frontVideoSizePreference.setSummary("FHD 1920x1080");
                }
                else if(videoSize.equals("video_size_1_1"))
                {
                    frontVideoSizePreference.setSummary("1:1 1440x1440");
                }
                else if(videoSize.equals("video_size_hd"))
                {
                    frontVideoSizePreference.setSummary("HD 1280x720");
                }
                else if(videoSize.equals("video_size_vga"))
                {
                    frontVideoSizePreference.setSummary("VGA 640x480");
                }
            }
        }

        frontVideoSizePreference.setOnPreferenceChangeListener(new FrontVideoSizeListener(this));

        // Both quality lists are enabled or disabled together based on the isCollageMode argument.
        // The video-size lists are not affected.
        if(isCollageMode)
        {
            rearResolutionPreference.setEnabled(false);
            frontResolutionPreference.setEnabled(false);
        }
        else
        {
            rearResolutionPreference.setEnabled(true);
            frontResolutionPreference.setEnabled(true);
        }

        rearResolutionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MobclickAgent.onEvent(getActivity(),"set_click_rearratio");
                return true;
            }
        });

        frontResolutionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The event name sent for the front quality list is "set_click_forntratio", so
                // reports must look for that name.
                MobclickAgent.onEvent(getActivity(),"set_click_forntratio");
                return true;
            }
        });

        /**
         * save location click
         */
        findPreference("preference_save_location").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The folder dialog is shown through the platform fragment manager under the tag
                // FOLDER_FRAGMENT. Any exception from showing it, for example while the fragment's
                // state is being saved, is dropped, and the click still returns true.
                try{
                    MobclickAgent.onEvent(getActivity(),"set_click_savelocation");

                    SaveLocationDialog folderFragment = new SaveLocationDialog();
                    folderFragment.show(getFragmentManager(), "FOLDER_FRAGMENT");
                }catch (Exception e){
                    //Do Nothing
                }

                return true;
            }
        });

        final Preference manageStickerRes = findPreference("preference_manage_sticker_res");
        manageStickerRes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                long currentTime = System.currentTimeMillis();
                long clickDelta = currentTime - lastClickTime;
                if(clickDelta > 500)
                {
                    Intent intent = new Intent(getActivity(), ManageStickerActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in,0);
                    MobclickAgent.onEvent(getActivity(),"click_manage_sticker");
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        final Preference resetPreference = findPreference("preference_reset");
        resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Asks for confirmation first. Only the positive button resets settings, and the
                // negative button just closes the dialog.
                if(resetPreference.getKey().equals("preference_reset"))
                {
                    try{
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.preference_reset)
                                .setMessage(R.string.preference_reset_question)
                                .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MobclickAgent.onEvent(getActivity(),"set_click_reset");
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                        // clear() removes every key in the default preferences.
                                        // This includes the change_*_video_size flags, the stored
                                        // quality values and the save location, so the next
                                        // opening applies every default again.
                                        editor.clear();
                                        editor.apply();

                                        // Written after the clear so this one key survives the
                                        // reset with false. apply() updates the in-memory
                                        // preferences at once, so the two edits take effect in
                                        // this order.
                                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("show_permission_dialog", false).apply();

                                        try{
                                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                                                NotificationJobService.stop(iCameraApplication.getInstance());
                                            else
                                                NotificationService.stop(iCameraApplication.getInstance());
                                        }catch(Exception e){
                                            //Do Nothing
                                        }

                                        //restart main activity
                                        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("restart_main_activity"));
                                        // The restart broadcast is sent before the settings
                                        // activity finishes, so the main activity can rebuild with
                                        // the cleared preferences while this screen closes.
                                        getActivity().finish();

                                    }
                                })
                                .setNegativeButton(R.string.answer_no, null)
                                .show();
                    }catch(Exception e){
                        //Do Nothing
                    }
                }

                return false;
            }
        });

        // whether face detection is supported or not
        if( !faceDetectionSupported ){
            // faceDetectionSupported is a static field that other code must set before this
            // fragment is created. When it is false, the face detection switch is removed from the
            // preference_common category, and the listener added above no longer has anything to
            // react to.
            PreferenceCategory categoryCommon = (PreferenceCategory)findPreference("preference_common");
            categoryCommon.removePreference(findPreference("preference_face_detection"));
        }
    }

    /**
     * Sets the entries and values of the chosen camera's quality list. It shows the stored quality
     * as the summary, or stores the resource default and shows "medium" when nothing is saved. It
     * then adds a change listener that only updates the summary. The rear and front branches
     * differ only in their key prefixes and value arrays, and any exception skips the remaining
     * steps without an error.
     */
    private void configureQualityPreference(int cameraId){
        try{
            if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                rearResolutionPreference.setEntries(R.array.preference_camera_quality_entries);
                rearResolutionPreference.setEntryValues(R.array.preference_rear_camera_quality_values);
                final ListPreference quality_preference = rearResolutionPreference;
                SharedPreferences version=PreferenceManager.getDefaultSharedPreferences(getActivity());
                String szversion = version.getString("rear_camera_resolution", null);
                if (null != szversion) {
                    if (szversion.equals("rear_camera_quality_high")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_high));
                    }
                    else if (szversion.equals("rear_camera_quality_medium")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                    }
                    else if (szversion.equals("rear_camera_quality_low")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_low));
                    }
                }
                else
                {
                    // Only reached when nothing is stored yet. setValue saves the default, so
                    // later openings take the stored-value branch. The summary is fixed to medium
                    // instead of being derived from the resource value.
                    quality_preference.setValue(getResources().getString(R.string.preference_default_rear_camera_quality));
                    quality_preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                }

                quality_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // Returns true for every value so it is always saved. The summary only
                        // changes for the three rear_camera_quality_* keys.
                        String quality = o.toString();
                        if (quality != null) {
                            if (quality.equals("rear_camera_quality_high")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_high));
                            }
                            else if (quality.equals("rear_camera_quality_medium")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                            }
                            else if (quality.equals("rear_camera_quality_low")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_low));
                            }
                        }
                        return true;
                    }
                });
            }
            else
            {
                frontResolutionPreference.setEntries(R.array.preference_camera_quality_entries);
                frontResolutionPreference.setEntryValues(R.array.preference_front_camera_quality_values);
                final ListPreference quality_preference = frontResolutionPreference;
                SharedPreferences version = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String szversion = version.getString("front_camera_resolution", null);
                if (null != szversion) {
                    if (szversion.equals("front_camera_quality_high")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_high));
                    }
                    else if (szversion.equals("front_camera_quality_medium")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                    }
                    else if (szversion.equals("front_camera_quality_low")) {
                        quality_preference.setSummary(getResources().getString(R.string.picture_quality_low));
                    }
                }
                else
                {
                    quality_preference.setValue(getResources().getString(R.string.preference_default_front_camera_quality));
                    quality_preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                }

                quality_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // The same mapping for front_camera_quality_* keys. A rear key stored
                        // under the front list would match nothing and leave the summary
                        // unchanged.
                        String quality = o.toString();
                        if (quality != null) {
                            if (quality.equals("front_camera_quality_high")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_high));
                            }
                            else if (quality.equals("front_camera_quality_medium")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_medium));
                            }
                            else if (quality.equals("front_camera_quality_low")) {
                                preference.setSummary(getResources().getString(R.string.picture_quality_low));
                            }
                        }
                        return true;
                    }
                });
            }
        }catch (Exception e){
            //Do Nothing
        }
    }

    /**
     * Does nothing when StoreGate disables the store for the top activity. Otherwise it first
     * tries the store app's scheme URI, limited to the store app package. If no activity handles
     * that, it clears the package and tries the store's web page so any browser can open it. If
     * that also fails, it shows the no-store toast.
     */
    public static void openStoreListing(Context context, String pName){
        if(StoreGate.isStoreDisabled(com.blankj.utilcode.util.ActivityUtils.getTopActivity())){
            return;
        }

        //first try market
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context without startActivity
        // throwing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + pName));
        intent.setPackage("com.android.vending");

        if(!startIntentSafely(context, intent)){
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pName));
            // Clearing the package lets the system resolve the web URI to any matching app instead
            // of only the store app.
            intent.setPackage(null);
            if(!startIntentSafely(context, intent)){
                try{
                    ToastUtil.makeText(context, context.getString(R.string.no_google_play_toast)).show();
                }catch(Exception e){
                    //Do Nothing
                }
            }
        }
    }

    /**
     * Returns false only for ActivityNotFoundException. Any other exception from startActivity
     * propagates to the caller.
     */
    private static boolean startIntentSafely(Context context, Intent intent){
        try{
            context.startActivity(intent);
            return true;
        }catch(ActivityNotFoundException e){
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onPause calls in onPause under the same page name, so each
        // visible period is reported once.
        MobclickAgent.onPageStart("CoolMyPreferenceFragment");
        MobclickAgent.onResume(getActivity());
        // Runs on every resume, so the white background and list styling are applied again each
        // time. The framework's list with id android.R.id.list loses its divider, overscroll glow
        // and vertical scrollbar.
        getView().setBackgroundColor(Color.WHITE);
        ((ListView)getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView)getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView)getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolMyPreferenceFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A folder chooser that saves the chosen folder under preference_save_location when it is
     * dismissed.
     */
    public static final class SaveLocationDialog extends FolderChooserDialog{

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The host must be an iCameraSettingsActivity, or this cast throws. A null activity
            // passes the cast and is handled by the check below.
            iCameraSettingsActivity activity = (iCameraSettingsActivity)getActivity();
            String tmpSaveLocation = selectedFolder;

            if(activity != null && tmpSaveLocation != null){
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                String dirString = activity.storageHelper.getSaveLocation();

                // Nothing is written when the selection equals the current location from
                // storageHelper, so an unchanged choice leaves the preferences untouched.
                if(!dirString.equals(tmpSaveLocation)){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("preference_save_location", tmpSaveLocation);
                    editor.apply();
                }
            }

            // The parent's dismiss handling runs last, after the selection has been read and
            // saved.
            super.onDismiss(dialog);
        }
    }//end class

    /**
     * return the largest photo size by height
     * @param sizes            given photo sizes
     * @return                 the largest photo size
     */
    public static Camera.Size pickHighQuality(List<Camera.Size> sizes) {
        // Returns null for an empty list. Otherwise it returns the first size with the greatest
        // height, because the strict comparison keeps the earlier of two equal heights. For
        // example, heights [720, 1080, 1080, 480] return the 1080 at index 1. Widths are ignored.
        if (sizes.size() == 0) return null;

        int index = 0;
        Camera.Size result = sizes.get(index);
        for (int i = (index + 1); i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            if (s.height > result.height)
                result = s;
        } //end for

        return result;
    } //end pickHighQuality the mehtod


    /**
     * find the optimal photo size
     * @param sizes       a list of given photo size
     * @return            the optimal photo size
     */
    public static Camera.Size pickMediumQuality(List<Camera.Size> sizes) {
        // Returns null for an empty list. Otherwise it aims for the midpoint between the tallest
        // size and the pickLowQuality size, without going below the screen width. For example,
        // with heights [480, 720, 1080, 2160] and a screen width of 1080, the high pick is 2160
        // and the low pick is 1080, so the target is 1620. Only 2160 is at or above 1620, so the
        // first pass finds one candidate and falls through. The second pass keeps 1080, which is
        // returned.
        if (sizes.size() == 0) return null;

        // The screen width in pixels is used as the lowest acceptable height, both here and in
        // pickLowQuality.
        int minHeight = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();

        Camera.Size largestSize = SettingsFragment.pickHighQuality(sizes);
        Camera.Size closestSize = SettingsFragment.pickLowQuality(sizes);
        // Integer division rounds down, so heights 2160 and 1080 give 1620, and 1081 and 1080 give
        // 1080.
        int height = (largestSize.height + closestSize.height) / 2;

        List<Camera.Size> tempList = new ArrayList<Camera.Size>();
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            if (s.height >= height && s.height >= minHeight)
                tempList.add(s);
        } //end for

        // The nearest-above search is used only when at least two candidates exist. With exactly
        // one, the method moves to the at-or-below pass instead of returning it.
        if (tempList.size() > 1) {
            Camera.Size result = tempList.get(0);
            for (int i = 1; i < tempList.size(); i++) {
                Camera.Size s = tempList.get(i);
                // Among sizes at or above the target, the one closest to it wins. Ties keep the
                // earlier entry in the list.
                if (Math.abs(s.height - height) < Math.abs(result.height - height))
                    result = s;
            } //end for

            // Xiaomi MI MAX: avoid the 3840x2160 size
            if (Build.MODEL.equals("MI MAX") && Build.MANUFACTURER.equals("Xiaomi") && result.height == 2160 && result.width == 3840) {
                // For one device model, a 3840x2160 pick is replaced with the first candidate
                // whose height is not 2160 and whose width is not 3840. If no candidate qualifies,
                // the pick stays as it was.
                for (int i = 0; i < tempList.size(); i++) {
                    Camera.Size s = tempList.get(i);
                    if (s.height != 2160 && s.width != 3840) {
                        result = s;
                        break;
                    }
                }
            }

            return result;
        } //end if
        else {
            // The second pass looks for sizes between the screen width and the target, inclusive
            // at both ends, and keeps the one closest to the target.
            tempList.clear();
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size s = sizes.get(i);
                if (s.height <= height && s.height >= minHeight)
                    tempList.add(s);
            }

            if (tempList.size() > 0) {
                Camera.Size result = tempList.get(0);
                for (int i = 1; i < tempList.size(); i++) {
                    Camera.Size s = tempList.get(i);
                    if (Math.abs(height - s.height) < Math.abs(height - result.height))
                        result = s;
                }
                return result;
            } //end if

            // Reached when no size fits either pass, for example when every height is below the
            // screen width. It then returns the pickLowQuality result.
            return closestSize;
        }
    } //end pickMediumQuality method


    /**
     * find the image height closest to the minimum height, not below it
     * @param sizes           the given photo sizes
     * @return                the closest photo size
     */
    public static Camera.Size pickLowQuality(List<Camera.Size> sizes) {
        // Returns null for an empty list. Otherwise it returns the size whose height is closest to
        // the screen width while not below it, or the first entry if no height reaches the screen
        // width. For example, with heights [480, 720, 1080, 2160] and a screen width of 1080, 480
        // is replaced by 1080, and 2160 is further away, so 1080 is returned.
        if (sizes.size() == 0) return null;

        int minHeight = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        Camera.Size result = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size s = sizes.get(i);
            // A size at or above the minimum replaces the current pick when the current one is
            // below the minimum or is further from it. Sizes below the minimum never replace
            // anything.
            if (s.height >= minHeight && (result.height < minHeight
                    || Math.abs(s.height - minHeight) < Math.abs(result.height - minHeight)))
                result = s;
        } //end for

        return result;
    }

    /**
     * show rate dialog
     */
    static void showRateDialog(final SettingsFragment mActivity) {
        // Shows nothing when RateGate disables rating for the top activity. Otherwise it inflates
        // the rate layout into a plain Dialog with a transparent window and wires its close, later
        // and rate views to the three listener classes.
        if( RateGate.isRateDisabled(com.blankj.utilcode.util.ActivityUtils.getTopActivity()))
            return;

        View view = View.inflate(mActivity.getActivity(), R.layout.dialog_rate_style_one, null);

        // The close image and title are looked up with ids from library R classes, so the layout
        // must use those same ids or these lookups return null and the calls below throw.
        ImageView closeImageView = view.findViewById(androidx.appcompat.R.id.progress_circular);
        TextView titleText = view.findViewById(com.google.android.material.R.id.search_close_btn);
        Button rate = view.findViewById(R.id.rate);
        TextView noThanks = view.findViewById(R.id.later);

        // The font is loaded from the app's assets on every call, and the file must exist there.
        Typeface face = Typeface.createFromAsset(mActivity.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        titleText.setTypeface(face);

        final Dialog dialog = new Dialog(mActivity.getActivity());
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        int color = android.R.color.transparent;
        window.setBackgroundDrawableResource(color);

        // The platform title divider is found by name at runtime. The null check skips recolouring
        // where no such view exists.
        int id = mActivity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = dialog.findViewById(id);
        if (titleDivider != null)
            titleDivider.setBackgroundColor(Color.TRANSPARENT);

        closeImageView.setOnClickListener(new CloseDialogClickListener(mActivity, dialog));

        noThanks.setOnClickListener(new LaterClickListener(mActivity, dialog));

        rate.setOnClickListener(new RateClickListener(mActivity, dialog));


        try{
            // The window size and position are set after show(), and any exception here is
            // dropped, leaving the dialog with default layout.
            dialog.show();

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The width is 330 dp converted to pixels and rounded, and the height wraps the
            // content.
            lp.width = Math.round(DensityUtil.dpToPx(mActivity.getActivity(), 330.0f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            // With CENTER_VERTICAL gravity, a negative y moves the dialog up from the centre.
            // Screens with iCameraMainActivity.screenRatio above 1.8 raise it by 20 dp, and others
            // by 45 dp.
            if(iCameraMainActivity.screenRatio > 1.8){
                lp.y = -Math.round(DensityUtil.dpToPx(mActivity.getActivity(), 20.0f));
            }else{
                lp.y = -Math.round(DensityUtil.dpToPx(mActivity.getActivity(), 45.0f));
            }

            // The back key can close the dialog, but a touch outside cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().setAttributes(lp);
        }catch(Exception e){
            //Do Nothing
        }
    }

    /**
     * share this application
     */
    static void shareApp(final SettingsFragment mActivity) {
        // Does nothing when ShareGate disables sharing. Otherwise it sends a plain-text subject
        // and message through the system chooser. Any failure, such as the fragment being
        // detached, is ignored.
        if( ShareGate.isShareDisabled(com.blankj.utilcode.util.ActivityUtils.getTopActivity()))
            return;

        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.preference_share_subject));
            intent.putExtra(Intent.EXTRA_TEXT, mActivity.getResources().getString(R.string.preference_share_message));
            mActivity.getActivity().startActivity(Intent.createChooser(intent, mActivity.getResources().getString(R.string.preference_share)));
        }catch (Exception e){
            //Do Nothing
        }
    }

    /**
     * warn that 4k video may fail
     */
    static void show4kWarning(final SettingsFragment mActivity) {
        // Shows a fixed English toast, not a localised resource. Errors from showing it are
        // ignored.
        try{
            ToastUtil.makeText(mActivity.getActivity(), "4K video need phone support, it may fail in some cases").show();
        }catch (Exception e){
            //Do Nothing
        }
    }

    /**
     * warn that video recording may fail on low memory devices
     */
    static void showRecordVideoWarning(final SettingsFragment mActivity) {
        // The localised warning toast appears only when getSystemMemorySize() returns 2048 or
        // less. For example, 3072 shows nothing. Failures while reading the memory size or showing
        // the toast are ignored.
        long systemMemorySize = 0;
        try{
            systemMemorySize = iCameraApplication.getSystemMemorySize();
            // 2G or less
            if(systemMemorySize <= 2048){
                try{
                    ToastUtil.makeText(mActivity.getActivity(), mActivity.getResources().getString(R.string.might_fail_record_video)).show();
                }catch(Exception e){
                    //Do Nothing
                }
            }
        }catch (Exception e){
            //Do Nothing
        }
    }

    // whether face detection is supported or not
    public static boolean faceDetectionSupported = false;
}
