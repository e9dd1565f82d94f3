/*
 * Plain mutable holder with no checks: any field not set stays 0, or null for the strings. Only
 * orderId, uid, sjs, ub and flag can be read back here, while cateId, remark and source_id have
 * setters only.
 */
package com.zennetra.youwo.bean;

/**
 * 广场页购买（BuyGoodsCommand）的参数：页面给出的类别、订单号、备注，加上校验接口返回的
 * uid、sjs、ub、flag、source_id。
 */
public class BuyParamBean {
    private int cateId;
    private String orderId;
    private String remark;
    /**
     * Unlike the other numeric fields, uid is a long, so callers pass the value from the check
     * response without narrowing it to int.
     */
    private long uid;
    private int sjs;
    private int ub;
    private int flag;
    private int source_id;

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSjs() {
        return sjs;
    }

    public void setSjs(int sjs) {
        this.sjs = sjs;
    }

    public int getUb() {
        return ub;
    }

    public void setUb(int ub) {
        this.ub = ub;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }
}
