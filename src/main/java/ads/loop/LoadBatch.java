/*
 * Pairs a list of candidate placements with the most requests loadBatches may send from that list
 * in one round.
 */
package ads.loop;

import ads.mediation.loader.PlacementConfig;

import java.util.List;

/**
 * 加载批次
 */
public class LoadBatch {




    /**
     * 加载列表
     */
    public List<PlacementConfig> ads;


    /**
     * 本批次最多请求的数量
     */
    public int count;


    public LoadBatch(List<PlacementConfig> ads,int count) {

        this.ads= ads;
        this.count = count;
    }
}
