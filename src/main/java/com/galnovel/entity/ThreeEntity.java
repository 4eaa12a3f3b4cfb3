/*
 * Builds one ods_ad_action_1 row on the BaseEntity header, adding columns 17 to 27 with both
 * versions set to 1. The event code comes from a DataKey, and the placement ids, remark, result
 * and error text come from an ExtraData. A DataBundle supplies both of these.
 */
package com.galnovel.entity;

import app.analytics.extra.DataBundle;
import app.analytics.extra.DataKey;
import app.analytics.extra.ExtraData;
import app.analytics.schema.SchemaTable;
import app.analytics.schema.SchemaField;

@SchemaTable(name = "ods_publish", label = "ods_ad_action_1",order = 1)
public class ThreeEntity extends BaseEntity {
    @SchemaField(order = 17)
    public int eventType;
    @SchemaField(order = 18)
    public int result;
    @SchemaField(order = 19, required = true)
    public String errorMsg;
    @SchemaField(order = 20, required = true)
    public String remark;
    /**
     * adsSource, businessId, groupId, planId and confId are not set by any constructor here and
     * stay 0 unless a caller assigns them.
     */
    @SchemaField(order = 21)
    public int adsSource;
    @SchemaField(order = 22, required = true)
    public String placementId;
    @SchemaField(order = 23, required = true)
    public String interPlacementId;
    @SchemaField(order = 24)
    public int businessId;
    @SchemaField(order = 25)
    public int groupId;
    @SchemaField(order = 26)
    public int planId;
    @SchemaField(order = 27)
    public int confId;
    /**
     * Each constructor fills the BaseEntity header, then the columns its argument carries.
     */
    public ThreeEntity(DataBundle bundle) {
        super(1, 1);
        fill(bundle.key);
        fill(bundle.data);
    }
    public ThreeEntity(ExtraData data) {
        super(1, 1);
        fill(data);
    }
    public ThreeEntity(DataKey data) {
        super(1, 1);
        fill(data);
    }
    /**
     * The two fill overloads write disjoint fields, so calling key first and data second in the
     * DataBundle constructor does not change the result.
     */
    private void fill(DataKey key) {
        eventType = key.code;
    }
    private void fill(ExtraData data) {
        placementId = data.placementId;
        interPlacementId = data.interPlacementId;
        remark = data.remark;
        result = data.result;
        errorMsg = data.errorMsg;
    }
}
