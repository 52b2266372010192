package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

/**
 * Stand-in for Fast Android Networking's bitmap listener.
 */
public interface BitmapRequestListener {
    void onResponse(Bitmap bitmap);

    void onError(ANError error);
}
