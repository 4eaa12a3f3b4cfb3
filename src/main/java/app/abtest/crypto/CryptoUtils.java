package app.abtest.crypto;

import app.analytics.cache.CacheDatabase;
import app.analytics.schema.SchemaLogger;
import app.core.callback.ValueCallback;
import app.core.task.Executors;
import app.util.AdIdTask;
import app.util.BinderWrapper;
import app.util.Logger;
import app.util.PrefsCompat;
import app.util.ServiceWaiter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import offerwall.http.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shared static helpers: typed preferences, device facts, the advertising id, the plain encodings
 * the request protocols use, and plain posts.
 */
public final class CryptoUtils {

    /**
     * Reads key from the spName preferences with the type of def (Integer, Long, Boolean, Float,
     * else String).
     */
    public static Object get(Context context, String key, Object def, String spName) {
        // A stored value of another type than def makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        // With a null default, the key is read as a String that defaults to null.
        return sp.getString(key, def == null ? null : def.toString());
    }

    /**
     * Writes value under key in the spName preferences with the type of value.
     */
    public static void put(Context context, String key, Object value, String spName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Any other type is stored as its toString, so Double 1.5 becomes the String "1.5"; a null
        // value removes the key.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        PrefsCompat.applyEditor(editor);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // "" when the package info or its version name is missing.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getTimezone() {
        // This is the standard-time short name, even during daylight time.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator's MCC and MNC digits, or "" when there is no telephony service.
        return manager == null ? "" : manager.getNetworkOperator();
    }

