/*
 * Handles the zone id list returned for the adcolony config request. It first clears the manager's
 * initializing flag. Only for a non-empty list does it configure the SDK with the stored activity
 * and app id and set initialized.
 */
package mediation.adcolony;

import app.core.callback.ValueCallback;
import app.util.Logger;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

import java.util.List;

public class AdColonyConfigCallback implements ValueCallback {
   public final Activity activity;
   public final String appId;
   public final AdColonyManager manager;

   public AdColonyConfigCallback(AdColonyManager manager, Activity activity, String appId) {
      this.manager = manager;
      this.activity = activity;
      this.appId = appId;
   }

   @Override
   public void onResult(Object result) {
      List ids = (List) result;
      AdColonyManager.setInitializing(manager, false);

      // A null or empty result leaves initialized false with initializing cleared, so a later
      // initialize call can submit the request again.
      if(ids != null && ids.size() > 0) {
         // Every element must be a String, or toArray throws ArrayStoreException.
         String[] zoneIds = (String[]) ids.toArray(new String[ids.size()]);

         AdColonyAppOptions options = new AdColonyAppOptions()
               .a(true);

         AdColony.configure(activity, options, appId, zoneIds);

         AdColonyManager.setInitialized(manager, true);

         Logger.logInfo("adTrack AdColony Initialization complete");
      }
   }
}
