package adapter.chartboost;

/**
 * Marker type only; ChartboostManager casts each entry to InterstitialCallbackAdapter.
 */
public interface InterstitialCallback
{
}
