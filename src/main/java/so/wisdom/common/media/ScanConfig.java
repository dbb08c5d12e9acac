/*
 * Holds static lookup tables for the scan screens: parallel lists of string and drawable resource
 * ids for the category and tool entries, and the download folder paths that DownloadFolderScanner
 * resolves against a storage volume root. All the lists are filled in static initializers when the
 * class is first loaded.
 */
package so.wisdom.common.media;

import java.util.ArrayList;

import so.wisdom.common.R;

public class ScanConfig {
    /**
     * categoryTitles and categoryIcons are filled in matching order, so position i of one lines up
     * with position i of the other. Both hold eight entries: video, music, photo, APK, download,
     * document, WeChat, QQ. Adding to one list needs a matching addition at the same position in
     * the other.
     */
    public static final ArrayList<Integer> categoryTitles = new ArrayList<Integer>();

    public static final ArrayList<Integer> categoryIcons;
 
    /**
     * toolTitles and toolIcons line up the same way, with six entries each.
     */
    public static final ArrayList<Integer> toolTitles;

    public static final ArrayList<Integer> toolIcons;

    static {

        //category
        categoryTitles.add(R.string.video_m);
        categoryTitles.add(R.string.music_m);
        categoryTitles.add(R.string.photo_m);
        categoryTitles.add(R.string.apk_m);
        categoryTitles.add(R.string.down_m);
        categoryTitles.add(R.string.doc_m);
        categoryTitles.add(R.string.wechat_m);
        categoryTitles.add(R.string.qq_m);

        categoryIcons = new ArrayList<Integer>();

        categoryIcons.add(R.drawable.video);
        categoryIcons.add(R.drawable.music);
        categoryIcons.add(R.drawable.photo);
        categoryIcons.add(R.drawable.apk);
        categoryIcons.add(R.drawable.download);
        categoryIcons.add(R.drawable.doc);
        categoryIcons.add(R.drawable.wechat);
        categoryIcons.add(R.drawable.qq);

        // 工具
        toolTitles = new ArrayList<Integer>();
        toolTitles.add(R.string.app_m);
        toolTitles.add(R.string.reset_m);
        toolTitles.add(R.string.deep_m);
        toolTitles.add(R.string.wechat_scan_tt);
        toolTitles.add(R.string.pay_scan_tt);
        toolTitles.add(R.string.virus_update);
        
        toolIcons = new ArrayList<Integer>();
        toolIcons.add(R.drawable.app_manager);
        toolIcons.add(R.drawable.reset);
        toolIcons.add(R.drawable.deep_clean);
        toolIcons.add(R.drawable.wechat_scan);
        toolIcons.add(R.drawable.pay_scan);
        toolIcons.add(R.drawable.virsus_update);
    }

    // 相对存储卷根目录的下载目录
    public static ArrayList<String> downloadPaths = new ArrayList<String>();

