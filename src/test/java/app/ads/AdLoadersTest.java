/*
 * Drives single loaders directly, without initialising the SDK. Each test points SdkBridge at a
 * new activity and calls requestAd with two maps: an ad-info map naming placement and ad type, and
 * an other-info map carrying the loop fields. A Recorder listener keeps the reports in order.
 * Synchronous reports arrive at once and the rest after the main looper is idled. The tests then
 * check the registry, caches and status store the loads fill, and for the native controller, the
 * view NativeAdManager builds from the loaded ad.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calnorex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.applovin.AppLovinInterstitialAdapter;
import adapter.applovin.AppLovinRewardedAdapter;
import ads.loop.BaseAdLoader;
import ads.mediation.core.LoadError;
import ads.nativead.NativeAdController;
import ads.nativead.NativeAdManager;
import ads.waterfall.InterstitialCache;
import ads.waterfall.InterstitialEntry;
import ads.waterfall.InterstitialLoader;
import app.ads.control.SdkBridge;
import app.ads.registry.AdRegistry;
import app.ads.registry.PriorityAd;
import app.ads.registry.RewardedLoader;
import app.ads.waterfall.AdStatusStore;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {

    /**
     * Records what a loader reports to the loop, in order.
     */
    static class Recorder implements BaseAdLoader.LoadListener {
        /**
         * One string per report in call order, e.g. "started rv-zone applovin_rewarded".
         */
        final List<String> events = new ArrayList<>();

        /**
         * The failure path. It records the error's message, or nothing after the id and a trailing
         * space when sdkError is null, e.g. "failed other-zone priority config error".
         */
        @Override
        public void onAdResult(String placementId, String adType, boolean isShown, boolean showLoadEvent, LoadError sdkError, Map<String, Object> otherMap) {
            events.add("failed " + placementId + " " + (sdkError == null ? "" : sdkError.message));
        }

        /**
         * The load report. needClick and otherInfo are not recorded.
         */
        @Override
        public void onAdResult(String placementId, String adType, boolean needClick, Map<String, Object> otherInfo) {
            events.add("loaded " + placementId + " " + adType);
        }

        @Override
        public void onAdStarted(String placementId, String adType, Map<String, Object> otherInfo) {
            events.add("started " + placementId + " " + adType);
        }
    }

    /**
     * placement_id names the entry the registry and caches are checked under; ad_type selects the
     * adapter, and an unserved type is rejected.
     */
    static Map<String, String> adInfo(String placementId, String adType) {
        Map<String, String> adInfo = new HashMap<>();
        adInfo.put("placement_id", placementId);
        adInfo.put("ad_type", adType);
        return adInfo;
    }

    /**
     * Priority 1 and gradient T1 place a loaded ad in the registry's T1 count. requestCode is
     * appended to the placement id to form the status-store key, e.g. "rv-zone" + "loop-rv" gives
     * "rv-zoneloop-rv".
     */
    static Map<String, Object> otherInfo(String requestCode) {
        Map<String, Object> otherInfo = new HashMap<>();
        otherInfo.put("priority", 1);
        otherInfo.put("gradient", "T1");
        otherInfo.put("requestCode", requestCode);
        otherInfo.put("loopRequestCode", "round-1");
        otherInfo.put("isFirstLoad", true);
        return otherInfo;
    }

    @Test
    public void rewardedAndInterstitialAdaptersLoadFromTheirAdTypeAndReportToTheCore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loaders reach their context through SdkBridge, and the SDK is not initialised here,
        // so the activity is set by hand.
        SdkBridge.getInstance().context = activity;

        Recorder rewarded = new Recorder();
        RewardedLoader rewardedLoader = new RewardedLoader(activity, "rewarded-unit", "rewarded", null);
        // Rewarded loads land in AdRegistry and interstitial loads in InterstitialCache, as the
        // asserts below show.
        rewardedLoader.requestAd(rewarded, adInfo("rv-zone", "applovin_rewarded"), otherInfo("loop-rv"));

        Recorder interstitial = new Recorder();
        InterstitialLoader interstitialLoader = new InterstitialLoader(activity, "ins-unit", "ins", null);
        interstitialLoader.requestAd(interstitial, adInfo("ins-zone", "applovin_ins"), otherInfo("loop-ins"));

        // Both loads are requested, but the stand-ins answer on the main looper.
        assertEquals(1, rewarded.events.size());
        // The one event each so far is the synchronous started report; the loaded report is still
        // queued.
        assertEquals(1, interstitial.events.size());
        // Runs the queued answers, which deliver both loaded reports.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("started rv-zone applovin_rewarded", "loaded rv-zone applovin_rewarded"), rewarded.events);
        // Status 3 is what the finished load leaves under the placement id plus request code.
        assertEquals(3, AdStatusStore.getInstance().getStatus("rv-zone" + "loop-rv"));
        assertTrue(AdRegistry.getInstance().isAvailable("rv-zone"));
        PriorityAd best = AdRegistry.getInstance().getBestAd();
        assertNotNull(best);
        assertTrue(best.adapter instanceof AppLovinRewardedAdapter);
        // 1, because otherInfo set the gradient to T1.
        assertEquals(1, AdRegistry.getInstance().countByAdType("T1"));

        assertEquals(List.of("started ins-zone applovin_ins", "loaded ins-zone applovin_ins"), interstitial.events);
        assertEquals(3, AdStatusStore.getInstance().getStatus("ins-zone" + "loop-ins"));
        // Only one interstitial is cached, so it is the best entry. Its adapter class and network
        // name follow from the ad type passed in adInfo.
        InterstitialEntry entry = InterstitialCache.getInstance().getBestEntry();
        assertNotNull(entry);
        assertTrue(entry.ad instanceof AppLovinInterstitialAdapter);
        assertEquals("applovin_ins", entry.networkName);
        assertTrue(InterstitialCache.getInstance().isAvailable("ins-zone"));

        // An ad type no adapter serves is reported back as a config error, and nothing is cached.
        Recorder unknown = new Recorder();
        // No idle is needed: the config error is reported synchronously, and no started report
        // precedes it.
        interstitialLoader.requestAd(unknown, adInfo("other-zone", "nobody_ins"), otherInfo("loop-ins"));
        assertEquals(List.of("failed other-zone priority config error"), unknown.events);
        assertNull(InterstitialCache.getInstance().entries.get("other-zone"));
    }

    /** A native banner shows its icon; the media view, which it has no content for, leaves the layout. */
    @Test
    public void nativeBannerShowsItsIconAndDropsTheMediaView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.getInstance().context = activity;
        Recorder recorder = new Recorder();
        // Loads the native-banner ad type for nb-zone, which the manager below then shows.
        new NativeAdController(activity, "native-unit", "native", null)
                .requestAd(recorder, adInfo("nb-zone", "facebook_nativebanner"), otherInfo("loop-nb"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started nb-zone facebook_nativebanner", "loaded nb-zone facebook_nativebanner"), recorder.events);

        // A new NativeAdManager for the same unit finds the ad loaded above and returns its view.
        View view = new NativeAdManager("native-unit").showAd(null, null, 100);
        assertNotNull(view.findViewById(R.id.native_icon_image));
        // findViewById also finds hidden views, so null means the media view was removed from the
        // layout, not merely hidden.
        assertNull(view.findViewById(R.id.native_main_image));
    }
}
