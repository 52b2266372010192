package com.androidnetworking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking: a GET with OkHttp on the given executor, whose answer is
 * decoded as a bitmap and handed to the listener on that executor.
 */
public class AndroidNetworking {
    private static final OkHttpClient ourClient = new OkHttpClient();

    public static Request get(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String myUrl;
        private Executor myExecutor;

        private Request(String url) {
            myUrl = url;
        }

        public Request setExecutor(Executor executor) {
            myExecutor = executor;
            return this;
        }

        public Request build() {
            return this;
        }

        /**
         * Fetch and callbacks both run on the setExecutor executor, which must be set; the library
         * fetches on its own threads and answers on the main thread when none is set.
         */
        public void getAsBitmap(BitmapRequestListener listener) {
            myExecutor.execute(() -> {
                okhttp3.Request request = new okhttp3.Request.Builder().url(myUrl).build();
                try (Response response = ourClient.newCall(request).execute()) {
                    Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    if (bitmap != null) listener.onResponse(bitmap);
                    else listener.onError(new ANError(response.code()));
                } catch (IOException e) {
                    listener.onError(new ANError(0));
                }
            });
        }
    }
}