    static {
        // Java runs field initializers and static blocks in textual order, so downloadPaths
        // already exists when this block runs. Each entry is relative to a volume root; its
        // leading slash is harmless because File(parent, child) still places it under the parent.
        downloadPaths.add("/Tencent/QQfile_recv");
        downloadPaths.add("/Kustore");
        downloadPaths.add("/BaiduBox/downloads");
        downloadPaths.add("/Browser/download");
        downloadPaths.add("/download");
        downloadPaths.add("/sina/weibo/weibo");
        downloadPaths.add("/gfan/market");
        downloadPaths.add("/baidu/flyflow/downloads");
        downloadPaths.add("/UCDownloads");
        downloadPaths.add("/QQDownloads/Download");
        // A folder and a folder nested in it, such as /QQBrowser and /QQBrowser/Download, are both
        // listed and scanned separately. Because the scan reads only direct children, each file is
        // reported once, from the folder that holds it.
        downloadPaths.add("/QQBrowser");
        downloadPaths.add("/qqmusic/song");
        downloadPaths.add("/DolphinBrowserCN/download");
        downloadPaths.add("/TTDownload/");
        downloadPaths.add("/MXBrowser/DownLoads");
        downloadPaths.add("/micro-coolcloud/DUOMI/down");
        downloadPaths.add("/ttpod/song");
        downloadPaths.add("/kuwoMusic/music");
        downloadPaths.add("/kugou/download");
        downloadPaths.add("/baidu/downloads");
        downloadPaths.add("/qihoo_browser/download");
        // /download and /downloads are different folders, and each one is checked on its own.
        downloadPaths.add("/downloads");
        downloadPaths.add("/BoatDownload");
        downloadPaths.add("/AnTutuBrower/download");
        downloadPaths.add("/armingweibo/export");
        downloadPaths.add("/netease/weibo_download");
        downloadPaths.add("/SohuMBlog/image");
        downloadPaths.add("/ting/download");
        downloadPaths.add("/iMusicBox/shared");
        downloadPaths.add("/music");
        downloadPaths.add("/PandaSpace");
        downloadPaths.add("/mumayi/download");
        downloadPaths.add("/yingyonghui/apk");
        downloadPaths.add("/gomarket/download");
        downloadPaths.add("/sina/news/pictures");
        downloadPaths.add("/netease/newsreader/netease_down_pic");
        downloadPaths.add("/ifeng/download_pic");
        downloadPaths.add("/Tencent/MobileQQImgSave");
        downloadPaths.add("/Tencent/MicroMsg/Camera");
        downloadPaths.add("/Tencent/MicroMsg/Download");
        downloadPaths.add("/snda/rmd/apk");
        downloadPaths.add("/miliao/images");
        downloadPaths.add("/Tencent/QzonePic");
        downloadPaths.add("/androidesk/wallpapers");
        downloadPaths.add("/androidesk/onekeywallpapers");
        downloadPaths.add("/androidesk/livewallpapers");
        downloadPaths.add("/itoo/pic");
        downloadPaths.add("/HDWallPaper /bigImage");
        downloadPaths.add("/LoveWallpaper/save");
        downloadPaths.add("/Gostore/download");
        downloadPaths.add("/wallpaper119/scenery");
        downloadPaths.add("/kascend/videoshow/download");
        downloadPaths.add("/QQBrowser/Download");
        downloadPaths.add("/TencentWeibo/save");
        downloadPaths.add("/DUOMI/down");
        downloadPaths.add("/baidu/AppSearch/downloads");
        downloadPaths.add("/GameHall/Download");
        downloadPaths.add("/mm/download");
        downloadPaths.add("/nDuoaMarket");
        downloadPaths.add("/Tencent/weibo/save");
        downloadPaths.add("/sina/news/save");
        downloadPaths.add("/airplaymv");
        downloadPaths.add("/kascend/videoshow/videocache");
        downloadPaths.add("/HDWallPaper/bigImage");
        // This entry repeats /itoo/pic. findDownloadDirs adds a folder only when an equal File is
        // not already in its list, so the folder is still scanned once.
        downloadPaths.add("/itoo/pic");
        downloadPaths.add("/KXT/down");
        downloadPaths.add("/Baidu_music/download");
        downloadPaths.add("/Sohu/SohuMBlog/image");
        downloadPaths.add("/Boat_Browser_Cn/downloads");
        downloadPaths.add("/AnTutuBrowser/download");
        downloadPaths.add("/gggmarket");
        downloadPaths.add("/My Downloads");
        downloadPaths.add("/Dolphin Browser/download");
        downloadPaths.add("/kgmusic/download");
        downloadPaths.add("/news_article");
        downloadPaths.add("/2345Browser/2345Music");
        downloadPaths.add("/2345Browser/2345Packages");
        downloadPaths.add("/2345Browser/2345Pictures");
        downloadPaths.add("/SogouExplorer/download");
        downloadPaths.add("/sina/weibo/save");
    }
}
