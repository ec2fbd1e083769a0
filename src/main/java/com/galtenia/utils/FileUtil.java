package com.galtenia.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's files. Photos, receipt images and caches live in the app folder (/.Galtenia/ under the
 * app's external files directory, or its internal one when there is no external storage), in
 * sub folders named like "/.profile/"; registration data stays in internal storage. IO errors are
 * printed, never thrown.
 */
public class FileUtil {

    private static File getAppFolder() {
        Context context = GalteniaPublicApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        return folder(new File(root, AppConstants.Directory.EXTERNAL_STORAGE));
    }

    private static File folder(File folder) {
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    public static File getFile(String name) {
        return new File(getAppFolder(), name);
    }

    public static File getFile(String name, String folder) {
        return new File(folder(new File(getAppFolder(), folder)), name);
    }

    /**
     * Receipt photos are kept directly in the app folder.
     */
    public static File getReceiptImageLocal(String name) {
        return getFile(name);
    }

    public static File getInternalFile(Context context, String name, String folder) {
        return new File(folder(new File(context.getFilesDir(), folder)), name);
    }

    /**
     * A new empty file named prefix + time stamp + ".jpg" in the folder.
     */
    public static File createNewFile(String prefix, String folder) {
        File file = getFile(prefix + System.currentTimeMillis() + ".jpg", folder);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The local copy of the file at url, named by the url's MD5; downloaded on first use. Runs
     * network IO, so call it off the main thread. When the download fails, the returned file does
     * not exist.
     */
    public static File cacheFile(String url, Context context, String folder) {
        File file = getFile(MD5.md5(url), folder);
        if (file.exists() && file.length() > 0) return file;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                write(in, file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return file;
    }

    /**
     * Saves the bitmap as a JPEG file in the folder.
     */
    public static File cacheFile(Bitmap bitmap, String folder) {
        File file = getFile("IMG_" + System.currentTimeMillis() + ".jpg", folder);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void copyFile(File source, File destination) {
        try (InputStream in = new java.io.FileInputStream(source)) {
            write(in, destination);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(Context context, File file, String content) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(InputStream in, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) folder(parent);
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the files (not sub folders) of the folder in the app folder.
     */
    public static void clearCachedFolder(String folder) {
        deleteFiles(new File(getAppFolder(), folder));
    }

    public static void clearInternalCacheFolder(Context context, String folder) {
        deleteFiles(new File(context.getFilesDir(), folder));
    }

    /**
     * Deletes the receipt photos kept in the app folder.
     */
    public static void deleteDraftReceiptImage() {
        deleteFiles(getAppFolder());
    }

    public static void deleteDraftReceiptImage(List<File> files) {
        if (files == null) return;
        for (File file : files)
            if (file != null) file.delete();
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files)
            if (file.isFile()) file.delete();
    }

    public static Bitmap rotateImage(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A file path for a picked image: the file itself for file:// uris, the media store path when
     * it has one, else a copy of the content in the app's cache directory. Null when unreadable.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            write(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