    /** The Android id. */
    public static String getAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True when a tunnel interface (tun, ppp) is up. */
    public static boolean isVpn() {
        try {
            // Any exception, including an absent interface list, reads as no VPN.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) return true;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return false;
    }

    /** True when an su binary is on one of the usual paths. */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** True when traffic goes through a proxy. */
    public static boolean isAgency(Context context) {
        // Reads the JVM-wide proxy host property; a missing or empty value means no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /** True when USB debugging is on. */
    public static boolean isDebug(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /** False before the SDK has a context (the ad side's is set by its init). */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    public static String formatDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * Asks the Google Play services advertising-id service for the id; blocks, so call it off the
     * main thread. Null when the service is missing or does not answer.
     */
    public static String fetchAdvertisingId(Context context) throws Exception {
        ServiceWaiter waiter = new ServiceWaiter(null);
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When the service cannot be bound, the method returns without unbinding, since nothing
        // was bound.
        if (!context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) return null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits at most two seconds for the connection.
            IBinder binder = waiter.binderQueue.poll(2, TimeUnit.SECONDS);
            if (binder == null) return null;
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Flags 0 make the call synchronous, so the reply is filled when transact returns.
            new BinderWrapper(binder).asBinder().transact(1, data, reply, 0);
            // An exception thrown by the service is rethrown here to the caller.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            // The parcels are recycled and the service unbound on every path after a successful
            // bind.
            context.unbindService(waiter);
        }
    }

    /** Fetches the advertising id on the IO pool (falling back to the cached one) and hands it on. */
    public static void fetchGaid(Context context, ValueCallback<String> callback) {
        Executors.ioPool.execute(new AdIdTask(context, callback));
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String encode(String text) {
        return Base64.encodeToString(toBytes(text), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(toBytes(text))) {
                // Masking with 0xFF keeps negative bytes to two digits, so -1 gives "ff"; the
                // result is always 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** The request "sign" header: the MD5 of what was sent. */
    public static String sign(String text) {
        // A null text is signed as the empty string.
        return md5(text == null ? "" : text);
    }

    /**
     * Posts body as it is, on the calling thread; a failed connection or status reaches the caller.
     */
    public static void post(String url, String body, boolean plain) throws IOException {
        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST);
        request.plain = plain;
        request.contentType = "text/plain";
        request.body = body;
        try {
            // There is no retry. onFinish runs whether or not doWork throws.
            request.doWork();
        } finally {
            request.onFinish();
        }
    }

    /**
     * Uploads payload with the rows that earlier uploads of this protocol left in the cache; what
     * fails to go out is kept there for the next upload.
     */
    public static void sendEntity(Context context, SchemaLogger writer, String payload, String protocolCode) {
        CacheDatabase cache = new CacheDatabase();
        List<String> pending;
        // Taking the cached rows (read, then delete) and putting rows back hold one lock, so two
        // uploads never both send the same row and no row is deleted unread.
        synchronized (CacheDatabase.class) {
            pending = cache.load(protocolCode);
            cache.delete(protocolCode);
        }
        // The new payload goes last, so rows are sent oldest first.
        pending.add(payload);
        for (int i = 0; i < pending.size(); i++) {
            try {
                writer.writeLog(pending.get(i));
            } catch (Exception e) {
                Logger.logError(e);
                synchronized (CacheDatabase.class) {
                    // The failing row and every row after it go back to the cache; the rows before
                    // it were already sent.
                    for (String unsent : pending.subList(i, pending.size())) {
                        cache.save(protocolCode, unsent);
                    }
                }
                return;
            }
        }
    }

    /**
     * Logs content under the tag AdLog, only while debugging is enabled.
     */
    public static void log(String content) {
        try {
            // A null content is logged as "null".
            String message = String.format("%s", content);
            if (app.core.DebugConfig.getInstance().debugEnabled) {
                android.util.Log.i("AdLog", message);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Loads the treasure box countdown (activity 11); the callback runs on the main thread.
     */
    public static void loadAsync(app.core.callback.ResultCallback<app.model.AwardCountdown> callback) {
        // The host comes from the SERVICE_API_HOST system property, with a built-in default.
        offerwall.http.TokenRequest request = new offerwall.http.TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/activities/11", HttpRequest.HttpMethod.GET);
        request.setCallback(new app.activity.response.CoinDetailHandler(callback));
        request.requestWithToken(true);
    }

    /**
     * Loads the coin package status (activity 35); the callback runs on the main thread, and a
     * failure carries the server's answer when there is one.
     */
    public static void fetchPackageStatus(app.core.callback.ResultCallback<app.model.PackageAwardStatus> callback) {
        offerwall.http.TokenRequest request = new offerwall.http.TokenRequest(System.getProperty("SERVICE_API_HOST", "https://api.service.example") + "/api/v1/ua/activities/35", HttpRequest.HttpMethod.GET);
        request.setCallback(new app.activity.response.PackageStatusHandler(callback));
        request.requestWithToken(true);
    }

    /**
     * Wraps listener so that its callbacks run on the main thread; null stays null.
     */
    public static com.calnorex.TextListener wrapListener(com.calnorex.TextListener listener) {
        // The wrapper is new on each call, so wrapping the same listener twice gives two different
        // objects.
        return listener == null ? null : new app.ads.mediation.MainThreadCallback(listener);
    }

    /**
     * A missing count reads as 0.
     */
    public static int toInt(Integer value) {
        // For example, an absent limit makes countNextLoad compute 0 - held.
        return value == null ? 0 : value;
    }

    /**
     * Starts a loop's round for one gradient: copies the group's placements from the priority
     * config into loadedAds, none marked loading, and returns how many to request.
     */
    public static int countFirstLoad(java.util.Map<String, List<ads.mediation.loader.PlacementConfig>> priorityConfig,
                                     java.util.Map<String, List<ads.mediation.loader.PlacementConfig>> loadedAds,
                                     java.util.Map<String, Integer> limits, ads.mediation.loader.AdStateFilter filter, String group) {
        List<ads.mediation.loader.PlacementConfig> configs = new java.util.ArrayList<>();
        List<ads.mediation.loader.PlacementConfig> source = priorityConfig == null ? null : priorityConfig.get(group);
        if (source != null) {
            for (ads.mediation.loader.PlacementConfig config : source) {
                // The list is new, but the entries are shared with priorityConfig, so the reset
                // also shows there.
                config.loading = false;
                configs.add(config);
            }
        }
        // This replaces whatever list the group had from an earlier round.
        loadedAds.put(group, configs);
        return countNextLoad(loadedAds, limits, filter, group);
    }

    /**
     * How many more ads of one gradient the cache may take: its limit less the ads it holds.
     */
    public static int countNextLoad(java.util.Map<String, List<ads.mediation.loader.PlacementConfig>> loadedAds,
                                    java.util.Map<String, Integer> limits, ads.mediation.loader.AdStateFilter filter, String group) {
        // For example, a limit of 3 with 5 held gives -2, which is raised to 0.
        int count = toInt(limits.get(group)) - filter.countByAdType(group);
        return Math.max(count, 0);
    }

    /**
     * The placements still worth a request, in priority order: not yet requested in this loop and
     * not already ready in the cache.
     */
    public static List<ads.mediation.loader.PlacementConfig> filterLoadable(List<ads.mediation.loader.PlacementConfig> configs, ads.mediation.loader.AdStateFilter filter) {
        List<ads.mediation.loader.PlacementConfig> loadable = new java.util.ArrayList<>();
        if (configs != null) {
            for (ads.mediation.loader.PlacementConfig config : configs) {
                // Order follows configs, so priority order is kept only if the input is sorted.
                if (!config.loading && !filter.isAvailable(config.placementId)) {
                    loadable.add(config);
                }
            }
        }
        return loadable;
    }

    /**
     * Logs one round of a loop: the unit, gradient, limit, the number to request and each placement
     * with its state.
     */
    public static void logBatch(List<ads.mediation.loader.PlacementConfig> configs, String loopId, String unitId, int max, int count,
                                String group, ads.mediation.loader.AdStateFilter filter) {
        StringBuilder builder = new StringBuilder();
        builder.append("load batch,").append(unitId).append(' ').append(group).append(" loop=").append(loopId)
                .append(" max=").append(max).append(" count=").append(count);
        if (configs != null) {
            for (ads.mediation.loader.PlacementConfig config : configs) {
                // Each entry reads like " [id type p=2 loading ready]"; each state word appears
                // only when it holds.
                builder.append(" [").append(config.placementId).append(' ').append(config.adType).append(" p=").append(config.priority)
                        .append(config.loading ? " loading" : "").append(filter.isAvailable(config.placementId) ? " ready" : "").append(']');
            }
        }
        log(builder.toString());
    }

    /**
     * The interstitial adapter for an ad_type of the priority config, or null for an unknown type.
     * Each type is "network_ins", or "network_ins_video" for video interstitials.
     */
    public static ads.mediation.core.AdInstance findInstance(String adType) {
        // Null and "" both give null, like an unknown type.
        if (TextUtils.isEmpty(adType)) {
            return null;
        }
        // Matching is exact and case-sensitive, and each call returns a new adapter.
        switch (adType) {
            case "facebook_ins":
                return new app.ads.facebook.InterstitialAdapter();
            case "inmobi_ins":
                return new app.ads.inmobi.InMobiInterstitialAdapter();
            case "mv_ins":
                return new app.ads.mediation.mintegral.MintegralInterstitialAdapter();
            case "mv_ins_video":
                return new app.ads.mediation.mintegral.MintegralInterstitialVideoAdapter();
            case "applovin_ins":
                return new adapter.applovin.AppLovinInterstitialAdapter();
            case "chart_ins":
                return new adapter.chartboost.ChartboostInterstitialAdapter();
            case "tcash_ins":
                return new adapter.presage.PresageInterstitialAd();
            case "tcash_ins_video":
                return new adapter.presage.PresageOptinVideoAd();
            case "adcolony_ins":
                return new mediation.adcolony.AdColonyInterstitialAdapter();
            case "ironsource_ins_video":
                return new ads.mediation.ironsource.IronSourceRewardedInstance();
            default:
                return null;
        }
    }
}
