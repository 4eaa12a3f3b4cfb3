/*
 * Describes one ods_user_event_1 row on the shared BaseEntity header, adding columns 17 to 23 with
 * both versions set to 1. Each constructor sets eventType, and the longer ones also set entryTime
 * and then departureTime. remark, optType, keepAliveTime and survivalId stay null or 0 until a
 * caller assigns the public fields.
 */
package com.galnovel.entity;

import app.analytics.schema.SchemaTable;
import app.analytics.schema.SchemaField;

@SchemaTable( name = "ods_publish", label = "ods_user_event_1", order = 1)
public class OneEntity extends BaseEntity{
    @SchemaField(order = 17)
    public int eventType;
    @SchemaField(order = 18, required = true)
    public String remark;
    @SchemaField(order = 19, required = true)
    public String optType;
    @SchemaField(order = 20, required = true)
    public String entryTime;
    @SchemaField(order = 21, required = true)
    public String departureTime;
    @SchemaField(order = 22, required = true)
    public int keepAliveTime;
    @SchemaField(order = 23, required = true)
    public String survivalId;
    public OneEntity(int eventType) {
        super(1, 1);
        this.eventType = eventType;
    }
    public OneEntity(int eventType, String entryTime){
        super(1, 1);
        this.eventType = eventType;
        this.entryTime = entryTime;
    }
    public OneEntity(int eventType, String entryTime, String departureTime){
        super(1, 1);
        this.eventType = eventType;
        this.entryTime = entryTime;
        this.departureTime = departureTime;
    }

}
