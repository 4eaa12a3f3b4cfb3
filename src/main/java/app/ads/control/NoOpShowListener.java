/*
 * Show listener whose two callbacks do nothing; ListenerRegistry returns it when no show listener
 * is set, so those reports are dropped.
 */
package app.ads.control;

public class NoOpShowListener implements SdkBridgeBase.ShowListener {

    public NoOpShowListener(ListenerRegistry parent) {}

    @Override
    public void onShow(String msg, String key, String network, String unitId, String requestId, String context) {}

    @Override
    public void onHide(String msg, String key, String network, String unitId, String requestId, String context) {}
}
