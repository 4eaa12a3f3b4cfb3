package app.analytics;

/**
 * 日志记录器
 */
public abstract class Tracker {
  /**
   * 启动时调用的方法
   */
  public abstract void trackAppStart();

  /**
   * 跟踪页面路径
   *
   * @param screenName 页面路径
   */
  public abstract void trackScreen(String screenName);

  /**
   * 跟踪事件
   *
   * @param event 事件名称
   */
  public abstract void trackEvent(String event, String params);
}
