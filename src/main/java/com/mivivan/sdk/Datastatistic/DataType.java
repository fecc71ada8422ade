/*
 * Pairs each statistics channel constant with the IDataStatistic implementation class that getClz
 * returns.
 */
package com.mivivan.sdk.Datastatistic;

/**
 * 统计渠道类型，及其实现类
 */
public enum DataType {
    Buidu(Baidu.class),
    Toutiao(Toutiao.class);

    private final Class<? extends IDataStatistic> clz;

    DataType(Class<? extends IDataStatistic> clz) {
        this.clz = clz;
    }

    public Class<? extends IDataStatistic> getClz() {
        return clz;
    }
}
