/*
 * Shows the example picture, the standard text and the method text for one camera. newInstance
 * stores the camera state and device type as arguments, onCreate reads them back, and onCreateView
 * binds the views and fills them in refreshExample. States 1 and 3 give the inside example and
 * states 2 and 4 the outside one; any other value leaves the layout as inflated.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.base.fragment.BaseFragment;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;

public class CameraExampleFragment extends BaseFragment {
    private ViewGroup middleLayout;
    private TextView insideHintTitleText;
    private TextView insideHintText;
    private ImageView centerImage;
    private ImageView avatarImage;
    private ImageView exampleImage;
    private TextView exampleText;

    private int cameraState;
    private int deviceType;

    /**
     * The values travel as fragment arguments, so they are restored with the fragment.
     */
    static CameraExampleFragment newInstance(int cameraState, int deviceType) {
        CameraExampleFragment exampleFragment = new CameraExampleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cameraState", cameraState);
        bundle.putInt("deviceType", deviceType);
        exampleFragment.setArguments(bundle);
        return exampleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to state 3 and device type 2. With no arguments at all, both fields
        // stay 0 and refreshExample matches no case.
        if (getArguments() != null) {
            cameraState = getArguments().getInt("cameraState", 3);
            deviceType = getArguments().getInt("deviceType", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_check_example, container, false);
        bindViews(view);
        refreshExample();
        return view;
    }

    private void bindViews(View view){
        middleLayout = view.findViewById(R.id.layout_middle);
        centerImage = view.findViewById(R.id.image_center);
        avatarImage = view.findViewById(R.id.image_avatar);
        exampleImage = view.findViewById(R.id.image_example);
        insideHintText = view.findViewById(R.id.text_inside_hint);
        insideHintTitleText = view.findViewById(R.id.text_inside_hint_title);
        exampleText = view.findViewById(R.id.text_example);
    }

    private void refreshExample() {
        switch (cameraState) {
            case 1:
            case 3:
                // Only device type 1 uses the b100 drawable and texts; any other type, including
                // the default 2, uses the b200 ones.
                boolean isB100 = deviceType == 1;
                int imageId = isB100 ?
                        R.drawable.heihe_camera_inside_example:R.drawable.heihe_camera_inside_example_b200;
                setImageFitWidth(middleLayout, imageId);
                centerImage.setImageResource(imageId);
                avatarImage.setVisibility(View.GONE);

                int titleStringId = isB100 ? R.string.camera_det_example_in_standard_b100_1
                        : R.string.camera_det_example_in_standard_b200_1;
                int contentStringId = isB100 ? R.string.camera_det_example_in_standard_b100_2
                        : R.string.camera_det_example_in_standard_b200_2;

                insideHintTitleText.setText(titleStringId);
                insideHintText.setText(contentStringId);
                insideHintTitleText.setVisibility(View.VISIBLE);
                insideHintText.setVisibility(View.VISIBLE);

                exampleImage.setImageResource(R.drawable.heihe_camera_inside_example_bg);
                setImageFitWidth(exampleImage, R.drawable.heihe_camera_inside_example_bg);
                exampleText.setText(R.string.camera_det_example_method_inside);
                break;

            case 2:
            case 4:
                // The outside example uses one image and the b100 texts for every device type.
                imageId = R.drawable.heihe_camera_outside_example;
                setImageFitWidth(middleLayout, imageId);
                centerImage.setImageResource(imageId);
                avatarImage.setVisibility(View.GONE);

                titleStringId = R.string.camera_det_example_out_standard_b100_1;
                contentStringId = R.string.camera_det_example_out_standard_b100_2;

                insideHintTitleText.setText(titleStringId);
                insideHintText.setText(contentStringId);
                insideHintTitleText.setVisibility(View.VISIBLE);
                insideHintText.setVisibility(View.VISIBLE);

                exampleImage.setImageResource(R.drawable.heihe_camera_outside_example_bg);
                setImageFitWidth(exampleImage, R.drawable.heihe_camera_outside_example_bg);
                exampleText.setText(R.string.camera_det_example_method_outside);
                break;
        }
    }

    /**
     * Gives the view the full content width and a height that keeps the drawable's aspect ratio.
     * The width is the screen width minus the horizontal padding on both sides. For example, a
     * 1080-pixel screen with 32-pixel padding gives 1016, and an 800 by 600 drawable then gets
     * 1016*600/800 = 762. Existing layout params keep their width and change only the height;
     * without params, the computed width is used too.
     */
    private void setImageFitWidth(View view, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        int width = ScreenUtils.getScreenWidth(activity) - activity.getResources()
                .getDimensionPixelSize(R.dimen.camera_example_padding_horizontal) * 2;
        // Multiplying before dividing keeps the integer result within one pixel of the exact
        // height.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

        if (view.getLayoutParams() != null) {
            view.getLayoutParams().height = height;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }
}
