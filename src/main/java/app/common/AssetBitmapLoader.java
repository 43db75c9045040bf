/*
 * Reads a whole file from the app's assets into memory and decodes it into a Bitmap. It returns
 * null when the asset cannot be opened or read. loadBitmapCopy only forwards to loadBitmap, so
 * both decode the asset anew on every call.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.collection.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapLoader {

    static {
        // 计算最大内存缓存为应用内存的1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        // 创建LruCache
        new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // 返回Bitmap占用的内存大小，这里采用KB为单位
                return bitmap.getByteCount() / 1024;
            }
        };
    }


    /**
     * Copies the asset into a byte array in 1 KB chunks, then decodes the bytes in one pass. An
     * IOException is printed and leaves the result null, and BitmapFactory also returns null for
     * bytes it cannot decode as an image.
     */
    public static Bitmap loadBitmap(Context context, String fileName) {

        Bitmap mBitmap = null;
        InputStream inputStream = null;
        try {
            //打开输入流
            inputStream = context.getAssets().open(fileName);
            //定义缓存池
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            // read returns how many bytes it actually filled, so only buffer[0..length) is copied,
            // and -1 marks the end of the stream.
            byte[] buffer = new byte[1024];
            int length;
            //不断的读取
            while ((length = inputStream.read(buffer)) != -1) {
                //把读取到的信息写到缓存池中
                byteArrayOutputStream.write(buffer, 0, length);
            }

            byteArrayOutputStream.flush();//刷新流
            byteArrayOutputStream.close();//关闭流
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            mBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here rather than inside the try releases the stream even when reading fails
            // after open succeeded. A null check is needed because open itself may have thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mBitmap;
    }


    public static  Bitmap loadBitmapCopy(Context context, String fileName){
        return loadBitmap(context,fileName);

    }
}
