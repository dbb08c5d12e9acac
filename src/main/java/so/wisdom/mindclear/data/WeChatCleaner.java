/*
 * Holds the cleaning rules for one app's storage folders in a lazily created singleton. The
 * constructor runs buildRules, which creates eleven ScanRule objects, each tying a title,
 * description, icon, set of root folders and a builder of path and name patterns. The constructor
 * then registers that list under the app's package name. getItems looks a package up and hands
 * back the registered list, or an empty one for any other package. The public enabled and
 * sizeThreshold fields are shared state that RecordStore.updateRecord writes.
 */
package so.wisdom.mindclear.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.wisdom.mindclear.R;
import so.wisdom.mindclear.model.ScanRule;

public final class WeChatCleaner
{

    /**
     * Root folders are relative path strings; the arrays below combine them so each rule searches
     * a chosen set of roots.
     */
    private static final String microMsgPath = "Android/data/com.tencent.mm/MicroMsg";
    private static final String tencentMicroMsgPath = "tencent/microMsg";
    private static final String picturePath = "Pictures/WeiXin";
    private static final String cachePath = "Android/data/com.tencent.mm/cache";
    private static final String filesPath = "Android/data/com.tencent.mm/files";
    private static final String[] microMsgRoots = new String[] {microMsgPath,
            tencentMicroMsgPath};
    /**
     * Holds only the first root, so rules built with it search one location, while microMsgRoots
     * adds the second.
     */
    private static final String[] microMsgRoot = new String[] {microMsgPath};
    /**
     * pictureRoots, cacheRoots and filesRoots each extend the two shared roots with one more
     * folder.
     */
    private static final String[] pictureRoots = new String[] {microMsgPath, tencentMicroMsgPath,
            picturePath};
    private static final String[] cacheRoots = new String[] {microMsgPath, tencentMicroMsgPath,
            cachePath};
    private static final String[] filesRoots = new String[] {microMsgPath, tencentMicroMsgPath,
            filesPath};
    private static final String[] qqPaths = new String[] {"Tencent/MobileQQ"};
    private static final String[] qzonePaths = new String[] {"android/data/com.qzone"};
    private static final String[] tencentPaths = new String[] {"Tencent"};

    /**
     * Filled by buildRules with eleven rules in a fixed order; getItems returns this same list,
     * not a copy, so changes made by a caller reach the singleton.
     */
    private final List<ScanRule> wechatItems = new ArrayList<>();

    private final List<ScanRule> otherItems = new ArrayList<>();

    public List<ScanRule> items = null;

    /**
     * Maps a package name to its rule list; the constructor puts the only key.
     */
    private final Map<String, List<ScanRule>> itemsByPackage = new HashMap<>();

    /**
     * Public fields shared through the singleton; RecordStore.updateRecord sets enabled and
     * sizeThreshold when it saves an event of type 11.
     */
    public boolean running = false;
    public boolean enabled = true;
    /**
     * Starts at 5 * 1024 * 1000 = 5,120,000, and the L suffix makes the product a long.
     * updateRecord replaces it with the event's total length, or with 0 when that length is not
     * positive.
     */
    public long sizeThreshold = 5 * 1024 * 1000L;

    private static final class InstanceHolder
    {

        private static final WeChatCleaner instance = new WeChatCleaner();
    }

    /**
     * buildRules must finish before the put below so the mapped list already holds every rule; the
     * holder class creates this instance once, on first getInstance.
     */
    private WeChatCleaner()
    {
        buildRules();
        itemsByPackage.put( "com.tencent.mm", wechatItems );
    }

    public static WeChatCleaner getInstance()
    {
        return InstanceHolder.instance;
    }

