package at.ixmevel.stoco.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.StartActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Photo files, file helpers and date formatting. The photo folder is "fotos" under the app's
 * external files dir; the context comes from the GpsManager that StartActivity holds.
 */
public class Utilities {

    private static Context context() {
        return StartActivity.GpsManager == null ? null : StartActivity.GpsManager.context;
    }

    /** Absolute path of the photo folder; the folder is created when missing. */
    public static String getFotoPath() {
        return context().getExternalFilesDir("fotos").getAbsolutePath();
    }

    /**
     * Fixed path of photo nummer (1..3) of position bwp_id of head bwk_id; bwp_id 0 is the head
     * photo. Its form matches new File(getFotoPath(), name).getAbsolutePath().
     */
    public static String getImagePath(int bwk_id, int bwp_id, int nummer) {
        return new File(getFotoPath(), "foto_" + bwk_id + "_" + bwp_id + "_" + nummer + ".jpg").getAbsolutePath();
    }

    /** Deletes the photo folder with its files (nothing to do before StartActivity holds a context). */
    public static void delFolder() {
        if (context() == null) return;
        File dir = new File(getFotoPath());
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
    }

    /** An empty path (or null) counts as present: an empty photo slot is not a lost photo. */
    public static boolean existsFoto(String path) {
        if (path == null || path.equals("")) return true;
        return new File(path).exists();
    }

    public static boolean renameBitmap(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    /**
     * Scales the image in place so that its longer side is at most maxSize, stores it as JPEG and
     * returns the same path.
     */
    public static String scaleDownFile(Context context, String path, int maxSize, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return path;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (Math.max(w, h) > maxSize) {
            float f = (float) maxSize / Math.max(w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /** Base64 of the bitmap as JPEG, without line breaks. */
    public static String getStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String retrieveJsonFromFile(Context context, String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        }
    }

    /** Debug log: writes text to "<name>.json" in the app's external files dir. */
    public static void writeJson(String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(context().getExternalFilesDir(null), name + ".json"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String date2Str(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String date2Str(long date, String pattern) {
        return date2Str(new Date(date), pattern);
    }

    private static Uri fileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.provider_name), file);
    }

    /** Opens the image in a viewer app. */
    public static void showFoto(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(activity, file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static void galleryAddPic(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * One camera capture. makeFoto keeps the slot and the target file here, because FotoActivity
     * reads them back from StartActivity.capture when the result (request code 1111) arrives.
     */
    public static class Capture {
        public int index;
        public int bwk_id;
        public int bwp_id;
        public File mediaFile;

        public void makeFoto(Activity activity, int bwk_id, int bwp_id, int index) {
            this.bwk_id = bwk_id;
            this.bwp_id = bwp_id;
            this.index = index;
            mediaFile = new File(getImagePath(bwk_id, bwp_id, index));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, mediaFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 1111);
        }
    }
}
