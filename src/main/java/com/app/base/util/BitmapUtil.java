/*
 * Two independent bitmap helpers: one decodes an image file at a reduced size, the other writes a
 * bitmap out as a temporary JPEG file. Write failures are logged through LogUtils and reported as
 * null rather than thrown.
 */
package com.app.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Decodes the file shrunk by a power of 2, as far as it stays at least reqWidth by
     * reqHeight. Gives null when the file can't be decoded.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // For a 4000x3000 file and 1000x750 wanted, the halves are 2000x1500: sampleSize 1 passes,
        // 2 passes (1000x750), 4 fails, so the decode uses 4 and gives 1000x750.
        while (halfWidth / sampleSize >= reqWidth && halfHeight / sampleSize >= reqHeight) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a JPEG into a new file in java.io.tmpdir (the app's cache dir on a
     * device). Gives null when it can't be written.
     */
    public static File saveBitmapToStorage(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("img_", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The file is returned only after the compressed bytes are flushed; the finally block
            // below still closes the stream.
            out.flush();
            return file;
        } catch (IOException e) {
            LogUtils.error(null, e);
            return null;
        } finally {
            // The stream is closed on every path, including after a failed write; a failing close
            // is only logged and does not change what is returned.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.error(null, e);
                }
            }
        }
    }
}
