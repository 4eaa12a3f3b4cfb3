/*
 * Runnable that makes its AdLoader load an interstitial into the owner's activity, reporting back
 * to the owner.
 */
package app.ads.control;

public class AdLoadTask implements Runnable {


    public final AdLoader owner;

    @Override
    public void run() {
            owner.loadInterstitial(owner.activityRef.get(), owner);
    }

    public AdLoadTask(AdLoader owner) {
        this.owner = owner;
    }
}
