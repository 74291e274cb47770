/*
 * Bottom menu that offers to save the image shown in an ImageView. Its content panel slides up on
 * show and down on hide. The save button hands the view to SaveImageUtil.saveImageViewToFile and
 * closes the dialog, while the cancel button or the shadow around the panel just closes it. The
 * target view is given through the static show method before the dialog is shown.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.utils.permission.PermissionUtil;

/**
 * Description  保存图片的菜单
 */
public class SaveImageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set only by show; may be null, in which case saving does nothing.
     */
    ImageView savingImageView;
    View shadow;
    Button saveBt, cancelBt;
    LinearLayout contentLl;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.save_image_dialog, container, false);
        shadow = rootView.findViewById(R.id.shadow);
        saveBt = rootView.findViewById(R.id.save_bt);
        cancelBt = rootView.findViewById(R.id.cancel_bt);
        contentLl = rootView.findViewById(R.id.content_ll);

        initListener();
        initAnimation();
        return rootView;
    }

    private void initListener() {
        saveBt.setOnClickListener(this);
        shadow.setOnClickListener(this);
        cancelBt.setOnClickListener(this);
    }

    private void initAnimation() {
        // Slides the panel up from one own height below its place to its place; hide does the
        // reverse, each over 100 ms.
        TranslateAnimation show = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        );
        show.setDuration(100);
        TranslateAnimation hide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        );
        hide.setDuration(100);
        addAnimation(contentLl, show, hide);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_bt) {
            // The drawing cache is copied synchronously inside this call, so the copy exists
            // before dismiss runs; the file write then finishes on a worker thread and reports by
            // toast.
            SaveImageUtil.saveImageViewToFile(getActivity(), savingImageView);
            dismiss();
        } else if (v.getId() == R.id.cancel_bt || v.getId() == R.id.shadow) {
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionUtil as well as to the base handling.
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
    }

    public static void show(Activity activity, ImageView savingImageView) {
        SaveImageDialog saveImageDialog = new SaveImageDialog();
        saveImageDialog.savingImageView = savingImageView;
        saveImageDialog.show(activity.getFragmentManager(), "SaveImageDialog");
    }
}
