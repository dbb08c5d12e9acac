/*
 * Sends analytics events to Umeng through one shared instance. init configures the SDK with the
 * application context and a channel, and the initialized flag makes repeat calls return early.
 * Each event method catches any exception and logs it with CleanLog.error, so an analytics failure
 * never reaches the caller. Each ad method puts its arguments into a map under fixed attribute
 * names and sends it through onEventWithMap under its own fixed event ID.
 */
package so.wisdom.clear.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class UmengStats {

    private static final class InstanceHolder {
        private static final UmengStats INSTANCE = new UmengStats();
    }

    public static UmengStats getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The flag is set only after every SDK call in init has finished. An exception during init
     * therefore leaves it false, and a later init tries again.
     */
    private boolean initialized = false;

    /**
     * 初始化Umeng sdk，只执行一次
     */
    public void init(Context context,String channel){
        if(initialized){
            CleanLog.debug("Umeng", "is init return");
            return;

        }
        // Passes the application context, so the SDK is not handed an activity.
        UMConfigure.init(context.getApplicationContext(), "YOUR_UMENG_APP_KEY", channel, 1, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        initialized = true;
    }


    public void onEvent(Context context, String key){
        try{
            MobclickAgent.onEvent(context, key);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is "+key + " error is " +e.getMessage());
        }
    }



    /**
     * Sends value with the event as a single string rather than as a map of named attributes.
     */
    public  void onEventWithValue(Context context, String key, String value){
        try{
            MobclickAgent.onEvent(context, key, value);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is "+key + " error is " +e.getMessage());
        }
    }


    /**
     * Sends AdvRequest with adPosId, adType and scene. HashMap accepts null arguments as values.
     */
    public  void onAdRequest(Context context, String adPosId, String adType, String scene){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("scene", scene);
            onEventWithMap(context, "AdvRequest", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdvRequest error is " +e.getMessage());
        }
    }

    public  void onAdRequestSuccess(Context context, String adPosId, String adType, String adSource, String scene){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("adSource", adSource);
            map.put("scene", scene);
            onEventWithMap(context, "AdvRequestSuccess", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdvRequestSuccess error is " +e.getMessage());
        }
    }



    /**
     * failReason is the only attribute added beyond those sent by onAdRequestSuccess.
     */
    public  void onAdRequestFail(Context context, String adPosId, String adType, String adSource, String scene, String failReason){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("adSource", adSource);
            map.put("scene", scene);
            map.put("failReason", failReason);
            onEventWithMap(context, "AdvRequestFail", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdvRequestFail error is " +e.getMessage());
        }
    }


    public  void onAdClick(Context context, String adPosId, String adType, String adSource, String scene){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("adSource", adSource);
            map.put("scene", scene);
            onEventWithMap(context, "AdClick", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdClick error is " +e.getMessage());
        }
    }


    public  void onAdShow(Context context, String adPosId, String adType, String adSource, String scene){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("adSource", adSource);
            map.put("scene", scene);
            onEventWithMap(context, "AdShow", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdShow error is " +e.getMessage());
        }
    }


    public  void onAdClose(Context context, String adPosId, String adType, String scene){
        try{
            HashMap<String,String> map = new HashMap<>();
            map.put("adPosId", adPosId);
            map.put("adType", adType);
            map.put("scene", scene);
            onEventWithMap(context, "AdClose", map);
        }catch(Exception e){
            CleanLog.error("Umeng", "onEvent is AdClose error is " +e.getMessage());
        }
    }

    /**
     * The map's keys are sent as the event's attribute names.
     */
    public void onEventWithMap(Context context, String eventID, HashMap<String, String> map){
        try{
            MobclickAgent.onEvent(context, eventID, map);
        }catch (Exception e){
            CleanLog.error("Umeng", "onEvent key is "+eventID + " error is " +e.getMessage());
        }

    }

    public void reportAppVisit(Context context, Class<?> cls){
        try{
            // The value is the class's simple name, so classes with the same simple name in
            // different packages report alike. A null class throws inside the try and is only
            // logged.
            MobclickAgent.onEvent(context, "app_uv",cls.getSimpleName());

        }catch (Exception e){
            CleanLog.error("Umeng", "onEvent key is app_uv error is " +e.getMessage());
        }

    }

}
