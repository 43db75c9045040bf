/*
 * Loads images into ImageViews with Glide: mipmap resources looked up by name, and files cropped
 * to a circle.
 */
package app.common;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {

    /**
     * Resolves the id at run time from the name; getIdentifier returns 0 when no mipmap has that
     * name.
     */
    public static int getMipmapId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }

    public static void loadMipmap(Context context, String resName, ImageView imageView) {
        Glide.with(context).asBitmap().load(getMipmapId(context, resName)).into(imageView);
    }


    public static void loadFile(Context context, File file, ImageView imageView) {
        Glide.with(context)
                .load(file).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }
}
