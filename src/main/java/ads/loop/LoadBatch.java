package ads.loop;

import ads.mediation.loader.AdConfig2;

import java.util.List;

/**
 * 加载批次
 */
public class LoadBatch {




    /**
     * 加载列表
     */
    public List<AdConfig2> ads;


    /**
     * 本批次最多请求的数量
     */
    public int count;


    public LoadBatch(List<AdConfig2> ads,int count) {

        // ads is stored by reference; loadBatches walks it in order and stops after count entries,
        // so count caps requests even when the list is longer.
        this.ads= ads;
        this.count = count;
    }
}
