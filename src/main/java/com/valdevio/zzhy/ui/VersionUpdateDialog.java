/*
 * Shows an update prompt when the server reports a newer app version than the installed one, then
 * downloads and installs the package. check() sends the version request and passes its result to
 * versionPrompt(), or null on error, and versionPrompt() compares version codes and shows the
 * dialog with mVersion set. The dialog offers a forced or an optional layout. Any update button
 * hides both, shows progress and starts the download, whose listener posts progress and the
 * finished file to the UI thread. mVersion survives recreation through the saved bundle.
 */
package com.valdevio.zzhy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.networks.commons.BaseResponse;
import com.lorrovik.alib.networks.commons.NetWork;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;
import com.lorrovik.alib.utils.PhoneUtil;
import com.lorrovik.alib.utils.download.DownLoadListener;
import com.lorrovik.alib.utils.download.DownLoadUtil;
import com.lorrovik.alib.utils.download.FileOpen;
import com.valdevio.zzhy.R;
import com.valdevio.zzhy.network.request.SystemAppVersionRequest;
import com.valdevio.zzhy.network.response.SystemAppVersionResponse;

import java.io.File;

public class VersionUpdateDialog extends BaseDialog {
    @BindView(R.id.update_version_tv)
    TextView updateVersionTv;
    @BindView(R.id.update_content_tv)
    TextView updateContentTv;
    @BindView(R.id.update_force_tv)
    TextView updateForceTv;
    @BindView(R.id.update_force_ll)
    LinearLayout updateForceLl;
    @BindView(R.id.update_cancel_tv)
    TextView updateCancelTv;
    @BindView(R.id.update_nor_tv)
    TextView updateNorTv;
    @BindView(R.id.update_nor_ll)
    LinearLayout updateNorLl;
    @BindView(R.id.update_progress_bar)
    ProgressBar updateProgressBar;
    @BindView(R.id.update_progress_tv)
    TextView updateProgressTv;
    @BindView(R.id.update_progress_ll)
    LinearLayout updateProgressLl;
    @BindView(R.id.update_retry_tv)
    TextView updateRetryTv;
    @BindView(R.id.update_retry_ll)
    LinearLayout updateRetryLl;
    @BindView(R.id.update_over_tv)
    TextView updateOverTv;
    @BindView(R.id.update_over_ll)
    LinearLayout updateOverLl;

    /**
     * Version data that is shown and downloaded. versionPrompt sets it before show, or it is
     * restored from the saved bundle; initData dereferences it, so it must be non-null by the time
     * the view is created.
     */
    private SystemAppVersionResponse.Result mVersion;
    /**
     * Bindings made in createDialogView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_version_update, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Touching outside and pressing back are both disabled, so in the code shown only
        // updateCancel closes the prompt.
        setClickOutToDismiss(false);
        setClickBackToDismiss(false);
        // A dialog that the system recreates gets its version back from the saved state.
        if (savedInstanceState != null) {
            mVersion = (SystemAppVersionResponse.Result) savedInstanceState.getSerializable("version");
        }
        // Must come after bind, since initData writes into the bound views.
        initData();
        return view;
    }

    /**
     * Fills in title, notes and the done message, then shows exactly one button row: if force() is
     * true only updateForceLl is visible, otherwise only updateNorLl.
     */
    private void initData() {
        updateVersionTv.setText("版本V" + mVersion.getTitle());
        updateContentTv.setText(mVersion.getContent());
        updateOverTv.setText("应用已下载完成，如果安装失败，请尝试在：\n/zhizhuhuoyun/update目录下手动安装");
        if (mVersion.force()) {
            updateForceLl.setVisibility(View.VISIBLE);
            updateNorLl.setVisibility(View.GONE);
        } else {
            updateForceLl.setVisibility(View.GONE);
            updateNorLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the forced, optional and retry buttons, so it also serves as the restart path
     * after a failed download.
     */
    @OnClick({R.id.update_force_tv, R.id.update_nor_tv, R.id.update_retry_tv})
    public void updateApp(View view) {
        updateForceLl.setVisibility(View.GONE);
        updateNorLl.setVisibility(View.GONE);
        updateRetryLl.setVisibility(View.GONE);
        // Reset so that a retry starts at 0% rather than at the value the failed attempt reached.
        updateProgressBar.setProgress(0);
        updateProgressTv.setText("0%");
        updateProgressLl.setVisibility(View.VISIBLE);
        // Saves into zhizhuhuoyun/update under external storage with a fixed file name, the same
        // folder the done message tells users to install from by hand.
        DownLoadUtil.customDownload("https://update-files.example/" + mVersion.getUrl(),
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhizhuhuoyun/update",
                "zzhy_shipper_update.apk",
                new DownLoadListener() {
                    // Views may only be touched on the UI thread, so progress is posted there;
                    // isAdded is checked again inside because the dialog can detach between
                    // posting and running.
                    @Override
                    public void onProgress(final int progress) {
                        // Once the dialog has left its activity (finished or recreated), there is
                        // no view left to update.
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                updateProgressBar.setProgress(progress);
                                updateProgressTv.setText(progress + "%");
                            }
                        });
                    }

                    @Override
                    public void onOver(final File file) {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) return;
                                // A null file means no package was produced: the progress row is
                                // swapped for the retry row, whose button runs updateApp again.
                                if (file == null) {
                                    updateRetryLl.setVisibility(View.VISIBLE);
                                    updateProgressLl.setVisibility(View.GONE);
                                } else {
                                    // The install is started before the done panel appears, and
                                    // that panel tells where to install by hand if the install
                                    // fails.
                                    FileOpen.installAPK(getActivity(), file);
                                    updateProgressLl.setVisibility(View.GONE);
                                    updateOverLl.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
    }

    @OnClick({R.id.update_cancel_tv})
    public void updateCancel(View view) {
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "version" key that createDialogView reads back.
        outState.putSerializable("version", mVersion);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners set up in createDialogView.
        unbinder.unbind();
    }

    /**
     * Shows the dialog only when the server's version code is higher than the installed one. For
     * example, installed 12 and server 13 shows it, while server 12 or a null version only logs. A
     * null version comes from a failed request.
     */
    private static void versionPrompt(Activity activity, SystemAppVersionResponse.Result version) {
        if (version == null || PhoneUtil.getVersionCode(activity) >= version.getVersionCode()) {
            Log.i("###", "已是最新版本");
        } else {
            VersionUpdateDialog dialog = new VersionUpdateDialog();
            dialog.mVersion = version;
            dialog.show(activity.getFragmentManager(), "VersionUpdateDialog");
        }
    }

    /**
     * Both outcomes end in versionPrompt. On error it passes null, so nothing is shown.
     */
    public static void check(final Activity activity) {
        NetWork.request(activity, new SystemAppVersionRequest(), new OnSuccessCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                SystemAppVersionResponse resp = (SystemAppVersionResponse) response;
                versionPrompt(activity, resp.getData());
            }
        }, new OnErrorCallback() {
            @Override
            public void onError(BaseResponse response) {
                versionPrompt(activity, null);
            }
        });
    }
}
