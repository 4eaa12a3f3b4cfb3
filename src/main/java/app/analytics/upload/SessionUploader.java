/*
 * Uploads OneEntity and ThreeEntity records from a background pool. upload picks the serializer
 * that matches the runtime type, serializes the entity and passes the result, with its
 * SchemaLogger and code string, to CryptoUtils.sendEntity. The single shared instance is created
 * on the first getInstance call. It copies key, IV, base URL and schema host from the Analytics
 * config cache, which must already be set. Analytics.enable sends its buffered entities through
 * upload.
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

import com.galnovel.entity.BaseEntity;
import com.galnovel.entity.OneEntity;
import com.galnovel.entity.ThreeEntity;

import java.io.IOException;

import org.json.JSONException;

public class SessionUploader {
    public static volatile SessionUploader instance;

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
     * 转换器一对象
     */
    public EntitySerializer<OneEntity> oneEntitySerializer;

    /**
     * 转换器三对象
     */
    public EntitySerializer<ThreeEntity> threeEntitySerializer;

    /**
     * The context field is read when the instance is built, so a context set on Analytics later is
     * not seen here.
     */
    public SessionUploader() {
        String key = Analytics.getInstance().cache.key;
        String iv = Analytics.getInstance().cache.iv;
        String baseUrl = Analytics.getInstance().cache.baseUrl;
        String schemaHost = Analytics.getInstance().cache.schemaHost;

        // Both writers are built from the same settings but kept separate, so each serializer has
        // its own writer.
        schemaWriter = new SchemaLogger(key, iv, baseUrl);
        eventWriter = new SchemaLogger(key, iv, baseUrl);

        // A failed serializer is only logged; its field stays null and upload then skips that
        // entity type.
        try {
            oneEntitySerializer = new EntitySerializer<>(OneEntity.class, schemaHost, schemaWriter, false);
        } catch (JSONException | IOException e) {
            Logger.logError(e);
        }
        try {
            threeEntitySerializer = new EntitySerializer<>(ThreeEntity.class, schemaHost, eventWriter, false);
        } catch (JSONException | IOException e) {
            Logger.logError(e);
        }
    }

    /**
     * 上传一份实体
     */
    public void upload(final BaseEntity entity) {
        // Returns at once; serializing and sending happen later on the IO pool, so the entity's
        // fields are read after this call has returned.
        Executors.ioPool.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                try {
                    if (entity instanceof OneEntity && oneEntitySerializer != null) {
                        CryptoUtils.sendEntity(context, schemaWriter, oneEntitySerializer.serialize((OneEntity) entity), "90-1");
                    } else if (entity instanceof ThreeEntity && threeEntitySerializer != null) {
                        CryptoUtils.sendEntity(context, eventWriter, threeEntitySerializer.serialize((ThreeEntity) entity), "90-3");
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
    public static SessionUploader getInstance() {
        // The fast path skips the lock once the instance exists.
        if (instance == null)
            synchronized (SessionUploader.class) {
                if (instance == null)
                    instance = new SessionUploader();
            }
        return instance;
    }
}
