package com.hg.fitkeep.walk.fit.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView of the subscribe pages. It plays the app's own intro video, the raw resource named
 * VIDEO_NAME, which the pages never set themselves. When the app ships no such video, no source is
 * set and start() does nothing. The video fills the view's whole box rather than keeping its own
 * aspect ratio. The one shipped here is a placeholder: three seconds of plain colour.
 */
public class MyVideoView extends VideoView {

    private static final String VIDEO_NAME = "subscribe_video";

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up by name because the resource is optional, so R may have no field for it.
        int videoId = getResources().getIdentifier(VIDEO_NAME, "raw", context.getPackageName());
        if (videoId != 0) {
            setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + videoId));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
