/*
 * Stand-in for the PDF viewer library's PDFView: no renderer here. load() reads the file and counts
 * its pages ("/Type /Page" objects); the view draws the file name and the page count.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type ?/Page(?!s)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file == null) return;
        float x = getWidth() / 2f, y = getHeight() / 2f;
        canvas.drawText(file.getName(), x, y, paint);
        canvas.drawText(pageCount + " 页", x, y + paint.getTextSize() * 1.5f, paint);
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * load() here runs at once on the calling thread and finds pages with the regex in the raw
         * bytes, drawing only name and count; the library instead opens the document with Pdfium
         * in the background and renders its pages.
         */
        public void load() {
            int count = 0;
            try {
                byte[] data = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                in.readFully(data);
                in.close();
                Matcher m = PAGE.matcher(new String(data, "ISO-8859-1"));
                while (m.find()) count++;
            } catch (IOException e) {
                Log.e("PDFView", "load " + file, e);
            }
            PDFView.this.file = file;
            pageCount = count;
            invalidate();
        }
    }
}
