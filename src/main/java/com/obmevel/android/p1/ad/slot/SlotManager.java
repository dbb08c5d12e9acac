/*
 * Keeps one MediaSlot per media key and channel pair in memory, backed by the SPUtils store and by
 * a JSON file in assets as a fallback. loadLocal seeds the map from the store or from assets
 * without any network access. getMediaSlot serves the map, fills a missing entry from the store,
 * and posts a refresh to the network thread when the entry is missing or expired. The refresh
 * always stores what the server returned, but it replaces the memory entry only when the ad
 * sources have not changed, so a changed source set reaches memory only when a later lookup finds
 * the map empty.
 */
package com.obmevel.android.p1.ad.slot;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.SPUtils;
import com.obmevel.android.p1.ad.common.Threads;
import com.obmevel.android.p1.ad.model.DataResult;
import com.obmevel.android.p1.ad.model.MediaSlot;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.AssetsUtils;
import com.obmevel.android.p1.common.utils.ObjUtils;

import java.io.Closeable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告位获取管理工具，内置本地逻辑（SP 与 assets），远程异步更新
 */
public class SlotManager implements Closeable {

    public static final String TAG = "SlotManager";

    /**
     * Written both by callers of getMediaSlot/loadLocal and by the network thread in
     * syncFromRemote, hence the synchronized wrapper. Keys come from buildKey.
     */
    public volatile Map<String, MediaSlot> mMediaSlotMap =
            Collections.synchronizedMap(new HashMap<String, MediaSlot>());

    @Override
    public void close() {

    }

    /**
     * produce_time 0 makes an assets slot count as expired at once. For example, expires 3600
     * gives a deadline 3,600,000 ms after the epoch, so the first getMediaSlot schedules a sync.
     * Any failure, including a missing file or a null data field, is logged and yields null.
     */
    private MediaSlot loadFromAssets(Context context, String filename) {
        try {
            String json = AssetsUtils.getString(context, filename);
            Type type = new TypeToken<DataResult<MediaSlot>>() { }.getType();
            DataResult<MediaSlot> result = GSONUtils.fromJson(json, type);
            MediaSlot mediaSlot = result.data;
            mediaSlot.produce_time = 0L;
            return mediaSlot;
        } catch (Exception e) {
            LOG.w(TAG, "get media slot from assets failed: name=" + filename + ", e=" + e);
        }
        return null;
    }

    private String buildKey(String mediaKey, String channel) {
        // For example, key "abc" and channel "c1" give "abc_c1"; a null channel yields "abc_null".
        // The same key is used for the map and for the store.
        return mediaKey + "_" + channel;
    }

    /**
     * Reduces each source to its source code concatenated with its appid, for example "gdt" and
     * "123" give "gdt123". A null slot or empty list gives an empty set.
     */
    private Set<String> collectSourceKeys(MediaSlot mediaSlot) {
        Set<String> result = new HashSet<>();
        if (mediaSlot == null || ObjUtils.empty(mediaSlot.sources)) {
            return result;
        }
        for (MediaSlot.Source source : mediaSlot.sources) {
            result.add(source.source + source.appid);
        }
        return result;
    }

    /**
     * @param context   Context
     * @param mediaKey  开发者媒体key
     * @param channel   渠道号，各个渠道用自己的
     */
    private void syncFromRemote(final Context context, final String mediaKey, final String channel) {
        Threads.NETWORK.post(new Implementable("syncFromRemote") {
            @Override
            public void implement() {
                try {
                    LOG.i(TAG, "sync from remote: mediaKey=" + mediaKey + ", channel=" + channel);

                    // Checks the stored copy rather than memory, so a fresh copy saved by an
                    // earlier sync prevents a repeat fetch even while the memory entry stays
                    // expired.
                    MediaSlot localMediaSlot = readLocal(context, mediaKey, channel);
                    if (localMediaSlot == null || isExpired(localMediaSlot)) {

                        MediaSlot remoteMediaSlot = fetchRemote(context, mediaKey, channel);

                        // 不管是否更新，先保存下来再说。确保下次启动访问时一定有值
                        saveToLocal(context, mediaKey, channel, remoteMediaSlot);

                        String key = buildKey(mediaKey, channel);
                        MediaSlot cacheMediaSlot = mMediaSlotMap.get(key);
                        // isSourceChanged is false when either side is null, so a first fetch with
                        // nothing cached goes straight into the map.
                        if (isSourceChanged(remoteMediaSlot, cacheMediaSlot)) {
                            LOG.i(TAG, "media source changed, not update cache: cache=" +
                                    GSONUtils.toJsonSafe(cacheMediaSlot.sources) + ", remote=" +
                                    GSONUtils.toJsonSafe(remoteMediaSlot.sources));
                            // The new slot is already in the store, so it takes effect once a
                            // later lookup reads the store into an empty map.
                            return;
                        }

                        LOG.i(TAG, "update cache: " +
                                GSONUtils.toJsonSafe(cacheMediaSlot) + " >>> " +
                                GSONUtils.toJsonSafe(remoteMediaSlot));
                        mMediaSlotMap.put(key, remoteMediaSlot);
                    }
                } catch (Throwable e) {
                    LOG.e(TAG, "sync from remote failed: mediaKey=" + mediaKey + ", channel=" + channel + ", e=" + e);
                }
            }
        });
    }

