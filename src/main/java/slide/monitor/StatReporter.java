package slide.monitor;

import com.taobao.slide.stat.BizStatData;

/**
 * @description 一个业务指标上报接口 <br>
 */
public interface StatReporter {

    /**
     * 上报成功
     *
     * @param bizStatData 业务指标
     *
     */
    public void reportSuccess(BizStatData bizStatData);

    /**
     * 上报失败
     *
     * @param bizStatData 业务指标
     *
     */
    public void reportFailure(BizStatData bizStatData);
}
