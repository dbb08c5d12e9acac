/*
 * Classifies files by extension. A static initializer fills public extension lists per category
 * and private MimeTypeRegistry tables, each entry of which pairs an extension with a drawable id
 * and a MIME string. The category checks read one table each. getIconRes and getMimeType read a
 * combined table merged from all seven at the end of the initializer. Everything is filled once
 * when the class loads.
 */
package so.wisdom.common.utils;

import java.util.ArrayList;

import so.wisdom.common.R;

public class FileTypes {


    /**
     * Public extension lists, each entry with its leading dot, filled once in the static block;
     * the category checks below read the registries, not these lists.
     */
    public static final ArrayList<String> audioExtensions = new ArrayList<>();

    public static final ArrayList<String> videoExtensions = new ArrayList<>();

    /**
     * Not identical to imageMimeTypes: .tif is registered there but is not listed here.
     */
    public static final ArrayList<String> imageExtensions = new ArrayList<>();

    public static final ArrayList<String> documentExtensions = new ArrayList<>();

    /**
     * Holds .apk and .exe.
     */
    public static final ArrayList<String> apkExtensions = new ArrayList<>();

    public static final ArrayList<String> archiveExtensions = new ArrayList<>();


    /**
     * Audio table read by isAudioFile.
     */
    private static final MimeTypeRegistry audioMimeTypes = new MimeTypeRegistry();

    /**
     * Video table read by isVideoFile.
     */
    private static final MimeTypeRegistry videoMimeTypes = new MimeTypeRegistry();

    /**
     * Image table read by isImageFile.
     */
    private static final MimeTypeRegistry imageMimeTypes = new MimeTypeRegistry();

    /**
     * Document table; through it getIconRes gives format-specific drawables for html, pdf, ppt,
     * txt, word and xls files.
     */
    private static final MimeTypeRegistry documentMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry archiveMimeTypes = new MimeTypeRegistry();

    private static final MimeTypeRegistry apkMimeTypes = new MimeTypeRegistry();

    /**
     * Types with no category check of their own; only allMimeTypes reads them.
     */
    private static final MimeTypeRegistry otherMimeTypes = new MimeTypeRegistry();

    /**
     * Union of all seven tables, filled last in the static block so it sees every entry added
     * above.
     */
    private static final MimeTypeRegistry allMimeTypes = new MimeTypeRegistry();

