/*
 * Estimates remaining battery time from the device's rated capacity, read through the hidden
 * PowerProfile class.
 */
package so.wisdom.mindclear.utils;

import android.content.Context;

import com.android.internal.os.PowerProfile;

import so.wisdom.clear.utils.CleanLog;

/**
 * 根据剩余电量计算电量的可用时间
 */
public class TimeCalculator {

    private static final String TAG = "TimeCalculator";
    /**
     * Built once in the constructor from the given context.
     */
    private final PowerProfile powerProfile;
    private Context context;
    private final int lowBatteryThreshold;

    public TimeCalculator(Context context) {
        powerProfile = new PowerProfile(context);
        this.context = context;
        lowBatteryThreshold = 20;
    }

    /**
     * 用PowerProfile类获取电池容量，计算剩余时间
     */
    public float remainingHours(float batteryLevel) {
        //额定容量
        double bc = powerProfile.getBatteryCapacity();
        CleanLog.debug(TAG, "bc is " + bc);
        //真实电池容量 MAH
        double realBatteryCapacity = bc;
        //如果额定容量没有取到 则手动设置为2000
        if (realBatteryCapacity < 100) {
            // A reported capacity below 100, such as 0 when the value is unavailable, is replaced
            // by 2000.
            realBatteryCapacity = 2000.0;
        }
        // Worked example: capacity 4000 and batteryLevel 0.4 give 4000 * 0.4 / 80 = 20.0.
        float hour = (float) (realBatteryCapacity * batteryLevel) / (80);
        CleanLog.info(TAG, "remainingHour is " + hour);
        return hour;
    }
}
