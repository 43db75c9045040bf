/*
 * Replacement for Smaato's VastElementView: a WebView that loads an element's URI and takes the size
 * it is given in pixels.
 */
package com.smaato.sdk.video.vast.widget.element;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

public class VastElementView extends WebView {

    public VastElementView(@NonNull Context context) {
        super(context);
    }

    public void load(@NonNull String uri) {
        loadUrl(uri);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
