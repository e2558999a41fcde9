/*
 * Saves, watermarks, rotates, crops, scales and encodes Android Bitmaps, using the Context given
 * at construction for toasts, log tags and the ContentResolver. There are two ways to save. save
 * writes a JPEG straight to a file path and creates any missing folders. saveAndroidQ inserts a
 * MediaStore image row, streams the JPEG into it, and then maps the row back to a File.
 * setPhotoOrientation reads EXIF data from a file on disk to turn a bitmap upright, and the
 * remaining methods are independent transforms that take a bitmap and return the result.
 */
package privatix.development.com.appersonaltrainer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import privatix.development.com.appersonaltrainer.R;

import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class UtilsPicture {

    private final Context context;

    public UtilsPicture(Context context) {
        this.context = context;
    }

    /**
     * Returns the saved file, or null when the file already exists or writing fails; both cases
     * show the same error toast.
     */
    public File save(Bitmap bitmap, String path, String fileName) {
        File photo = null;

        String fullPathPhoto = path + File.separator + fileName;
        File imgFileOrig = new File(fullPathPhoto);

        // Missing parent folders are created first; the mkdirs result is not checked, so a failure
        // here shows up later as an IOException from createNewFile, which the catch turns into a
        // toast and null.
        if(!imgFileOrig.exists()){
            String path2 = imgFileOrig.getParent();
            Objects.requireNonNull(path2);
            File wallpaperDirectory = new File(path2);
            wallpaperDirectory.mkdirs();
        }

        try {
            // createNewFile returns false for an existing file, so an existing photo is never
            // overwritten.
            if(imgFileOrig.createNewFile()){

                FileOutputStream outPutStream = new FileOutputStream(imgFileOrig);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                outPutStream.close();

                photo = imgFileOrig;
            }else
                Toast.makeText(context, R.string.text_erro_salvar_foto, Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            Toast.makeText(context, R.string.text_erro_salvar_foto, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        return photo;
    }

    /**
     * Saves through MediaStore, where path is a RELATIVE_PATH under shared storage such as a
     * Pictures subfolder, and returns null if the row, stream or compression fails. An IOException
     * while writing is swallowed after the row is deleted, which also gives null; only a failure
     * in the final close reaches the caller.
     */
    public File saveAndroidQ(Bitmap bitmap, String path, String fileName) throws IOException {

        OutputStream fos = null;
        File file = null;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = null;

            try {

                // Inserting creates the media row and gives the URI that the bytes are written to.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri == null) {
                    Log.d(Constants.TAG(context), "Failed to create new  MediaStore record.");
                    return null;
                }

                fos = resolver.openOutputStream(uri);

                // On a failure below the row just inserted is deleted, as in the catch.
                if (fos == null) {
                    Log.d(Constants.TAG(context), "Failed to get output stream.");
                    resolver.delete(uri, null, null);
                    return null;
                }

                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    Log.d(Constants.TAG(context), "Failed to save bitmap.");
                    resolver.delete(uri, null, null);
                    return null;
                }

                // The File is recovered from the row's DATA column through getRealPathFromURI.
                file = new File(getRealPathFromURI(uri, context));

            } catch (IOException e) {
                if (uri != null) {
                    resolver.delete(uri, null, null);
                }
            }

        }finally {
            // The stream is closed on every path, including the early returns, so the JPEG bytes
            // are flushed into the row.
            if(fos != null)
                fos.close();
        }

        return file;
    }

    /**
     * Queries the content URI and reads the DATA column of its first row as a file path; the
     * cursor is expected to hold at least one row.
     */
    private String getRealPathFromURI(Uri contentURI, Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(contentURI, null, null, null, null);
        cursor.moveToFirst();
        String realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return  realPath;
    }

    public Bitmap addWaterMark(Bitmap imgPhoto, Bitmap logo, double x0, double y0, double percentImgWatermarkToPhoto){

        // The photo is copied onto a blank bitmap of the same size and config, so the builder
        // draws on the copy and imgPhoto itself is never passed to it.
        Bitmap overlayed = Bitmap.createBitmap(imgPhoto.getWidth(), imgPhoto.getHeight(), imgPhoto.getConfig());
        Canvas canvas = new Canvas(overlayed);
        canvas.drawBitmap(imgPhoto, 0, 0, null);

        // x0 and y0 place the logo, percentImgWatermarkToPhoto sets its size relative to the
        // photo, and the image alpha is fixed at 200.
        WatermarkImage watermarkImage = new WatermarkImage(logo).setPositionX (x0).setPositionY (y0).setSize (percentImgWatermarkToPhoto).setImageAlpha (200).setImageDrawable(R.drawable.watermark);
        WatermarkBuilder wmB = WatermarkBuilder.create (context, overlayed).loadWatermarkImage (watermarkImage);

        return wmB.getWatermark ().getOutputImage ();
    }

    public Bitmap setPhotoOrientation(String photoPath, Bitmap bitmap) throws IOException {

        // Orientation comes from the EXIF data of the file at photoPath, not from the bitmap, so
        // both must describe the same photo.
        ExifInterface myExif = new ExifInterface(photoPath);
        int orientation = myExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;
            // Normal, undefined and mirrored orientations leave the bitmap as given.
            default:
                break;
        }

        return bitmap;
    }

    /**
     * Returns a new filtered bitmap rotated by angle degrees; for 90 or 270 its width and height
     * are swapped.
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Finds the bounding box of pixels whose colour is not 0, the fully transparent value,
     * scanning each edge inward; the box includes its last column and row. If every pixel is 0 all
     * bounds stay 0, which gives the 1x1 top-left corner.
     */
    public Bitmap trimBitmap(Bitmap bmp) {

        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();

        //Busca a borda esquerda
        int smallX = 0;
        boolean found = false;
        // The !found check stops the outer loop once the inner loop breaks, so smallX keeps the
        // first hit; the other three scans work the same way from their own edges.
        for (int x = 0; x < imgWidth && !found; x++)
            for (int y = 0; y < imgHeight; y++)
                if (bmp.getPixel(x, y) != 0) {
                    smallX = x;
                    found  = true;
                    break;
                }

        //Busca a borda direita
        int bigX = 0;
        found = false;
        for (int x = imgWidth -1; x >= 0 && !found; x--)
            for (int y = 0; y < imgHeight; y++)
                if (bmp.getPixel(x, y) != 0) {
                    bigX = x;
                    found  = true;
                    break;
                }

        //Busca a borda superior
        int smallY = 0;
        found = false;
        for (int y = 0; y < imgHeight && !found; y++)
            for (int x = 0; x < imgWidth; x++)
                if (bmp.getPixel(x, y) != 0) {
                    smallY = y;
                    found  = true;
                    break;
                }

        //Busca a borda inferior
        int bigY = 0;
        found = false;
        for (int y = imgHeight -1; y >= 0 && !found; y--)
            for (int x = 0; x < imgWidth; x++)
                if (bmp.getPixel(x, y) != 0) {
                    bigY = y;
                    found  = true;
                    break;
                }

        // Example: in a 10x10 bitmap whose only non-zero pixels are at (2,3) and (5,7), the scans
        // give smallX 2, bigX 5, smallY 3 and bigY 7, so a 4x5 region starting at (2,3) is cut
        // out.
        bmp = Bitmap.createBitmap(bmp, smallX, smallY, (bigX - smallX + 1), (bigY - smallY + 1));

        return bmp;
    }

    /**
     * Scales the image to fit within maxWidth by maxHeight while keeping its aspect ratio, and
     * enlarges small images too; if either limit is zero or negative, the image is returned
     * unchanged.
     */
    public Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap =  (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Example: a 400x200 image (ratio 2.0) with 300x300 limits (ratio 1.0) takes the else
            // branch and becomes 300x150, while a 200x400 image takes this branch and becomes
            // 150x300; the casts truncate fractions.
            if (ratioMax > ratioBitmap)
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            else
                finalHeight = (int) ((float)maxWidth / ratioBitmap);

            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else
            return image;
    }

    public byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and every pixel is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);

        return outputStream.toByteArray();
    }
}
