package fileutils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Kinds of file by their extension (a bare extension or a file name). */
public final class FileHelper {
    private FileHelper() {
    }

    /** The part after the last dot, lower case ("" when there is none); a name without a dot is taken as the extension. */
    public static String getExtensionName(String name) {
        if (name == null) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    /** Offers the file to the apps that can view it, through the app's file provider. */
    public static void openWithOtherApp(android.app.Activity activity, String path) {
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName()
                        + ".fileprovider", new java.io.File(path)), android.webkit.MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(getExtensionName(path)))
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(android.content.Intent.createChooser(view, null));
    }

    /** Whether the file is a server file (it has an id), which can be collected. */
    public static boolean isCollectable(com.melvenix.android.domain.KDFileInfo fileInfo) {
        return fileInfo != null && fileInfo.fileId != null && !fileInfo.fileId.isEmpty();
    }

    private static boolean is(String name, String... exts) {
        return Arrays.asList(exts).contains(getExtensionName(name));
    }

    public static boolean isPdf(String name) {
        return is(name, "pdf");
    }

    public static boolean isPdfAlike(String name) {
        return is(name, "ofd", "xps");
    }

    public static boolean isPpt(String name) {
        return is(name, "ppt", "pptx");
    }

    public static boolean isExcel(String name) {
        return is(name, "xls", "xlsx", "csv");
    }

    public static boolean isZip(String name) {
        return is(name, "zip", "rar", "7z");
    }

    public static boolean isVideo(String name) {
        return is(name, "mp4", "3gp", "mov", "avi");
    }

    public static boolean isAudio(String name) {
        return is(name, "mp3", "amr", "wav", "m4a");
    }

    public static boolean isTxt(String name) {
        return is(name, "txt");
    }

    public static boolean isWord(String name) {
        return is(name, "doc", "docx");
    }
}
