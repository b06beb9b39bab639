// Stand-in for the game framework (not available here): fetches and decodes a picture off the
// main thread and answers on the main looper.
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.utils.HandlerUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewPictureLoader {
    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String msg);
    }

    private static NewPictureLoader instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    public void getPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        getPictureBitmap(context, url, 0, listener);
    }

    public void getPictureBitmap(Context context, final String url, int flags, final PictureBitmapListener listener) {
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                HandlerUtil.getHandler().post(() -> listener.onLoadSuccess(url, bitmap));
            } catch (Exception e) {
                HandlerUtil.getHandler().post(() -> listener.onLoadFail(url, String.valueOf(e)));
            }
        });
    }
}
