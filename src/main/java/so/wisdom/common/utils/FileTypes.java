package so.wisdom.common.utils;

import java.util.ArrayList;

import so.wisdom.common.R;

/**
 * Holds extension lists and per-category tables that map an extension to a drawable and a MIME
 * type. The lists and the tables are filled separately and do not hold the same extensions. For
 * example, .tif is only in the image table and .m3u only in the audio list.
 */
public class FileTypes {


    /**
     * These lists are public and mutable, so a change made by any caller affects every later
     * reader.
     */
    public static final ArrayList<String> audioExtensions = new ArrayList<>();

    public static final ArrayList<String> videoExtensions = new ArrayList<>();

    public static final ArrayList<String> imageExtensions = new ArrayList<>();

    public static final ArrayList<String> documentExtensions = new ArrayList<>();

    public static final ArrayList<String> apkExtensions = new ArrayList<>();

    public static final ArrayList<String> archiveExtensions = new ArrayList<>();


    private static final MimeTypeRegistry audioMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry videoMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry imageMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry documentMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry archiveMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry apkMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry otherMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry allMimeTypes = new MimeTypeRegistry();

    static {

        // All lists and tables are filled once, when the class loads. .mp2 is added twice and .wmv
        // also appears in videoExtensions, so list entries are neither unique nor exclusive to one
        // list.
        audioExtensions.add(".m3u");
        audioExtensions.add(".m4a");
        audioExtensions.add(".m4b");
        audioExtensions.add(".m4p");
        audioExtensions.add(".mp2");
        audioExtensions.add(".mp3");
        audioExtensions.add(".mpga");
        audioExtensions.add(".wav");
        audioExtensions.add(".wma");
        audioExtensions.add(".wmv");
        audioExtensions.add(".acc");
        audioExtensions.add(".aac");
        audioExtensions.add(".fiac");
        audioExtensions.add(".awb");
        audioExtensions.add(".imy");
        audioExtensions.add(".mka");
        audioExtensions.add(".mp2");
        audioExtensions.add(".qcp");
        audioExtensions.add(".ra");
        audioExtensions.add(".mid");
        audioExtensions.add(".ogg");
        audioExtensions.add(".ac3");
        audioExtensions.add(".ape");
        audioExtensions.add(".flac");
        audioExtensions.add(".amr");
        audioExtensions.add(".3gpp");

        videoExtensions.add(".3gp");
        videoExtensions.add(".asf");
        videoExtensions.add(".avi");
        videoExtensions.add(".m4u");
        videoExtensions.add(".m4v");
        videoExtensions.add(".mov");
        videoExtensions.add(".mp4");
        videoExtensions.add(".mpe");
        videoExtensions.add(".rmvb");
        videoExtensions.add(".mpeg");
        videoExtensions.add(".mpg");
        videoExtensions.add(".mpg4");
        videoExtensions.add(".webm");
        videoExtensions.add(".3g2");
        videoExtensions.add(".f4v");
        videoExtensions.add(".flv");
        videoExtensions.add(".mkv");
        videoExtensions.add(".wmv");
        videoExtensions.add(".rm");
        videoExtensions.add(".ts");
        videoExtensions.add(".vob");
        videoExtensions.add(".asx");

        imageExtensions.add(".bmp");
        imageExtensions.add(".gif");
        imageExtensions.add(".jpeg");
        imageExtensions.add(".jpg");
        imageExtensions.add(".png");
        imageExtensions.add(".webp");
        imageExtensions.add(".wbmp");

        documentExtensions.add(".c");
        documentExtensions.add(".conf");
        documentExtensions.add(".cpp");
        documentExtensions.add(".doc");
        documentExtensions.add(".docx");
        documentExtensions.add(".xls");
        documentExtensions.add(".xlsx");
        documentExtensions.add(".h");
        documentExtensions.add(".htm");
        documentExtensions.add(".html");
        documentExtensions.add(".java");
        documentExtensions.add(".log");
        documentExtensions.add(".pdf");
        documentExtensions.add(".pps");
        documentExtensions.add(".ppt");
        documentExtensions.add(".pptx");
        documentExtensions.add(".prop");
        documentExtensions.add(".rc");
        documentExtensions.add(".sh");
        documentExtensions.add(".txt");
        documentExtensions.add(".xml");

        // .exe is listed here, but only .apk has an entry in the apk table.
        apkExtensions.add(".apk");
        apkExtensions.add(".exe");

        archiveExtensions.add(".gtar");
        archiveExtensions.add(".gz");
        archiveExtensions.add(".jar");
        archiveExtensions.add(".tar");
        archiveExtensions.add(".tgz");
        archiveExtensions.add(".z");
        archiveExtensions.add(".zip");
        archiveExtensions.add(".rar");

        audioMimeTypes.register(".m4a", R.drawable.item_audio_items, "audio/mp4a-latm");
        audioMimeTypes.register(".mp3", R.drawable.item_audio_items, "audio/x-mpeg");
        audioMimeTypes.register(".wma", R.drawable.item_audio_items, "audio/x-ms-wma");
        audioMimeTypes.register(".wav", R.drawable.item_audio_items, "audio/x-wav");
        audioMimeTypes.register(".aac", R.drawable.item_audio_items, "audio/x-aac");
        audioMimeTypes.register(".flac", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".ogg", R.drawable.item_audio_items, "audio/ogg");
        audioMimeTypes.register(".amr", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".mid", R.drawable.item_audio_items, "audio/mid");
        audioMimeTypes.register(".ape", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".ac3", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".awb", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".imy", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".mka", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".mp2", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".qcp", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.register(".ra", R.drawable.item_audio_items, "audio/*");

        videoMimeTypes.register(".mp4", R.drawable.type_file_video, "video/mp4");
        videoMimeTypes.register(".3g2", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".3gp", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".avi", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".f4v", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".flv", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".m4v", R.drawable.type_file_video, "video/x-m4v");
        videoMimeTypes.register(".mkv", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".wmv", R.drawable.type_file_video, "video/*");

        videoMimeTypes.register(".mov", R.drawable.type_file_video, "video/quicktime");
        videoMimeTypes.register(".mpeg", R.drawable.type_file_video, "video/mpeg");
        videoMimeTypes.register(".mpg", R.drawable.type_file_video, "video/mpeg");
        videoMimeTypes.register(".rm", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".rmvb", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".ts", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".vob", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".asf", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".asx", R.drawable.type_file_video, "video/*");
        videoMimeTypes.register(".webm", R.drawable.type_file_video, "video/*");

        // Registered in the audio table with the audio drawable, but with the MIME type
        // video/3gpp.
        audioMimeTypes.register(".3gpp", R.drawable.item_audio_items, "video/3gpp");

        imageMimeTypes.register(".jpg", R.drawable.type_file_picture, "image/jpeg");
        imageMimeTypes.register(".png", R.drawable.type_file_picture, "image/png");
        imageMimeTypes.register(".bmp", R.drawable.type_file_picture, "image/bmp");
        imageMimeTypes.register(".gif", R.drawable.type_file_picture, "image/gif");
        imageMimeTypes.register(".jpeg", R.drawable.type_file_picture, "image/jpeg");
        imageMimeTypes.register(".tif", R.drawable.type_file_picture, "image/tiff");
        imageMimeTypes.register(".webp", R.drawable.type_file_picture, "image/webp");
        imageMimeTypes.register(".wbmp", R.drawable.type_file_picture, "image/vnd.wap.wbmp");

        documentMimeTypes.register(".htm", R.drawable.file_html, "text/html");
        documentMimeTypes.register(".html", R.drawable.file_html, "text/html");
        documentMimeTypes.register(".pdf", R.drawable.file_pdf, "application/pdf");
        documentMimeTypes.register(".ppt", R.drawable.file_ppt, "application/vnd.ms-powerpoint");
        documentMimeTypes.register(".pptx", R.drawable.file_ppt, "application/vnd" +
                ".openxmlformats-officedocument.presentationml.presentation");
        documentMimeTypes.register(".txt", R.drawable.file_txt, "text/plain");
        documentMimeTypes.register(".doc", R.drawable.file_word, "application/msword");
        documentMimeTypes.register(".docx", R.drawable.file_word, "application/vnd" +
                ".openxmlformats-officedocument.wordprocessingml.document");
        documentMimeTypes.register(".xls", R.drawable.file_xls, "application/vnd.ms-excel");
        documentMimeTypes.register(".xlsx", R.drawable.file_xls, "application/vnd" +
                ".openxmlformats-officedocument.spreadsheetml.sheet");


        // Only .zip and .rar get table entries. The other extensions in archiveExtensions have
        // none.
        archiveMimeTypes.register(".zip", R.drawable.file_zip, "application/x-zip-compressed");
        archiveMimeTypes.register(".rar", R.drawable.file_zip, "application/x-rar-compressed");


        apkMimeTypes.register(".apk", R.drawable.file_apk, "application/vnd.android.package-archive");

        // These extensions belong to no category above and are reachable only through the combined
        // table.
        otherMimeTypes.register(".swf", R.drawable.file_flash, "application/x-shockwave-flash");
        otherMimeTypes.register(".fla", R.drawable.file_flash, "application/*");
        otherMimeTypes.register(".smg", R.drawable.file_smg, "application/*");
        otherMimeTypes.register(".vcf", R.drawable.file_vcf, "text/x-vcard");
        otherMimeTypes.register(".vmg", R.drawable.file_vmg, "application/*");
        otherMimeTypes.register(".psd", R.drawable.file_psd, "image/x-photoshop");
        otherMimeTypes.register(".ics", R.drawable.file_ics, "text/calendar");
        otherMimeTypes.register(".vcs", R.drawable.file_other, "text/x-vcalendar");

        // The combined table backs getMimeType and getMimeTypeCategory. No extension is registered
        // in more than one category table, so the merge order never has to choose between entries.
        allMimeTypes.registerAll(documentMimeTypes);
        allMimeTypes.registerAll(videoMimeTypes);
        allMimeTypes.registerAll(audioMimeTypes);
        allMimeTypes.registerAll(imageMimeTypes);
        allMimeTypes.registerAll(archiveMimeTypes);
        allMimeTypes.registerAll(otherMimeTypes);
        allMimeTypes.registerAll(apkMimeTypes);
    }

    /**
     * These checks consult the category tables, not the extension lists.
     */
    public static boolean isVideoFile(String path) {
        return videoMimeTypes.contains(path);
    }

    public static boolean isImageFile(String path) {
        return imageMimeTypes.contains(path);
    }

    public static boolean isAudioFile(String path) {
        return audioMimeTypes.contains(path);
    }

    /**
     * Returns getIcon of the combined table, whose entries carry the drawable ids registered
     * above.
     */
    public static int getMimeTypeCategory(String path) {
        return allMimeTypes.getIcon(path);
    }

    public static String getMimeType(String path) {
        return allMimeTypes.getMimeType(path);
    }

}
