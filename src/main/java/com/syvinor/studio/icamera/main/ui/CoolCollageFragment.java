/*
 * Collage and aspect-ratio picker shown inside iCameraMainActivity. onCreateView inflates the
 * panel, finds nine image buttons and points all of them at one shared click listener. Each click
 * tells the host activity what was chosen, either through onRatioSelected and startCollage or
 * through a local broadcast, and logs an analytics event for every button except 1x1. It then
 * repaints all nine buttons so only the clicked one shows its selected drawable. The listener also
 * reaches into the activity's own view tree to toggle the ib_auto_collage button and hide
 * rl_collage_bg, so the fragment needs that activity as its host.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.umeng.analytics.MobclickAgent;

public class CoolCollageFragment extends Fragment {
    private View rootView;
    /**
     * Host activity, cast once in onCreateView. The click listener calls into it and looks up
     * views from the activity's layout, not from rootView.
     */
    private iCameraMainActivity mainActivity;
    /**
     * These nine buttons form the whole selection group. Every click branch sets an image on all
     * of them, so a new button must be added to each branch, or two buttons could show as selected
     * at once.
     */
    private ImageButton ratio16x9Button;
    private ImageButton ratio1x1Button;
    private ImageButton ratio4x3Button;
    private ImageButton collage1x2Button;
    private ImageButton collage2x1Button;
    private ImageButton collage2x2Button;
    private ImageButton collage1x3Button;
    private ImageButton collage3x1Button;
    private ImageButton collage3x3Button;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework itself adds the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_collage, container, false);
        // The cast throws ClassCastException if any other activity hosts the fragment. The
        // listener relies on this field being set, which holds because the buttons only receive
        // the listener below.
        mainActivity = (iCameraMainActivity) getActivity();
        ratio16x9Button = rootView.findViewById(R.id.ib_ratio_16x9);
        ratio1x1Button = rootView.findViewById(R.id.ib_ratio_1x1);
        ratio4x3Button = rootView.findViewById(R.id.ib_ratio_4x3);
        collage1x2Button = rootView.findViewById(R.id.ib_collage_1x2);
        collage2x1Button = rootView.findViewById(R.id.ib_collage_2x1);
        collage2x2Button = rootView.findViewById(R.id.ib_collage_2x2);
        collage1x3Button = rootView.findViewById(R.id.ib_collage_1x3);
        collage3x1Button = rootView.findViewById(R.id.ib_collage_3x1);
        collage3x3Button = rootView.findViewById(R.id.ib_collage_3x3);
        // The listener field is already built here, since field initializers run when the fragment
        // object is constructed, before onCreateView.
        ratio16x9Button.setOnClickListener(collageClickListener);
        ratio1x1Button.setOnClickListener(collageClickListener);
        ratio4x3Button.setOnClickListener(collageClickListener);
        collage1x2Button.setOnClickListener(collageClickListener);
        collage2x1Button.setOnClickListener(collageClickListener);
        collage2x2Button.setOnClickListener(collageClickListener);
        collage1x3Button.setOnClickListener(collageClickListener);
        collage3x1Button.setOnClickListener(collageClickListener);
        collage3x3Button.setOnClickListener(collageClickListener);
        return rootView;
    }
    /**
     * One listener serves all nine buttons and tells them apart by view id. Each case ends with
     * the same two steps: exactly one button gets its _slt drawable while the other eight get
     * their plain one, and rl_collage_bg is hidden.
     */
    private View.OnClickListener collageClickListener=new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Looked up on each click from the activity rather than rootView, because
            // ib_auto_collage belongs to the activity's layout. It is shown for the six grid
            // layouts and hidden for the three ratios.
            ImageButton recShowButton=mainActivity.findViewById(R.id.ib_auto_collage);
            switch (v.getId()){
                // Full 16x9 ratio: logs the event, asks the activity to apply a ratio through
                // onRatioSelected, and hides the auto-collage button.
                case R.id.ib_ratio_16x9:
                    MobclickAgent.onEvent(mainActivity,"main_click_fullscreen");
                    mainActivity.onRatioSelected();
                    recShowButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                // 1x1 differs from the other two ratios: it neither logs an event nor calls
                // onRatioSelected. It only sends the cancel_collage_mode broadcast, which reaches
                // only receivers registered with LocalBroadcastManager in this app.
                case R.id.ib_ratio_1x1:
                    LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("cancel_collage_mode"));
                    recShowButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1_slt);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_ratio_4x3:
                    // This broadcast is sent only while iCameraApplication.scenesEffectActive is
                    // true; with the flag off, the 4x3 switch leaves any scene effect alone.
                    if (iCameraApplication.scenesEffectActive){LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));}
                    // Apart from the conditional broadcast above, 4x3 follows the same steps as
                    // 16x9: log the event, call onRatioSelected, hide the auto-collage button.
                    MobclickAgent.onEvent(mainActivity,"main_click_43");
                    mainActivity.onRatioSelected();
                    recShowButton.setVisibility(View.INVISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3_slt);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                // The six grid cases differ only in the event name, the string passed to
                // startCollage and which button gets the _slt drawable. The string matches the
                // button's own id suffix; for example, ib_collage_2x1 passes "2x1".
                case R.id.ib_collage_1x2:
                    MobclickAgent.onEvent(mainActivity,"collage_click_12");
                    mainActivity.startCollage("1x2");
                    // Grid modes make the auto-collage button visible, the reverse of the three
                    // ratio cases.
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2_slt);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_collage_2x1:
                    MobclickAgent.onEvent(mainActivity,"collage_click_21");
                    mainActivity.startCollage("2x1");
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1_slt);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_collage_2x2:
                    MobclickAgent.onEvent(mainActivity,"collage_click_22");
                    mainActivity.startCollage("2x2");
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2_slt);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_collage_1x3:
                    MobclickAgent.onEvent(mainActivity,"collage_click_13");
                    mainActivity.startCollage("1x3");
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3_slt);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_collage_3x1:
                    MobclickAgent.onEvent(mainActivity,"collage_click_31");
                    mainActivity.startCollage("3x1");
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1_slt);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                case R.id.ib_collage_3x3:
                    MobclickAgent.onEvent(mainActivity,"collage_click_33");
                    mainActivity.startCollage("3x3");
                    recShowButton.setVisibility(View.VISIBLE);
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3_slt);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
                // Covers any other id: it only repaints the group with 16x9 selected and hides
                // rl_collage_bg. It makes no call into the activity and leaves the auto-collage
                // button as it was.
                default:
                    ratio16x9Button.setImageResource(R.drawable.ratio_16x9_slt);
                    ratio1x1Button.setImageResource(R.drawable.ratio_1x1);
                    ratio4x3Button.setImageResource(R.drawable.ratio_4x3);
                    collage1x2Button.setImageResource(R.drawable.collage_1x2);
                    collage2x1Button.setImageResource(R.drawable.collage_2x1);
                    collage2x2Button.setImageResource(R.drawable.collage_2x2);
                    collage1x3Button.setImageResource(R.drawable.collage_1x3);
                    collage3x1Button.setImageResource(R.drawable.collage_3x1);
                    collage3x3Button.setImageResource(R.drawable.collage_3x3);
                    mainActivity.findViewById(R.id.rl_collage_bg).setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