    public List<ScanRule> getItems( String packageName )
    {
        // Any unmapped package, including null, gets a new empty list, so callers never receive
        // null.
        if ( itemsByPackage.containsKey( packageName ) ) {
            List<ScanRule> list = itemsByPackage.get( packageName );
            //calculate folder size
            for ( ScanRule item : list ) {
                // getTotalSize only reads the total the last scan summed; nothing is recomputed
                // here, and every rule is returned as it is.
                if ( item.kind == 1 ) {
                    item.getTotalSize();
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    //这些模式就是我们识别垃圾文件的关键组成部分
    private void buildRules()
    {

        ScanRule rule;

        // One builder per rule. Each addPattern call takes a path pattern, a file name pattern and
        // a display label, written in glob style with *, ** and {a,b} forms, and returns the
        // builder so calls chain.
        ScanRule.PatternBuilder junkPb = new ScanRule.PatternBuilder();
        ScanRule.PatternBuilder moments = new ScanRule.PatternBuilder();
        ScanRule.PatternBuilder favoritePb = new ScanRule.PatternBuilder(); //收藏夹
        ScanRule.PatternBuilder headCache = new ScanRule.PatternBuilder(); //头像
        ScanRule.PatternBuilder chatMedia = new ScanRule.PatternBuilder(); //聊天视频图片
        ScanRule.PatternBuilder shoot = new ScanRule.PatternBuilder(); //拍摄
        ScanRule.PatternBuilder pic = new ScanRule.PatternBuilder(); //保存的图片
        ScanRule.PatternBuilder chatEmoji = new ScanRule.PatternBuilder(); //聊天表情
        ScanRule.PatternBuilder download = new ScanRule.PatternBuilder(); //下载文件
        ScanRule.PatternBuilder voice = new ScanRule.PatternBuilder(); //聊天语音
        ScanRule.PatternBuilder back = new ScanRule.PatternBuilder(); //聊天背景
        junkPb.addPattern( "*/card", "*", "缓存" )
                .addPattern( "*/image", "*", "公共号图片缓存" )
                .addPattern( "*/mailapp/addr", "*", "地址缓存" )
                .addPattern( "*/mailapp/draft", "*", "缓存" )
                .addPattern( "*/mailapp/http", "*", "网页缓存" )
                .addPattern( "*/music", "*", "音乐缓存" )
                .addPattern( "*/openapi", "*", "游戏中心图片缓存" )
                .addPattern( "*/recbiz", "*", "临时缓存" )
                .addPattern( "*/remark", "*", "用户评论" )
                .addPattern( "cache", "*", "缓存" )
                .addPattern( "card", "*", "图标缓存" )
                .addPattern( "chunwan/res", "*", "春晚缓存" )
                .addPattern( "crash", "*", "崩溃日志" )
                .addPattern( "diskcache", "*", "图片缓存" )
                .addPattern( "failmsgfilecache", "*", "错误日志" )
                .addPattern( "game", "*", "游戏图片缓存" )
                .addPattern( "handler", "*", "日志文件" )
                .addPattern( "locallog", "*", "本地日志" )
                .addPattern( "sqltrace", "*", "跟踪文件" )
                .addPattern( "vusericon", "*", "星标用户图标" )
                .addPattern( "wallet", "*", "银行卡图标" )
                .addPattern( "watchdog", "*", "监控日志" )
                .addPattern( "xlog", "*", "日志文件" )
                .addPattern( "*/sfs/sns", "*", "图片缓存" )
                .addPattern( "*/package/11_feature", "*", "功能图标缓存" )
                .addPattern( "*/backupreport", "*", "恢复备份的临时缓存" )
                .addPattern( "cdntemp", "*", "CND服务缓存" )
                .addPattern( "*/speextemp", "*", "语音记事缓存" )
                .addPattern( ".tmp", "*", "临时缓存" )
                .addPattern( "files", "*", "缓存" )
        ;

        //朋友圈
        moments.addPattern( "*/sns",
                "**/{snsb_*,snst_*,snsu_*,sns_tmpb_*,sns_tmpt_*}", "朋友圈图片" )
                .addPattern( "*/sns", "sight_*", "朋友圈视频" )
        ;
        favoritePb.addPattern( "*/favorite", "*", "收藏夹缓存" )
                .addPattern( "onelog/*appbrand*", "*", "小程序缓存" )
        ;
        headCache.addPattern( "*/brandicon", "*", "公众号图标" )
                .addPattern( "*/sfs", "avatar.block.*", "好友头像" )
                .addPattern( "spltrace", "*", "跟踪文件" )
                .addPattern( "sns_ad_landingpages", "*", "公众号缓存" )
                .addPattern( "CheckResUpdate", "*", "检查更新缓存" )
                .addPattern( "wxacache", "*", "小程序图标缓存" )
                .addPattern( "music", "*", "音乐缓存" )
                .addPattern( "Download/com.tencent.xin.emoticon.usavich.cdncomtdl", "*",
                        "下载表情时的临时文件" )
                .addPattern( "openapi", "*", "游戏中心图片缓存" )
                .addPattern( "recovery", "*", "版本信息" )
                .addPattern( "files/tbslog", "*", "日志文件" )
                .addPattern( "wxanewfiles", "*", "日志文件" )
                .addPattern( "Download/appbrand", "*", "小程序缓存" )
                .addPattern( "Download.appbrand", "*", "小程序缓存" )
        ;

        // 聊天视频
        chatMedia
                .addPattern( "*/video", "*.mp4", "聊天视频" )
                .addPattern( "*/image2",
                        "**/{*.jpg,th_*hd,th_*,*.temp.jpg,static_map_*}", "聊天图片" );
        // 拍摄
        shoot.addPattern( "{WeiXin,WeChat}", "{microMsg.*,*.jpg,wx_camera_*,*.mp4}",
                "拍摄的图片和视频" )
                .addPattern( "*/draft", "*", "拍摄的视频" )
                .addPattern( "*", "wx_camera_*", "拍摄的视频" )
        ;

        // 图片
        pic.addPattern( "*", "mmexport*", "保存的图片" )
                .addPattern( "*", "1*", "保存的图片" )
                .addPattern( "WeiXin", "mmexport*", "保存的图片" )
                .addPattern( "WeChat", "mmexport*", "保存的图片" )
        ;

        // 聊天表情
        chatEmoji.addPattern( "*/emoji", "*", "聊天表情" );

        // 下载文件
        download.addPattern( "Download", "*", "下载的文件" );

        // 聊天语音
        voice.addPattern( "*/voice2", "**/*.amr", "聊天语音" );

        // 聊天背景
        back.addPattern( "*/package", "*{.png,.jpg,session_bg*}", "聊天背景图" );


        // Rules are added in the order getItems returns them. Each takes a title string, a
        // description string, the roots to search, a pattern builder, an int and an icon drawable.
        // The int is 1 for the first four rules, then 3, 4, 3, 3, 2, 2 and 3.
        wechatItems.add( rule = new ScanRule( R.string.cleaner_mm_junk,
                R.string.cleaner_mm_description_normal, microMsgRoots, junkPb,
                1, R.drawable.wx_laji ) );

        wechatItems.add( new ScanRule( R.string.cleaner_mm_friend_pic_and_video,
                R.string.cleaner_mm_moments_desc_normal, cacheRoots, moments,
                1, R.drawable.wx_pyq ) );

        // The only rule that uses filesRoots.
        wechatItems.add( new ScanRule( R.string.cleaner_mm_favorite,
                R.string.cleaner_mm_favorite_description, filesRoots, favoritePb,
                1, R.drawable.wx_tx ) );

        // Shares microMsgRoots with the first rule but applies the head-cache patterns instead of
        // the junk ones.
        wechatItems.add( new ScanRule( R.string.cleaner_mm_head_cache,
                R.string.cleaner_mm_head_description, microMsgRoots, headCache,
                1, R.drawable.wx_sc ) );

        // From here on, rules search only microMsgRoot, except the shoot and saved-picture rules,
        // which use pictureRoots.
        wechatItems.add( new ScanRule( R.string.cleaner_mm_chat_picture_video,
                R.string.cleaner_mm_media_description, microMsgRoot, chatMedia,
                3, R.drawable.wx_liaotian ) );

        // This rule and the next are the only ones searching pictureRoots, the set that includes
        // the picture folder.
        wechatItems.add( new ScanRule( R.string.cleaner_mm_shoot_picture_video,
                R.string.cleaner_mm_shoot_media_description, pictureRoots, shoot,
                4, R.drawable.wx_paishe ) );

        wechatItems.add( new ScanRule( R.string.cleaner_mm_save_picture,
                R.string.cleaner_mm_save_picture_description, pictureRoots, pic,
                3, R.drawable.wx_baocun ) );

        wechatItems.add(
                new ScanRule( R.string.cleaner_mm_chat_expressions,
                        R.string.cleaner_mm_chat_expressions_description, microMsgRoot, chatEmoji,
                        3, R.drawable.wx_biaoqing ) );

        // The download builder has a single entry that accepts every name under Download.
        wechatItems.add(
                new ScanRule( R.string.cleaner_mm_download_file,
                        R.string.cleaner_mm_download_description, microMsgRoot, download,
                        2, R.drawable.wx_xiazai ) );

        wechatItems.add( new ScanRule( R.string.cleaner_mm_chat_voice,
                R.string.cleaner_mm_voice_description, microMsgRoot, voice,
                2, R.drawable.wx_yuyin ) );

        // Last of the eleven rules; its name pattern joins a leading wildcard with a brace list of
        // two suffixes and a session_bg prefix.
        wechatItems.add( new ScanRule( R.string.cleaner_mm_chat_background,
                R.string.cleaner_mm_background_description, microMsgRoot, back,
                3, R.drawable.wx_beijing ) );

    }


}
