/*
 * Sends user and event records from a background pool. Each record is serialized by the serializer
 * that matches its runtime type, then passed to CryptoUtils.sendEntity with its own SchemaLogger
 * and a fixed code string. One shared instance is built lazily. Its constructor reads key, IV,
 * base URL and schema host from the Analytics config cache, so that cache must be set before the
 * first getInstance call.
 */
package app.analytics.upload;

import app.analytics.Analytics;
import app.analytics.schema.EntitySerializer;
import app.analytics.schema.SchemaLogger;
import app.abtest.crypto.CryptoUtils;
import app.core.task.SafeRunnable;
import app.core.task.Executors;
import app.util.Logger;

import android.content.Context;

import com.galnovel.entity.BasicEntity;
import com.galnovel.entity.EventEntity;
import com.galnovel.entity.UserEntity;

import java.io.IOException;

import org.json.JSONException;

public class EventUploader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile EventUploader instance;

    /**
     * 日志编写者
     */
    public SchemaLogger schemaWriter;

    /**
     * 事件编写者事件
     */
    public SchemaLogger eventWriter;

    /**
     * 上下文
     */
    public Context context = Analytics.getInstance().context;

    /**
     * 转换器二
     */
    public EntitySerializer<UserEntity> userSerializer;

    /**
     * 转换器四
     */
    public EntitySerializer<EventEntity> eventSerializer;

    public EventUploader() {
        String key = Analytics.getInstance().cache.key;
        String iv = Analytics.getInstance().cache.iv;
        String baseUrl = Analytics.getInstance().cache.baseUrl;
        String schemaHost = Analytics.getInstance().cache.schemaHost;

        schemaWriter = new SchemaLogger(key, iv, baseUrl);
        eventWriter = new SchemaLogger(key, iv, baseUrl);

        // Each serializer is built in its own try. If one fails, only that field stays null and
        // only that type is dropped in upload; the other keeps working.
        try {
            userSerializer = new EntitySerializer<>(UserEntity.class, schemaHost, schemaWriter, false);
        } catch (JSONException | IOException e) {
            Logger.logError(e);
        }
        try {
            eventSerializer = new EntitySerializer<>(EventEntity.class, schemaHost, eventWriter, false);
        } catch (JSONException | IOException e) {
            Logger.logError(e);
        }
    }

    /**
     * 上传一份实体
     */
    public void upload(final BasicEntity entity) {
        Executors.ioPool.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                try {
                    // Any other BasicEntity subtype, or a type whose serializer is null, matches
                    // neither branch and is dropped without a log entry.
                    if (entity instanceof UserEntity && userSerializer != null) {
                        CryptoUtils.sendEntity(context, schemaWriter, userSerializer.serialize((UserEntity) entity), "90-4");
                    } else if (entity instanceof EventEntity && eventSerializer != null) {
                        CryptoUtils.sendEntity(context, eventWriter, eventSerializer.serialize((EventEntity) entity), "90-5");
                    }
                } catch (IllegalAccessException e) {
                    Logger.logError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logError(e);
            }

            @Override
            public void onFinish() {
                ;
            }
        });
    }

    /**
     * 获取单例
     */
    public static EventUploader getInstance() {
        // Checked again inside the lock, so two threads racing on the first call build only one
        // instance.
        if (instance == null)
            synchronized (EventUploader.class) {
                if (instance == null)
                    instance = new EventUploader();
            }
        return instance;
    }
}