    private void saveToLocal(Context context, String mediaKey, String channel, MediaSlot mediaSlot) {
        String key = buildKey(mediaKey, channel);
        String val = GSONUtils.toJson(mediaSlot);
        LOG.i(TAG, "put media slot to local: mediaKey=" + mediaKey + ", channel=" + channel + ", slot=" + GSONUtils.toJsonSafe(mediaSlot));
        SPUtils.put(context, key, val);
    }

    private boolean isExpired(MediaSlot mediaSlot) {
        // expires is in seconds and is scaled with long arithmetic. For example, produce_time
        // 1,000,000 and expires 60 count as expired from 1,060,000 ms on.
        return System.currentTimeMillis() >= mediaSlot.produce_time + (mediaSlot.expires * 1000L);
    }

    private boolean isSourceChanged(MediaSlot mediaSlot1, MediaSlot mediaSlot2) {
        if (mediaSlot1 == null || mediaSlot2 == null) {
            return false;
        }
        Set<String> set1 = collectSourceKeys(mediaSlot1);
        Set<String> set2 = collectSourceKeys(mediaSlot2);
        // The sources count as changed only when neither set contains the other. {gdtA} against
        // {gdtA, csjB} is not a change, {gdtA} against {csjB} is, and two empty sets are not.
        return !set1.containsAll(set2) && !set2.containsAll(set1);
    }

    private MediaSlot fetchRemote(Context context, String mediaKey, String channel) throws Exception {
        GetMediaSlot req = new GetMediaSlot(context);
        req.setMediaKey(mediaKey);
        req.setChannel(channel);

        long start = System.currentTimeMillis();
        MediaSlot result = req.request();
        long ms = System.currentTimeMillis() - start;

        LOG.i(TAG, "get media slot from remote: millis=" + ms +
                ", mediaKey=" + mediaKey +
                ", channel=" + channel +
                ", slot=" + GSONUtils.toJsonSafe(result));

        return result;
    }

    private MediaSlot readLocal(Context context, String mediaKey, String channel) {
        String key = buildKey(mediaKey, channel);
        // A missing key and an empty stored string both give null, which callers treat as "nothing
        // stored".
        if (SPUtils.contains(context, key)) {
            String str = (String) SPUtils.get(context, key, "");
            if (!ObjUtils.empty(str)) {
                return GSONUtils.fromJson(str, MediaSlot.class);
            }
        }
        return null;
    }

    /**
     * @param context  Context
     * @param mediaKey 开发者媒体key
     * @param channel  渠道号，各个渠道用自己的
     * @return 表示当前开发者媒体的广告位参数
     */
    public synchronized MediaSlot getMediaSlot(Context context, String mediaKey, String channel) {
        // Synchronized with loadLocal so they don't fill the same key at once. The posted sync
        // runs later, outside this lock.
        String key = buildKey(mediaKey, channel);

        MediaSlot mediaSlot = mMediaSlotMap.get(key);
        if (mediaSlot != null) {
            if (isExpired(mediaSlot)) {
                LOG.i(TAG, "cache media slot expired: slot=" + GSONUtils.toJsonSafe(mediaSlot));

                // 内存缓存过期的情况下，不读SP
                syncFromRemote(context, mediaKey, channel);
            }
        } else {
            LOG.i(TAG, "media slot not found in cache ...");

            // 可能会有空的情况
            mediaSlot = readLocal(context, mediaKey, channel);
            if (mediaSlot != null) {
                LOG.i(TAG, "add local media slot to cache: key=" + key + ", v=" + GSONUtils.toJsonSafe(mediaSlot));

                mMediaSlotMap.put(key, mediaSlot);
            }
            // A stored entry is put into the map even when expired, so the caller gets the old
            // configuration while the refresh runs.
            if (mediaSlot == null || isExpired(mediaSlot)) {

                LOG.i(TAG, "local media slot not found or expired: slot=" + GSONUtils.toJsonSafe(mediaSlot));
                syncFromRemote(context, mediaKey, channel);
            }
        }

        // Re-reads the map instead of returning the local variable. The result may still be
        // expired or null, because any refresh completes later on the network thread.
        return mMediaSlotMap.get(key);
    }

    /**
     * Never touches the network and never replaces an existing memory entry. The store wins over
     * the assets file named by assets.
     */
    public synchronized void loadLocal(Context context, String mediaKey, String channel, String assets) {
        String key = buildKey(mediaKey, channel);
        MediaSlot memoryMediaSlot = mMediaSlotMap.get(key);
        if (memoryMediaSlot == null) {

            long start = System.currentTimeMillis();
            MediaSlot localMediaSlot = readLocal(context, mediaKey, channel);
            if (localMediaSlot != null) {
                LOG.i(TAG, "add local media slot to cache: ms=" + (System.currentTimeMillis() - start) +
                        ", key=" + key + ", v=" + GSONUtils.toJsonSafe(localMediaSlot));

                mMediaSlotMap.put(key, localMediaSlot);
            } else {

                // start is reset so the logged time covers only the assets read.
                start = System.currentTimeMillis();
                MediaSlot assetMediaSlot = loadFromAssets(context, assets);
                if (assetMediaSlot != null) {
                    LOG.i(TAG, "add assets media slot to cache: ms=" + (System.currentTimeMillis() - start) +
                            ", key=" + key + ", v=" + GSONUtils.toJsonSafe(assetMediaSlot));

                    mMediaSlotMap.put(key, assetMediaSlot);
                }
            }
        }
    }

}
