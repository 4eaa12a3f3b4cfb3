/*
 * Marker type for the entries of ChartboostManager.rewardedCallbacks, declaring no methods.
 */
package adapter.chartboost;

public interface RewardedCallback
{
}
