/*
 * Decodes an image into a bitmap that fits inside a maximum width and height, and can write that
 * bitmap to a file in a chosen compression format. Each decode first reads only the image bounds
 * and computes a target size that keeps the aspect ratio. It then picks a subsample factor so the
 * full decode stays small, draws the sampled bitmap onto a canvas of exactly the target size, and
 * applies any EXIF rotation. compressToFile builds the output path, runs the Uri-based decode and
 * compresses the result into that file, while getScaledBitmap runs the same pipeline on a plain
 * file path.
 */
package com.velvomex.junkcleaner.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Only static helpers are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private ImageUtil() {
    }

    /**
     * Method for compressing images
     */
    static File compressToFile(Context context, Uri imageUri, float maxWidth, float maxHeight,
            Bitmap.CompressFormat
                    compressFormat, Bitmap.Config bitmapConfig, int quality, String destinationDirectoryPath) {

        FileOutputStream fileOutputStream = null;
        // The output name keeps the source base name from FileUtil and uses the lower-cased format
        // name as its extension, so Bitmap.CompressFormat.WEBP yields a .webp file; an existing
        // file at that path is overwritten.
        File file = new File(
                generateFilePath(context, destinationDirectoryPath, imageUri,
                        compressFormat.name().toLowerCase()));
        try {
            // Opening the stream creates or truncates the file before decoding starts, so when
            // decoding returns null the file is left empty and its path is still returned.
            fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            Bitmap scaledBitmap = ImageUtil
                    .getScaledBitmapFromUri(context, imageUri, maxWidth, maxHeight, bitmapConfig);
            if (scaledBitmap != null) {
                // quality runs from 0 to 100 and goes straight to Bitmap.compress; a lossless
                // format such as PNG ignores it.
                scaledBitmap.compress(compressFormat, quality,
                        fileOutputStream);
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened is only logged; the caller still gets a File for that
            // path and has to check its contents itself.
            e.printStackTrace();
        }finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // A fresh File for the same absolute path is returned in every case, including after an
        // open failure.
        return new File(file.getAbsolutePath());
    }

    /**
     * Resolves the Uri to a filesystem path through FileUtil. Returns the image shrunk to fit
     * inside maxWidth by maxHeight, with smaller images keeping their size and EXIF rotation
     * applied, or null when the image cannot be decoded or a bitmap cannot be allocated.
     */
    static Bitmap getScaledBitmapFromUri(Context mContext, Uri uri, float maxWidth,
            float maxHeight, Bitmap.Config config) {

        final String imagePath = FileUtil.getPath(mContext
                , uri);

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // In bounds-only mode decodeFile returns no bitmap, so this result is null and the stream
        // fallback below also runs, reading the bounds a second time.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (scaledBitmap == null) {
            InputStream inputStream = null;

            try {
                inputStream = new FileInputStream(imagePath);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // BitmapFactory reports -1 for outWidth and outHeight when the bounds cannot be read, so a
        // full decode is tried to get the size; if that fails too the method returns null.
        if (actualWidth < 0 || actualHeight < 0) {
            Bitmap temp = BitmapFactory.decodeFile(imagePath);
            if (temp == null) {
                return null;
            }
            actualWidth = temp.getWidth();
            actualHeight = temp.getHeight();
        }

        // Both ratios are computed in float so they are not truncated to whole numbers.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // The side that overflows more is pinned to its limit and the other is scaled by the
            // same factor. Example with limits 816 by 612: a 3000 by 4000 image has imgRatio 0.75,
            // below maxRatio 1.333, so it is scaled by 612/4000 = 0.153 to 459 by 612. If neither
            // side exceeds its limit, the original size stays the target.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                // Equal ratios mean both limits are reached together, so a 4000 by 3000 image with
                // limits 816 by 612 becomes exactly 816 by 612.
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // setting inSampleSize value allows to loadIntoImageView a smaller size than the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        // inJustDecodeBounds set to false to loadIntoImageView actual bitmap
        options.inJustDecodeBounds = false;

        // this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        // inTempStorage hands the decoder a 16 KB scratch buffer for this decode.
        options.inTempStorage = new byte[16 * 1024];

        try {
            //  load the bitmap from its path
            scaledBitmap = BitmapFactory.decodeFile(imagePath, options);
            // This decode applies inSampleSize, so the bitmap is already reduced. options.outWidth
            // and outHeight now hold the sampled size, which the scale ratios below rely on.
            if (scaledBitmap == null) {

                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(imagePath);
                    scaledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } catch (OutOfMemoryError exception) {
            // Running out of memory here leaves scaledBitmap null, which the next check turns into
            // a null result.
            exception.printStackTrace();
        }

        if (scaledBitmap == null) {
            return null;
        }

        Bitmap bmp = null;
        try {
            // The destination bitmap has exactly the target size in the requested config; an
            // allocation failure also ends in null.
            bmp = Bitmap.createBitmap(actualWidth, actualHeight, config);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        if (bmp == null) {
            return null;
        }

        // The decoder rounds inSampleSize down to a power of two, so the sampled bitmap can be
        // larger than the target. Example: 3000 by 4000 with factor 7 decodes at factor 4 to 750
        // by 1000, and a 459 by 612 target gives 0.612 on both axes.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);


        Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, so the scaled drawing is smoothed rather
        // than sampled pixel by pixel.
        canvas.drawBitmap(scaledBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        // check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);

            // EXIF orientation values 6, 3 and 8 map to clockwise rotations of 90, 180 and 270
            // degrees. Any other value, including the default 0 for an absent tag, leaves the
            // matrix as identity. A 90 or 270 rotation swaps the returned width and height.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }

            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            // If EXIF cannot be read, the unrotated canvas bitmap is returned.
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Takes the rounded smaller of the height and width ratios to the target, then raises it until
     * the sampled pixel count is at most twice the target's. Example: 3000 by 4000 to 459 by 612
     * gives round(6.536) = 7 on both axes, and 12,000,000 / 49 = 244,898 is under the cap of
     * 561,816, so 7 is returned. A target at or above the source size keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;

        ///when view have to be displayed in small size fixing the maximum sixe
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The loop only raises the factor, so a value chosen above is never lowered.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Creates the destination directory and any missing parents before joining it with the source
     * base name and the given extension.
     */
    private static String generateFilePath(Context context, String imageCompressorSaveUri, Uri uri,
            String extension) {

        File file = new File(imageCompressorSaveUri);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator +
                FileUtil.splitFileName(FileUtil.
                        getFileName(context, uri))[0] + "."
                + extension;
    }

    /**
     * Runs the same pipeline as getScaledBitmapFromUri, but takes a filesystem path directly, so
     * no FileUtil lookup happens. The two bodies match step by step, and a change must be made in
     * both to keep them behaving alike.
     */
    public static Bitmap getScaledBitmap(String mTrashPath, float maxWidth, float maxHeight,
            Bitmap.Config bitmapConfig) {

        final String imagePath = mTrashPath;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // As above, bounds-only decodeFile returns null, so the stream branch reads the bounds
        // again.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (scaledBitmap == null) {
            InputStream inputStream = null;

            try {
                inputStream = new FileInputStream(imagePath);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // Unreadable bounds come back as -1; a full decode then supplies the size, or the method
        // returns null.
        if (actualWidth < 0 || actualHeight < 0) {
            Bitmap temp = BitmapFactory.decodeFile(imagePath);
            if (temp == null) {
                return null;
            }
            actualWidth = temp.getWidth();
            actualHeight = temp.getHeight();
        }

        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // The overflowing side is pinned to its limit and the other side is scaled by the same
            // factor, as traced in getScaledBitmapFromUri.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // setting inSampleSize value allows to loadIntoImageView a smaller size than the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        // inJustDecodeBounds set to false to loadIntoImageView actual bitmap
        options.inJustDecodeBounds = false;

        // this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            //  load the bitmap from its path
            scaledBitmap = BitmapFactory.decodeFile(imagePath, options);
            // This decode applies inSampleSize; the outWidth and outHeight it leaves behind are
            // the sampled size used by the scale ratios.
            if (scaledBitmap == null) {

                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(imagePath);
                    scaledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        if (scaledBitmap == null) {
            return null;
        }

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(actualWidth, actualHeight, bitmapConfig);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        if (bmp == null) {
            return null;
        }

        // These ratios stretch the sampled bitmap onto exactly the target size drawn below.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, 0, 0);


        Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(scaledBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        // check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imagePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            // Only orientations 6, 3 and 8 rotate; other values keep the identity matrix.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }

            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
