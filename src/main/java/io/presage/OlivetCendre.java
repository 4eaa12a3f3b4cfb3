/*
 * Drives one interstitial ad placement through load and show, reporting each outcome to a
 * PresageInterstitialCallback. d() checks the network and SDK state, then h() reads a
 * FourmedeHauteLoire through the Aveyronnais chain, and a(FourmedeHauteLoire) asks BleudAuvergne
 * for ads for the placement, AdConfig and session id. A non-empty result goes to a(List), which
 * stores the ads in d and hands them to the loader, setting b on success. e() runs the checks in
 * j(), registers an event handler for each stored ad and opens InterstitialActivity with them. b
 * is set only after a successful load and is cleared on show or when an ad is removed, so each
 * load allows one show.
 */
package io.presage;

import android.content.Context;

import io.presage.common.AdConfig;
import io.presage.common.PresageSdk;
import io.presage.common.PresageSdkInitCallback;
import io.presage.interstitial.PresageInterstitialCallback;
import io.presage.interstitial.ui.InterstitialActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OlivetCendre implements e {
   public static final CamembertauCalvados a = new CamembertauCalvados((byte)0);
   /**
    * True only between a successful load and the next show or ad removal; j() refuses to show
    * while it is false.
    */
   private boolean b;
   /**
    * May be null, and every notification is then skipped. Handlers read it through b() when they
    * fire, so a callback set after loading began still gets the result.
    */
   private PresageInterstitialCallback e;
   private final Context g;
   private final AdConfig h;
   private final b_2 i;
   private final FourmedeMontbrison j;
   private final AbbayedeCiteauxentiere k;
   private final RouedeBrie l;
   private final c m;
   private final BleudAuvergne n;
   private final Machecoulais o;
   private final Laguiole p;
   private final String q;
   /**
    * Session id passed as the third argument of the ad request; starts empty.
    */
   private String c_3;
   /**
    * Ads from the last accepted load; the show path reads from this same list.
    */
   private List<BriedeMelun> d;
   private PresageSdk f;

   public final boolean a() {
      return this.b;
   }

   public final void a(String sessionId) {
      this.c_3 = sessionId;
   }

   public final void a(PresageInterstitialCallback callback) {
      this.e = callback;
   }

   public final PresageInterstitialCallback b() {
      return this.e;
   }

   public OlivetCendre(Context context, AdConfig config) {
      this(context, config, "interstitial");
   }

   /**
    * Only the application context is kept. The two-argument constructor uses the placement id
    * "interstitial".
    */
   public OlivetCendre(Context context, AdConfig config, String placementId) {
      this(context.getApplicationContext(), config, b_2.a, FourmedeMontbrison.a, AbbayedeCiteauxentiere.a, RouedeBrie.a, c.CamembertauCalvados.a(context), new BleudAuvergne(context), (Machecoulais)(new Maroilles()), new Laguiole(), placementId);
   }

   private OlivetCendre(Context appContext, AdConfig adConfig, b_2 sdkBridge, FourmedeMontbrison profigStore, AbbayedeCiteauxentiere eventTracker, RouedeBrie eventBus, c adLoader, BleudAuvergne adFetcher, Machecoulais networkChecker, Laguiole blockChecker, String placementId) {
      super();
      df.a((Object)appContext, "context.applicationContext");
      this.g = appContext;
      this.h = adConfig;
      this.i = sdkBridge;
      this.j = profigStore;
      this.k = eventTracker;
      this.l = eventBus;
      this.m = adLoader;
      this.n = adFetcher;
      this.o = networkChecker;
      this.p = blockChecker;
      this.q = placementId;
      this.c_3 = "";
      this.d = (List)(new ArrayList());
      this.f = PresageSdk.a;
   }

   /**
    * Static bridges that the inner classes use to reach private members of an instance.
    */
   public static final void a(OlivetCendre instance) {
      instance.h();
   }

   public static final void a(OlivetCendre instance, FourmedeHauteLoire profig) {
      instance.a(profig);
   }

   public static final void a(OlivetCendre instance, List list) {
      instance.a(list);
   }

   public static final FourmedeHauteLoire b(OlivetCendre instance) {
      return instance.i();
   }

   public static final void c(OlivetCendre instance) {
      instance.b = true;
   }

   /**
    * Reports error code 4 to the callback, if one is set.
    */
   @Override
   public final void c() {
      PresageInterstitialCallback callback = this.e;
      if (callback != null) {
         callback.onAdError(4);
      }

   }

   /**
    * True when PresageSdk.b() is false; both load and show then report error 5.
    */
   private static boolean f() {
      return !PresageSdk.b();
   }

   /**
    * Loading stops with error 1 when this.o.a rejects the context. If PresageSdk.a() is true the
    * request waits for the SDK init callback; otherwise PresageSdk.b() must be true or the load
    * fails with 5.
    */
   public final void d() {
      if (this.k()) {
         return;
      }
      if (PresageSdk.a()) {
         this.g();
      } else {
         if (f()) {
            PresageInterstitialCallback callback = this.e;
            if (callback != null) {
               callback.onAdError(5);
            }
            return;
         }
         this.h();
      }
   }

   /**
    * The load continues from the SDK init callback: initialized runs h(), not initialized reports
    * 5, and failed reports 6.
    */
   private final void g() {
      this.f.addSdkInitCallback((PresageSdkInitCallback)(new PresageSdkInitCallback() {
         @Override
         public final void onSdkNotInitialized() {
            PresageInterstitialCallback callback = OlivetCendre.this.b();
            if (callback != null) {
               callback.onAdError(5);
               return;
            }
         }

         @Override
         public final void onSdkInitialized() {
            OlivetCendre.a(OlivetCendre.this);
         }

         @Override
         public final void onSdkInitFailed() {
            PresageInterstitialCallback callback = OlivetCendre.this.b();
            if (callback != null) {
               callback.onAdError(6);
               return;
            }
         }
      }));
   }

   /**
    * The inner classes only adapt i() and a(FourmedeHauteLoire) to the Aveyronnais chain: the
    * value i() returns is passed on to a(FourmedeHauteLoire).
    */
   private final void h() {
      b_2.a();
      Aveyronnais.CamembertauCalvados companion = Aveyronnais.a;
      final class _AbbayedeTamie extends dg implements cx {
         _AbbayedeTamie() {
            super(1);
         }

         @Override
         public final Object a(Object value) {
            this.a((FourmedeHauteLoire)value);
            return bh.a;
         }

         private void a(FourmedeHauteLoire profig) {
            OlivetCendre.a(OlivetCendre.this, profig);
         }
      }
      final class _EcirdelAubrac extends de implements cw {
         _EcirdelAubrac(OlivetCendre instance) {
            super(0, instance);
         }

         @Override
         public final Object a_() {
            return this.h();
         }

         private FourmedeHauteLoire h() {
            return OlivetCendre.b((OlivetCendre)this.a);
         }

         @Override
         public final ee a() {
            return dk.a(OlivetCendre.class);
         }

         @Override
         public final String b() {
            return "getProfigAndSyncIfNeeded";
         }

         @Override
         public final String c() {
            return "getProfigAndSyncIfNeeded()Lio/presage/common/profig/data/ProfigFullResponse;";
         }
      }
      Aveyronnais.CamembertauCalvados.a((cw)(new _EcirdelAubrac(this))).b((cx)(new _AbbayedeTamie()));
   }

   /**
    * When nothing is stored it calls FourmedeMontbrison.b and reads once more, so the result may
    * still be null.
    */
   private final FourmedeHauteLoire i() {
      FourmedeHauteLoire profig;
      if ((profig = FourmedeMontbrison.a(this.g)) == null) {
         FourmedeMontbrison.b(this.g);
         profig = FourmedeMontbrison.a(this.g);
      }

      return profig;
   }

   /**
    * A null value reports 3 and one whose b() is false reports 2; only otherwise is a LOAD event
    * passed to AbbayedeCiteauxentiere and the ads requested.
    */
   private final void a(FourmedeHauteLoire profig) {
      PresageInterstitialCallback callback;
      if (profig == null) {
         callback = this.e;
         if (callback != null) {
            callback.onAdError(3);
            return;
         }
      } else if (!profig.b()) {
         callback = this.e;
         if (callback != null) {
            callback.onAdError(2);
            return;
         }
      } else {
         AbbayedeCiteauxentiere.a((VacherinSuisse)(new Abondance("LOAD")));
         final class _AbbayeduMontdesCats extends dg implements cx {
            _AbbayeduMontdesCats() {
               super(1);
            }

            @Override
            public final Object a(Object value) {
               this.a((CapGrisNez)value);
               return bh.a;
            }

            /**
             * An empty list reports onAdNotAvailable and stops. A non-empty list reports
             * onAdAvailable before loading starts, so that callback does not mean the ad can be
             * shown yet.
             */
            private void a(CapGrisNez response) {
               PresageInterstitialCallback adCallback;
               if (!((Collection)response.a()).isEmpty()) {
                  adCallback = OlivetCendre.this.b();
                  if (adCallback != null) {
                     adCallback.onAdAvailable();
                  }

                  OlivetCendre.a(OlivetCendre.this, bn.a((Collection)response.a()));
               } else {
                  adCallback = OlivetCendre.this.b();
                  if (adCallback != null) {
                     adCallback.onAdNotAvailable();
                     return;
                  }
               }

            }
         }
         final class _AbbayedeTimadeuc extends dg implements cx {
            _AbbayedeTimadeuc() {
               super(1);
            }

            @Override
            public final Object a(Object value) {
               this.a();
               return bh.a;
            }

            /**
             * Any failure of the request is reported as error 0, the same code as a failed load in
             * a(List).
             */
            private void a() {
               PresageInterstitialCallback adCallback = OlivetCendre.this.b();
               if (adCallback != null) {
                  adCallback.onAdError(0);
                  return;
               }
            }
         }
         // The failure handler is attached with a and the success handler with b.
         this.n.a(this.q, this.h, this.c_3).a((cx)(new _AbbayedeTimadeuc())).b((cx)(new _AbbayeduMontdesCats()));
      }

   }

   /**
    * If any ad has an empty c(), the whole batch is dropped with onAdNotLoaded and d and b keep
    * their old values; otherwise d is replaced and the ads go to this.m.
    */
   private final void a(List<BriedeMelun> ads) {
      Iterator iterator = ((Iterable)ads).iterator();

      while(iterator.hasNext()) {
         BriedeMelun ad = (BriedeMelun)iterator.next();
         if (((CharSequence)ad.c()).length() == 0) {
            PresageInterstitialCallback callback = this.e;
            if (callback != null) {
               callback.onAdNotLoaded();
               return;
            }

            return;
         }
      }

      this.d = bn.a((Collection)ads);
      this.m.a((e)this, ads, (d)(new d() {
         @Override
         public final void a() {
            // Success sets b before onAdLoaded, so a show started from inside that callback passes
            // the check in j().
            OlivetCendre.c(OlivetCendre.this);
            PresageInterstitialCallback callback = OlivetCendre.this.b();
            if (callback != null) {
               callback.onAdLoaded();
               return;
            }
         }

         @Override
         public final void b() {
            PresageInterstitialCallback callback = OlivetCendre.this.b();
            if (callback != null) {
               callback.onAdError(0);
               return;
            }
         }
      }));
   }

   /**
    * Removing an ad also clears b, so showing again needs a new load.
    */
   @Override
   public final void a(BriedeMelun ad) {
      this.b = false;
      this.d.remove(ad);
   }

   /**
    * Shows only when j() and then k() pass. b is cleared before launch, so calling e() again
    * without a new load gets onAdNotLoaded.
    */
   public final void e() {
      b_2.a();
      if (this.j()) {
         if (this.k()) {
            return;
         }

         AbbayedeCiteauxentiere.a((VacherinSuisse)(new Abondance("SHOW")));
         this.b = false;
         List ads = this.d;

         final class _Appenzeller extends de implements cx {
            _Appenzeller(OlivetCendre instance) {
               super(1, instance);
            }

            @Override
            public final Object a(Object value) {
               this.a((RomansPartDieu)value);
               return bh.a;
            }

            private void a(RomansPartDieu event) {
               ((OlivetCendre)this.a).a(event);
            }

            @Override
            public final ee a() {
               return dk.a(OlivetCendre.class);
            }

            @Override
            public final String b() {
               return "sendShowEvent";
            }

            @Override
            public final String c() {
               return "sendShowEvent$presage_interstitial_release(Lio/presage/mraid/MraidEvent;)V";
            }
         }

         Iterator iterator = ((Iterable)ads).iterator();
         while(iterator.hasNext()) {
            // Each stored ad gets its own handler for its b() through RouedeBrie, and every event
            // is routed back to a(RomansPartDieu).
            RouedeBrie.a(((BriedeMelun)iterator.next()).b(), (cx)(new _Appenzeller(this)));
         }

         InterstitialActivity.CamembertauCalvados companion = InterstitialActivity.a;
         // The list passed here is d itself, not a copy.
         InterstitialActivity.CamembertauCalvados.a(this.g, ads);
      }

   }

   /**
    * Checks in order and stops at the first failure: SDK state (5), nothing loaded
    * (onAdNotLoaded), no stored FourmedeHauteLoire (3), its b() false (2), Laguiole.a true (7).
    * Unlike i(), it does not retry the read when nothing is stored.
    */
   private final boolean j() {
      if (f()) {
         PresageInterstitialCallback callback = this.e;
         if (callback != null) {
            callback.onAdError(5);
         }

         return false;
      } else {
         FourmedeHauteLoire profig = FourmedeMontbrison.a(this.g);
         PresageInterstitialCallback callback;
         if (!this.b || this.d.isEmpty()) {
            callback = this.e;
            if (callback != null) {
               callback.onAdNotLoaded();
            }

            return false;
         } else if (profig == null) {
            callback = this.e;
            if (callback != null) {
               callback.onAdError(3);
            }

            return false;
         } else if (!profig.b()) {
            callback = this.e;
            if (callback != null) {
               callback.onAdError(2);
            }

            return false;
         } else if (Laguiole.a(this.g)) {
            callback = this.e;
            if (callback != null) {
               callback.onAdError(7);
            }

            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Returns true, after reporting error 1, when this.o.a rejects the context; callers stop on
    * true.
    */
   private final boolean k() {
      if (!this.o.a(this.g)) {
         PresageInterstitialCallback callback = this.e;
         if (callback != null) {
            callback.onAdError(1);
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Only "impression" and "adClosed" reach the callback, as onAdDisplayed and onAdClosed; any
    * other event name is ignored.
    */
   public void a(RomansPartDieu event) {
      PresageInterstitialCallback callback;
      if (df.a((Object)event.b(), (Object)"impression")) {
         callback = this.e;
         if (callback != null) {
            callback.onAdDisplayed();
            return;
         }
      } else if (df.a((Object)event.b(), (Object)"adClosed")) {
         callback = this.e;
         if (callback != null) {
            callback.onAdClosed();
            return;
         }
      }

   }

   public static final class CamembertauCalvados {
      private CamembertauCalvados() {
      }

      public CamembertauCalvados(byte unused) {
         this();
      }
   }
}
