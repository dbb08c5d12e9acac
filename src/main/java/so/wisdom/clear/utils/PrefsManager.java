/*
 * Wraps one private SharedPreferences file as a process-wide singleton. It stores scan and clean
 * results, running totals, scores, and the timestamps used to throttle repeated work. init must
 * run once before any other call, because getPrefs opens the file from the saved context on first
 * use. Every write goes through apply, so later reads see the new value at once while the disk
 * write happens in the background. The due checks and isCleanIntervalElapsed each compare a stored
 * time with a fixed interval.
 */
package so.wisdom.clear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsManager {
    /**
     * This is the name of the preferences file. Changing it starts from empty settings and leaves
     * the old values unread.
     */
    private final String spConfigName = "mind_clear_sp_config";

    private SharedPreferences preferences = null;
    private Context context;


    /**
     * With this holder class, INSTANCE is built when getInstance first touches it. Class
     * initialization makes that happen only once across threads.
     */
    private static final class InstanceHolder {
        private static final PrefsManager INSTANCE = new PrefsManager();
    }

    public static PrefsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PrefsManager() {

    }

    public void init(Context context){
        // Only the application context is kept, so this long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public SharedPreferences getPrefs() {
        // The file is opened on first access and then reused. If init has not been called, context
        // is null here and this line throws.
        if(preferences == null){
            preferences = context.getSharedPreferences(spConfigName, Context.MODE_PRIVATE);
        }
        return preferences;
    }


    public int getInt(String key, int num) {
        return getPrefs().getInt(key, num);
    }

    public void putInt(String s, int num) {
        Editor editor = getPrefs().edit();
        editor.putInt(s, num);
        editor.apply();
    }

    public long getLong(String key, long num) {
        return getPrefs().getLong(key, num);
    }

    public boolean getBoolean(String key, boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    public void putLong(String s, long num) {
        Editor editor = getPrefs().edit();
        editor.putLong(s, num);
        editor.apply();
    }

    final String KEY_IS_HAS_SCANED = "key_is_has_scaned";

    final String KEY_LAST_SCAN_SIZE = "key_last_scan_size";

    final String KEY_LAST_IS_ALLCLEAN = "key_last_is_all_clean";

    final String KEY_CLEAN_ONE_SIZE = "key_clean_one_size";

    public void putBoolean(String key, boolean value) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public void setLastScanSize(long num) {
        Editor editor = getPrefs().edit();
        editor.putLong(KEY_LAST_SCAN_SIZE, num);
        editor.apply();
    }

    public Long getLastScanSize() {
        // Returns the stored long as a boxed Long, or 0 when no scan size has been saved.
        return getLong(KEY_LAST_SCAN_SIZE, 0);
    }


    final String PROTECT_TIME_DAYS = "PROTECT_TIME_DAYS";


    final String PROTECT_LAST_ENTER_TIME = "PROTECT_LAST_ENTER_TIME";


    final String PROTECT_LAST_CLEAN_SPACE = "PROTECT_LAST_CLEAN_SPACE";


    public void setHasScanned(boolean scanned){
        Editor editor = getPrefs().edit();
        editor.putBoolean(KEY_IS_HAS_SCANED, scanned);
        editor.apply();
    }

    final String KEY_IS_CLEAN_UP = "key_is_clean_up";

    public void setCleanUp(boolean scanned) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(KEY_IS_CLEAN_UP, scanned);
        editor.apply();
    }

    public boolean isCleanUp(){
        return getBoolean(KEY_IS_CLEAN_UP, false);
    }

    /**
     * Stores the time that isCleanIntervalElapsed measures from, in the same unit as its
     * currentTime argument.
     */
    public void setLastCleanTimeInterval(long timeInterval){
        Editor editor = getPrefs().edit();
        editor.putLong(KEY_LAST_CLEAN_TIME_INTERVAL, timeInterval);
        editor.apply();
    }


    final String KEY_LAST_CLEAN_TIME_INTERVAL = "key_last_clean_time_interval";

    /**
     * 15 minutes in milliseconds: 900,000.
     */
    private static final long CLEAN_TIME_INTERVAL = 15 * 60 * 1000;

    public boolean isCleanIntervalElapsed(long currentTime) {
        // When nothing is saved, the default is the current wall-clock time, so the difference is
        // about zero and the method returns false. Example: a saved 1,000,000 and a currentTime of
        // 1,900,000 give 900,000, which equals the interval, so the result is true.
        long lastTimeInterval  = getLong(KEY_LAST_CLEAN_TIME_INTERVAL, System.currentTimeMillis());

        long timeInterval = currentTime - lastTimeInterval;
        if(timeInterval >= CLEAN_TIME_INTERVAL){
            return true;
        }
        return false;
    }


    public void addProtectLastCleanSpace(long currentSpace) {
        CleanLog.info( "updateLastCleanSpace", "current add space : "+currentSpace);
        SharedPreferences p = getPrefs();
        // Adds to the stored total rather than replacing it, starting from 0 when the key is
        // absent. For example, 500 stored plus 200 becomes 700.
        long last = p.getLong(PROTECT_LAST_CLEAN_SPACE, 0);
        p.edit().putLong(PROTECT_LAST_CLEAN_SPACE,(long)(currentSpace+last)).apply();
    }

    public Long getProtectLastCleanSpace() {
        SharedPreferences p = getPrefs();
        return p.getLong(PROTECT_LAST_CLEAN_SPACE, 0);
    }



    public void setLastAllClean(boolean isAll) {
        Editor editor = getPrefs().edit();
        editor.putBoolean(KEY_LAST_IS_ALLCLEAN, isAll);
        editor.apply();
    }

    public void setCleanOneSize(long sizeData) {
        Editor editor = getPrefs().edit();
        editor.putLong(KEY_CLEAN_ONE_SIZE, sizeData);
        editor.apply();
    }


    final String KEY_NOTIFICATION_ALWAYES = "key_notification_always";

    public void setNotificationAlways(boolean alway){
        putBoolean(KEY_NOTIFICATION_ALWAYES, alway);
    }


    public boolean isNotificationAlways(){
        // Defaults to true until setNotificationAlways stores a value.
        return getBoolean(KEY_NOTIFICATION_ALWAYES, true);
    }

    public void incrementProtectDays() {
        SharedPreferences p = getPrefs();
        // Reads, increments and writes back, so with nothing stored the first call saves 1.
        int day = p.getInt(PROTECT_TIME_DAYS, 0);
        p.edit().putInt(PROTECT_TIME_DAYS, (int)(day+1)).apply();

    }

    public int getProtectDays() {
        SharedPreferences p = getPrefs();
        return p.getInt(PROTECT_TIME_DAYS, 0);
    }


    public void setProtectLastEnterTime(long time) {
        getPrefs().edit().putLong(PROTECT_LAST_ENTER_TIME, time).apply();
    }

    public Long getProtectLastEnterTime() {
        return getPrefs().getLong(PROTECT_LAST_ENTER_TIME, 0L);
    }


    final String KEY_CLEAN_LAST_UPDATE_SCORE_TIME = "KEY_CLEAN_LAST_UPDATE_SCORE_TIME";

    final String KEY_CLEAN_SCORE = "KEY_CLEAN_SCORE";

    public Long getCleanLastUpdateScoreTime() {
        return getPrefs().getLong(KEY_CLEAN_LAST_UPDATE_SCORE_TIME, 0L);
    }

    public void saveCleanScore(int cleanScore, int score) {
        CleanLog.debug(PrefsManager.class.getSimpleName(), "updateCleanScore:"+cleanScore+" , " + score);
        Editor editor = getPrefs().edit();
        // The first argument becomes part of the key, which gives one score slot per value. For
        // example, saveCleanScore(2, 80) stores 80 under KEY_CLEAN_SCORE2. The score and the
        // update time go in one apply, so they are written together.
        editor.putInt(KEY_CLEAN_SCORE+cleanScore, score);
        editor.putLong(KEY_CLEAN_LAST_UPDATE_SCORE_TIME, System.currentTimeMillis());

        editor.apply();
    }

    public int getCleanScore(int cleanScore) {
        // Returns 0 for a slot that has never been saved.
        return getPrefs().getInt(KEY_CLEAN_SCORE+cleanScore, 0);
    }


    public void setDebug(boolean debug) {
        putBoolean(KEY_DEBUG, debug);
    }

    public boolean isDebug(){
        return getBoolean(KEY_DEBUG, false);
    }

    final String KEY_DEBUG = "KEY_DEBUG";

    public void saveVirusUpdateTime() {
        long time = System.currentTimeMillis();
        Editor editor = getPrefs().edit();
        editor.putLong(KEY_VIRUS_UPDATE_TIME, time);
        editor.apply();
    }

    final String KEY_VIRUS_UPDATE_TIME = "KEY_VIRUS_UPDATE_TIME";
    /**
     * Two hours in milliseconds: 7,200,000.
     */
    private static final long VIRUS_UPDATE_TIME_INTERVAL = 2 * 60 * 60 * 1000;

    public boolean isVirusUpdateDue(){
        SharedPreferences p = getPrefs();
        // A missing time reads as 0, so the first check reports an update as due.
        long lastUpdateTime = p.getLong(KEY_VIRUS_UPDATE_TIME, 0L);
        long now = System.currentTimeMillis();
        long timeInterval = now - lastUpdateTime;
        return timeInterval >= VIRUS_UPDATE_TIME_INTERVAL;
    }


    final String KEY_PASS_POLICY = "KEY_PASS_POLICY";

    public void setPassPolicy(boolean pass){
        Editor editor = getPrefs().edit();
        editor.putBoolean(KEY_PASS_POLICY, pass);
        editor.apply();
    }


    public boolean isPassPolicy() {
        return getPrefs().getBoolean(KEY_PASS_POLICY, false);
    }

    final String  KEY_SCAN_END_ADS_SHOW = "key_scan_end_ads_show";

    /**
     * Five minutes in milliseconds: 300,000.
     */
    final private long AD_SHOW_TIME_INTERVAL = 5*60*1000;

    public void setScanEndAdsShowTime(long time){
        Editor editor = getPrefs().edit();
        editor.putLong(KEY_SCAN_END_ADS_SHOW, time);
        editor.apply();
    }


    public boolean isScanEndAdsDue(long currentTime){
        // Example: an ad last shown at 1,000,000 and a currentTime of 1,250,000 give 250,000,
        // which is below 300,000, so the result is false. With nothing stored, lastTime is 0, so
        // any currentTime of at least 300,000 passes.
        long lastTime = getLong(KEY_SCAN_END_ADS_SHOW,0L);
        if(currentTime - lastTime >= AD_SHOW_TIME_INTERVAL){
            return true;
        }
        return false;
    }

}
