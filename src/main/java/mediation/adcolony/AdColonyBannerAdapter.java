/*
 * Loads one AdColony banner for a placement read from server data, and relays its load, no-fill
 * and click events to the mediation callbacks. load stores the context, extras and load callback
 * and starts the callback's timeout. Then, on the main thread, it registers adViewListener and
 * asks the SDK for a view, naming the manager's shared bannerAdListener as the receiver. The
 * manager routes the SDK's answer back by zone id to adViewListener, which stores the view in
 * adView before it reports success.
 */
package mediation.adcolony;

import ads.mediation.core.LoadError;
import ads.mediation.core.AdProvider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Map;

/**
 * Banner adapter for one AdColony placement; SDK callbacks reach it only through the listener it
 * registers under placementId in AdColonyManager.viewListeners.
 */
public class AdColonyBannerAdapter extends AdProvider {
   public AdColonyAdView adView;
   public AdProvider.LoadCallback requestListener;
   public AdProvider.ProviderCallback callback;
   public AdColonyBannerView bannerView;
   public String placementId;
   public String adType;
   public Map<String, Object> extras;
   public Context context;
   public boolean adReady = false;
   /** Set once the shown banner leaves the screen; a destroyed adapter is no longer served. */
   public boolean destroyed = false;

   /**
    * Only onRequestNotFilled, a and b do anything here; c, d and e are empty, so those routed
    * banner events are dropped.
    */
   public AdColonyAdViewListener adViewListener = new AdColonyAdViewListener() {
      @Override
      public void onRequestNotFilled(AdColonyZone zone) {

         if(requestListener != null) {
            // A no-fill is reported with code -1 and false as the flag argument, the same flag a
            // passes with onAdLoaded.
            LoadError error = new LoadError("on Request Not Filled", -1);
            requestListener.onAdFailed(AdColonyBannerAdapter.this, false, error);
         }
      }

      @Override
      public void a(AdColonyAdView view) {
         adView = view;
         if(requestListener != null) {
            requestListener.onAdLoaded(AdColonyBannerAdapter.this, false);
         }
      }


      @Override
      public void b(AdColonyAdView view) {
         if(callback != null) {
            callback.onClicked(AdColonyBannerAdapter.this);
         }
      }

      @Override
      public void c(AdColonyAdView view) {
      }

      @Override
      public void d(AdColonyAdView view) {
      }

      @Override
      public void e(AdColonyAdView view) {
      }
   };

   /**
    * Static setter that returns the value it stored; AdColonyBannerView calls it with true each
    * time the banner's window becomes visible.
    */
   public static boolean setAdReady(AdColonyBannerAdapter adapter, boolean adReady) {
      adapter.adReady = adReady;
      return adReady;
   }

   @Override
   public void load(Context context, LoadCallback callback, Map<String, Object> extrasData, Map<String, String> serverData) {
      this.context = context;
      this.extras = extrasData;
      this.requestListener = callback;
      placementId = serverData.get("placement_id");
      adType = serverData.get("ad_type");

      // The timeout starts before the request is posted, so it also covers the wait for the main
      // thread to run the task.
      if(requestListener != null) {
         requestListener.startTimeout(this);
      }

      new Handler(Looper.getMainLooper())
         .post(new Runnable() {
            public void run() {

               // The listener is put into the map before the request, in the same main-thread
               // task, so a reply routed through bannerAdListener can already find it by
               // placementId.
               AdColonyManager.getInstance().viewListeners.put(placementId, adViewListener);
               AdColony.requestAdView(placementId, AdColonyManager.getInstance().bannerAdListener, AdColonyAdSize.b);
            }
         });
   }
}
