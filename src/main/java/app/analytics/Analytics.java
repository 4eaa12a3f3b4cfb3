package app.analytics;

import android.content.Context;

import com.galnovel.entity.BaseEntity;
import com.galnovel.entity.BasicEntity;
import com.galnovel.entity.OneEntity;

import java.util.ArrayList;
import java.util.List;

import app.analytics.upload.EventUploader;
import app.analytics.upload.SessionUploader;

/**
 * 分析数据入口
 */
public class Analytics extends Tracker {
  /**
   * 单例
   */
  public static volatile Analytics instance = null;

  /**
   * 获取单例
   */
  public static Analytics getInstance() {
    // The lock-free check skips synchronization once the instance exists; volatile makes the
    // constructed object visible to other threads.
    if (instance == null) {
      synchronized (Analytics.class) {
        // The second check stops two threads that both saw null from each building an instance.
        if (instance == null)
          instance = new Analytics();
      }
    }

    return instance;
  }

  /**
   * 上下文
   */
  public Context context;

  /**
   * 配置缓存
   */
  public AnalysisConfig cache;

  /**
   * 启动时被调用
   */
  @Override
  public void trackAppStart() {
    enqueueBaseEntity(new OneEntity(4));
  }

  /**
   * 未启用时先暂存实体，启用后交给上传器
   *
   * @param entity
   */
  public final void enqueueBaseEntity(BaseEntity entity) {
    // While disabled, entities pile up in memory with no limit until enable() sends them.
    if (!enabled) {
      if (baseEntities == null) baseEntities = new ArrayList<>();
      baseEntities.add(entity);
    } else {
      // Only the OneEntity and ThreeEntity kinds are sent; any other BaseEntity is dropped by the
      // uploader.
      SessionUploader.getInstance().upload(entity);
    }
  }

  /**
   * Same buffering rule as enqueueBaseEntity, but BasicEntity goes to EventUploader.
   */
  public final void enqueueBasicEntity(BasicEntity entity) {
    if (!enabled) {
      if (basicEntities == null) basicEntities = new ArrayList<>();
      basicEntities.add(entity);
    } else {
      EventUploader.getInstance().upload(entity);
    }
  }

  /**
   * 数据管理者是否启用
   */
  public boolean enabled;

  /**
   * Turns uploading on and sends what was buffered meanwhile. Rows built before the config was set
   * get their header filled now; context and cache must be set first.
   */
  public void enable() {
    enabled = true;
    List<BaseEntity> base = baseEntities;
    List<BasicEntity> basic = basicEntities;
    baseEntities = null;
    basicEntities = null;
    if (base != null) {
      for (BaseEntity entity : base) {
        if (entity.createDate == null) entity.setAnalysisConfig(cache);
        SessionUploader.getInstance().upload(entity);
      }
    }
    if (basic != null) {
      for (BasicEntity entity : basic) {
        if (entity.sdk_version_code == null) entity.makeUp(context, cache);
        EventUploader.getInstance().upload(entity);
      }
    }
  }

  public List<BaseEntity> baseEntities;

  public List<BasicEntity> basicEntities;

  /**
   * 跟踪页面路径
   *
   * @param screenName 页面路径
   */
  @Override
  public void trackScreen(String screenName) {
    OneEntity entity = new OneEntity(8);
    entity.remark = screenName;
    enqueueBaseEntity(entity);
  }

  /**
   * 跟踪事件
   *
   * @param eventName 事件名称
   * @param eventParam 事件参数
   */
  @Override
  public void trackEvent(String eventName,String eventParam) {
    OneEntity entity = new OneEntity(9);
    entity.optType = eventName;
    entity.remark = eventParam;
    enqueueBaseEntity(entity);
  }
}
