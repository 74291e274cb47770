/*
 * Downloads the PDF whose URL comes in the "data" intent extra, then displays it. initView sets
 * the layout and moves the title bar below the status bar. initData starts the download into a
 * fixed folder on external storage. The listener's callbacks are moved onto the UI thread: they
 * update the progress bar, then either load the finished file into the PDFView or show the error
 * text. Tapping the close icon finishes the activity.
 */
package com.valdevio.zzhy.ui;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.lorrovik.alib.base.BaseActivity;
import com.lorrovik.alib.utils.download.DownLoadListener;
import com.lorrovik.alib.utils.download.DownLoadUtil;
import com.lorrovik.alib.utils.statusbar.StatusBarUtil;
import com.valdevio.zzhy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PDFActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.title_ll)
    LinearLayout titleLl;
    @BindView(R.id.pdf_view)
    PDFView pdfView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.error_tv)
    TextView errorTv;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_pdf);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // layout it inflates.
        ButterKnife.bind(this);
        // The top padding equals the status bar height, so the title row sits below the bar
        // instead of under it.
        titleLl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);

    }

    @Override
    protected void initData() {
        String pdfUrl = getIntent().getStringExtra("data");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The name is the current time from year down to milliseconds, as a 17-digit string, so
        // two downloads started in different milliseconds never share a file name.
        String pdfFileName = format.format(new Date());
        String pdfPath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/zhizhuhuoyun/pdf";

        DownLoadUtil.customDownload(pdfUrl, pdfPath, pdfFileName, new DownLoadListener() {
            @Override
            public void onProgress(final int progress) {
                // Every widget update goes through runOnUiThread, so the callbacks work whatever
                // thread the downloader reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A value of 100 counts as finished and hides the bar. Any other value,
                        // such as 42, shows the bar and sets it to that value.
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onOver(final File pdfFile) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is hidden on both outcomes, because onOver may arrive without a
                        // final progress of 100.
                        progressBar.setVisibility(View.GONE);
                        // A null file means the download produced nothing, so the error text is
                        // shown and the viewer is left empty.
                        if (pdfFile == null) {
                            errorTv.setVisibility(View.VISIBLE);
                        } else {
                            errorTv.setVisibility(View.GONE);
                            pdfView.fromFile(pdfFile).load();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initControl() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.close_iv)
    public void close(View view) {
        finish();
    }
}
