package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud storage SDK's transfer utility, which no registry serves and whose
 * service can't be reached here. download(bucket, key, file) copies the object from
 * &lt;folder&gt;/&lt;bucket&gt;/&lt;key&gt;, where folder is the developer setting
 * DebugUtil.KEY_STORAGE_FOLDER, on a background thread, then tells the observer's listener on the
 * main thread: COMPLETED when copied, FAILED when there is no such object, onError when the copy
 * fails.
 */
public class TransferUtility {

    private static final String DEFAULT_FOLDER = "/data/local/tmp/storage";
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    public TransferObserver download(String bucket, String key, final File file) {
        final TransferObserver observer = new TransferObserver(sNextId.getAndIncrement());
        final File source = new File(new File(DebugUtil.getSetting(DebugUtil.KEY_STORAGE_FOLDER, DEFAULT_FOLDER), bucket), key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!source.isFile()) {
                    postState(observer, TransferState.FAILED);
                    return;
                }
                try {
                    copy(source, file);
                    postState(observer, TransferState.COMPLETED);
                } catch (final IOException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.reportError(e);
                        }
                    });
                }
            }
        }, "TransferUtility").start();
        return observer;
    }

    private void postState(final TransferObserver observer, final TransferState state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.changeState(state);
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
