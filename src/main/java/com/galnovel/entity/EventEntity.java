/*
 * Builds one row for the ods_common_user_event_1 label, with columns 13 to 20 after BasicEntity's
 * header and both versions set to 3. Context and config come from the Analytics singleton, and
 * empty text arguments are stored as null.
 */
package com.galnovel.entity;

import app.analytics.Analytics;
import app.analytics.schema.SchemaTable;
import app.analytics.schema.SchemaField;

import android.text.TextUtils;

import java.util.UUID;

@SchemaTable(order = 3, name = "ods_common",label = "ods_common_user_event_1")
public class EventEntity extends BasicEntity{
    @SchemaField(order = 13, required = true)
    public String conf_version_id;
    @SchemaField(order = 20, required = true)
    public String request_id;
    @SchemaField(order = 19, required = true)
    public String event_id;
    @SchemaField(order = 14, required = true)
    public String event_name;
    @SchemaField(order = 15, required = true)
    public String event_info;
    @SchemaField(order = 16, required = true)
    public String event_value;
    @SchemaField(order = 17, required = true)
    public int event_status;
    @SchemaField(order = 18, required = true)
    public String error_msg;
    /**
     * TextUtils.isEmpty is true for both null and "", so an eventInfo of "" is stored as null,
     * while eventStatus is kept even when it is 0.
     */
    public EventEntity(String eventName, String eventId, String eventInfo, String eventValue, String confVersionId, int eventStatus, String errMsg) {
        super(Analytics.getInstance().context, Analytics.getInstance().cache, 3, 3);
        this.conf_version_id = TextUtils.isEmpty(confVersionId) ? null : confVersionId;
        // A fresh UUID on every construction, so two entities built from identical arguments still
        // differ in request_id.
        this.request_id = UUID.randomUUID().toString();
        this.event_id = TextUtils.isEmpty(eventId) ? null : eventId;
        this.event_name = TextUtils.isEmpty(eventName) ? null : eventName;
        this.event_info = TextUtils.isEmpty(eventInfo) ? null : eventInfo;
        this.event_value = TextUtils.isEmpty(eventValue) ? null : eventValue;
        this.event_status = eventStatus;
        this.error_msg = TextUtils.isEmpty(errMsg) ? null : errMsg;
    }
    // the event id also serves as the event value
    public EventEntity(String eventName, String eventInfo, String eventId, int eventStatus, String errMsg) {
        // This constructor takes name, info, id, but the call forwards them as name, id, info, id,
        // so switching between the two constructors needs the arguments reordered.
        this(eventName, eventId, eventInfo, eventId, null, eventStatus, errMsg);
    }
}
