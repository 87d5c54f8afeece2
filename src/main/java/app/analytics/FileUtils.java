/*
 * Saves and loads strings and byte arrays, either in the app's private files directory or under a
 * path below the external storage root. Failures never throw: save methods return KErrGeneral,
 * string loaders return an empty string and the byte loader returns null. Strings are written as
 * UTF-8 and read back as UTF-8. Each method closes its stream on both the success and the failure
 * path.
 */
package app.analytics;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    public static SdkErrorCode saveToInternalStorage(Context context, String fileName, String content, boolean append)
    {
        FileOutputStream fos = null;
        try
        {
            // MODE_APPEND adds to the end of an existing file; MODE_PRIVATE replaces its contents.
            fos = context.openFileOutput(fileName, append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
        }
        catch (Exception e)
        {
            // Reached if the write or the first close fails; the stream is closed again and any
            // second failure is swallowed, so only the error code reports it.
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) {}
            }
            return SdkErrorCode.KErrGeneral;
        }
        return SdkErrorCode.KErrNone;
    }

    public static String loadFromInternalStorage(Context context, String fileName)
    {
        String content = "";
        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(fileName);
            byte[] buf = new byte[256];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int bytesRead = 0;
            int totalBytesRead = 0;

            // the buffer is cleared before every read
            ByteArrayUtils.fill(buf, 0, buf.length);
            // Each pass reads at most 255 bytes, one less than the buffer, and the loop ends when
            // read returns -1 at end of file.
            while ((bytesRead = fis.read(buf, 0, buf.length-1)) != -1)
            {
                totalBytesRead += bytesRead;
                bytes.write(buf, 0, bytesRead);
                ByteArrayUtils.fill(buf, 0, buf.length);
            }
            fis.close();
            // Decoded once as a whole, as UTF-8 like the save methods write it, so a character
            // split between two reads stays whole.
            content = bytes.toString("UTF-8");
        }
        catch (Exception e) {
            if (fis != null) {
                try { fis.close(); } catch (Exception ignored) {}
            }
            // A missing file and a read failure both give the same empty string as an empty file,
            // so callers cannot tell them apart.
            return "";
        }
        return content;

    }

    public static boolean fileExists(Context context, String filename) {
        // Checks the same files directory that openFileOutput and openFileInput use, so it matches
        // what the internal save methods create.
        File file = new File(context.getFilesDir() + "/" + filename);
        return file.exists();
    }

    public static SdkErrorCode saveBytesToInternalStorage(Context context, byte[] data, String fileName)
    {
        FileOutputStream fos = null;
        try
        {
            // Always replaces any existing file; there is no append mode for bytes.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        }
        catch (Exception e)
        {
            if (fos != null) {
                try {fos.close(); } catch (Exception ignored) {}
            }
            return SdkErrorCode.KErrGeneral;
        }
        return SdkErrorCode.KErrNone;
    }

    public static byte[] loadBytesFromInternalStorage(Context context, String fileName) {
        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(fileName);
            // The buffer is sized from the file's length when it is opened, and a single read call
            // is made into it.
            int dataSize = (int) fis.getChannel().size();
            byte[] buffer = new byte[dataSize];
            fis.read(buffer);
            fis.close();
            return buffer;
        } catch (Exception ex) {
            if (fis != null)
            {
                try { fis.close();} catch (Exception ignored) {}
            }

            // Null marks any failure, including a missing file, while an empty file gives a
            // zero-length array.
            return null;
        }
    }

    public static SdkErrorCode saveToExternalStorage(String path, String fileName, String data, boolean append) {
        FileOutputStream fos = null;
        try
        {
            // The path is joined under the external storage root with a slash; mkdirs creates
            // missing directories and its result is ignored, so a failure shows up when the stream
            // is opened.
            File directory = new File(String.format("%s/%s", Environment.getExternalStorageDirectory(), path));
            directory.mkdirs();
            File targetFile = new File(directory, fileName);
            // True appends to an existing file; false truncates it.
            fos = new FileOutputStream(targetFile, append);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            // Written only while Logger is enabled.
            Logger.logDebug("NFileUtils", String.format("SaveToExternalStorage - Exception Raised: %s", e.toString()));
            if (fos != null)
            {
                try {fos.close(); } catch (Exception ignored) {}
            }
            return SdkErrorCode.KErrGeneral;
        }

        return SdkErrorCode.KErrNone;
    }

    public static String loadFromExternalStorage(String path, String fileName)
    {
        String content = "";
        List<String> lines = new ArrayList<String>();
        FileInputStream fis = null;
        try
        {
            String fullPath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), path);
            File targetFile = new File(fullPath, fileName);
            fis = new FileInputStream(targetFile);
            byte[] buf = new byte[256];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int bytesRead = 0;
            int totalBytesRead = 0;

            // the buffer is cleared before every read
            ByteArrayUtils.fill(buf, 0, buf.length);
            // Same 255-byte reads as the internal loader.
            while ((bytesRead = fis.read(buf, 0, buf.length-1)) != -1)
            {
                totalBytesRead += bytesRead;
                bytes.write(buf, 0, bytesRead);
                ByteArrayUtils.fill(buf, 0, buf.length);
            }
            fis.close();
            // Decoded once as a whole, as UTF-8 like the save methods write it, so a character
            // split between two reads stays whole.
            content = bytes.toString("UTF-8");
        }
        catch (Exception e)
        {
            Logger.logDebug("NFileUtils", String.format("LoadFromExternalStorage - Exception Raised: %s", e.toString()));
            if (fis != null)
            {
                try { fis.close(); } catch (Exception ignored) {}
            }
            // Missing files and read errors both return an empty string after being logged.
            return "";
        }
        return content;
    }

}
