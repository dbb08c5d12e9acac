/*
 * Static factories turn a running process or running service snapshot into a GarbageBean for
 * CleanMemoryManager's scan. Each bean is marked as a process or a service, carries the measured
 * PSS size in bytes, a count of one and a fixed level, and holds the source info object that the
 * kill step later reads back. toString joins process name, service component, service process and
 * size with semicolons inside braces, printing empty text for a null info.
 */
package so.wisdom.memoryscan;

import android.app.ActivityManager;

import so.wisdom.clear.utils.callback.GarbageBean;

public class ScanItem {
    private long memorySize;
    private ActivityManager.RunningAppProcessInfo processInfo;
    private ActivityManager.RunningServiceInfo serviceInfo;

    @Override
    public String toString() {
        StringBuilder builder= new StringBuilder();
        builder.append("{");
        builder.append(processInfo!=null?processInfo.processName:"");
        builder.append(";");

        builder.append(serviceInfo!=null?serviceInfo.service:"");
        builder.append(";");

        builder.append(serviceInfo!=null?serviceInfo.process:"");
        builder.append(";");

        builder.append(memorySize);
        builder.append("}");
        return builder.toString();
    }

    public static GarbageBean fromProcess(ActivityManager.RunningAppProcessInfo processInfo, long cacheSize) {
        GarbageBean model = new GarbageBean();
        model.setService(false);
        model.setSignalSize(cacheSize);
        model.setLevel(1001);
        model.setCount(1);
        model.setProcessInfo(processInfo);
        // Process items are named by processName, which can differ from every entry in pkgList;
        // killProcesses ignores this name and kills by pkgList.
        model.setPkgName(processInfo.processName);
        return model;
    }

    public static GarbageBean fromService(ActivityManager.RunningServiceInfo serviceInfo, long cacheSize) {
        GarbageBean model = new GarbageBean();
        model.setService(true);
        model.setSignalSize(cacheSize);
        model.setLevel(1001);
        model.setCount(1);
        model.setServiceInfo(serviceInfo);
        // Service items take the service's own package; clientPackage is set only for services
        // that system code has bound.
        model.setPkgName(serviceInfo.service.getPackageName());
        return model;
    }


}