    static {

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

        audioMimeTypes.addEntry(".m4a", R.drawable.item_audio_items, "audio/mp4a-latm");
        audioMimeTypes.addEntry(".mp3", R.drawable.item_audio_items, "audio/x-mpeg");
        audioMimeTypes.addEntry(".wma", R.drawable.item_audio_items, "audio/x-ms-wma");
        audioMimeTypes.addEntry(".wav", R.drawable.item_audio_items, "audio/x-wav");
        audioMimeTypes.addEntry(".aac", R.drawable.item_audio_items, "audio/x-aac");
        audioMimeTypes.addEntry(".flac", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".ogg", R.drawable.item_audio_items, "audio/ogg");
        audioMimeTypes.addEntry(".amr", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".mid", R.drawable.item_audio_items, "audio/mid");
        audioMimeTypes.addEntry(".ape", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".ac3", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".awb", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".imy", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".mka", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".mp2", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".qcp", R.drawable.item_audio_items, "audio/*");
        audioMimeTypes.addEntry(".ra", R.drawable.item_audio_items, "audio/*");

        videoMimeTypes.addEntry(".mp4", R.drawable.type_file_video, "video/mp4");
        videoMimeTypes.addEntry(".3g2", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".3gp", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".avi", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".f4v", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".flv", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".m4v", R.drawable.type_file_video, "video/x-m4v");
        videoMimeTypes.addEntry(".mkv", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".wmv", R.drawable.type_file_video, "video/*");

        videoMimeTypes.addEntry(".mov", R.drawable.type_file_video, "video/quicktime");
        videoMimeTypes.addEntry(".mpeg", R.drawable.type_file_video, "video/mpeg");
        videoMimeTypes.addEntry(".mpg", R.drawable.type_file_video, "video/mpeg");
        videoMimeTypes.addEntry(".rm", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".rmvb", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".ts", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".vob", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".asf", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".asx", R.drawable.type_file_video, "video/*");
        videoMimeTypes.addEntry(".webm", R.drawable.type_file_video, "video/*");

        // .3gpp is placed in the audio table, so isAudioFile consults the table that holds it and
        // getIconRes yields the audio drawable, while getMimeType reports video/3gpp.
        audioMimeTypes.addEntry(".3gpp", R.drawable.item_audio_items, "video/3gpp");

        // .jpg and .jpeg both map to image/jpeg and share one drawable.
        imageMimeTypes.addEntry(".jpg", R.drawable.type_file_picture, "image/jpeg");
        imageMimeTypes.addEntry(".png", R.drawable.type_file_picture, "image/png");
        imageMimeTypes.addEntry(".bmp", R.drawable.type_file_picture, "image/bmp");
        imageMimeTypes.addEntry(".gif", R.drawable.type_file_picture, "image/gif");
        imageMimeTypes.addEntry(".jpeg", R.drawable.type_file_picture, "image/jpeg");
        imageMimeTypes.addEntry(".tif", R.drawable.type_file_picture, "image/tiff");
        imageMimeTypes.addEntry(".webp", R.drawable.type_file_picture, "image/webp");
        imageMimeTypes.addEntry(".wbmp", R.drawable.type_file_picture, "image/vnd.wap.wbmp");

        // Document drawables follow the format family: .htm and .html share file_html, .doc and
        // .docx share file_word, .xls and .xlsx share file_xls.
        documentMimeTypes.addEntry(".htm", R.drawable.file_html, "text/html");
        documentMimeTypes.addEntry(".html", R.drawable.file_html, "text/html");
        documentMimeTypes.addEntry(".pdf", R.drawable.file_pdf, "application/pdf");
        documentMimeTypes.addEntry(".ppt", R.drawable.file_ppt, "application/vnd.ms-powerpoint");
        // The MIME string is split into two literals only to fit the line; they join into one
        // value.
        documentMimeTypes.addEntry(".pptx", R.drawable.file_ppt, "application/vnd" +
                ".openxmlformats-officedocument.presentationml.presentation");
        documentMimeTypes.addEntry(".txt", R.drawable.file_txt, "text/plain");
        documentMimeTypes.addEntry(".doc", R.drawable.file_word, "application/msword");
        documentMimeTypes.addEntry(".docx", R.drawable.file_word, "application/vnd" +
                ".openxmlformats-officedocument.wordprocessingml.document");
        documentMimeTypes.addEntry(".xls", R.drawable.file_xls, "application/vnd.ms-excel");
        documentMimeTypes.addEntry(".xlsx", R.drawable.file_xls, "application/vnd" +
                ".openxmlformats-officedocument.spreadsheetml.sheet");


        // Only .zip and .rar are registered, both with file_zip; the other archive extensions
        // appear in archiveExtensions alone.
        archiveMimeTypes.addEntry(".zip", R.drawable.file_zip, "application/x-zip-compressed");
        archiveMimeTypes.addEntry(".rar", R.drawable.file_zip, "application/x-rar-compressed");


        // Only .apk is registered; .exe appears in apkExtensions alone.
        apkMimeTypes.addEntry(".apk", R.drawable.file_apk, "application/vnd.android.package-archive");

        // These formats get no category check but still have a drawable and MIME type through
        // allMimeTypes; .vcs uses the generic file_other drawable.
        otherMimeTypes.addEntry(".swf", R.drawable.file_flash, "application/x-shockwave-flash");
        otherMimeTypes.addEntry(".fla", R.drawable.file_flash, "application/*");
        otherMimeTypes.addEntry(".smg", R.drawable.file_smg, "application/*");
        otherMimeTypes.addEntry(".vcf", R.drawable.file_vcf, "text/x-vcard");
        otherMimeTypes.addEntry(".vmg", R.drawable.file_vmg, "application/*");
        otherMimeTypes.addEntry(".psd", R.drawable.file_psd, "image/x-photoshop");
        otherMimeTypes.addEntry(".ics", R.drawable.file_ics, "text/calendar");
        otherMimeTypes.addEntry(".vcs", R.drawable.file_other, "text/x-vcalendar");

        // The combined table backs getMimeType and getIconRes. No extension is registered
        // in more than one category table, so the merge order never has to choose between entries.
        allMimeTypes.addAllEntries(documentMimeTypes);
        allMimeTypes.addAllEntries(videoMimeTypes);
        allMimeTypes.addAllEntries(audioMimeTypes);
        allMimeTypes.addAllEntries(imageMimeTypes);
        allMimeTypes.addAllEntries(archiveMimeTypes);
        allMimeTypes.addAllEntries(otherMimeTypes);
        allMimeTypes.addAllEntries(apkMimeTypes);
    }

    /**
     * Only suffixes registered in videoMimeTypes count; videoExtensions plays no part in the
     * answer.
     */
    public static boolean isVideoFile(String path) {
        return videoMimeTypes.containsSuffix(path);
    }

    /**
     * Reads imageMimeTypes, so .tif counts here even though imageExtensions lacks it.
     */
    public static boolean isImageFile(String path) {
        return imageMimeTypes.containsSuffix(path);
    }

    /**
     * Also covers .3gpp, which is registered in the audio table.
     */
    public static boolean isAudioFile(String path) {
        return audioMimeTypes.containsSuffix(path);
    }

    /**
     * Returns getTypeId of the combined table, whose entries carry the drawable ids registered
     * above.
     */
    public static int getIconRes(String path) {
        return allMimeTypes.getTypeId(path);
    }

    public static String getMimeType(String path) {
        return allMimeTypes.getMimeType(path);
    }

}
