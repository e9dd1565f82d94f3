/*
 * Holds one order's details as private fields behind plain getters and setters: creator and
 * receiver identities, text, image and recording paths, location, applicants, money and status
 * values. No setter checks its argument, so nulls, negatives and out-of-range codes are stored as
 * given, and no field is derived from another. Because the class is Serializable, serializing it
 * also serializes the two path lists and the Apply_info list, so their contents must be
 * serializable as well.
 */
package com.zennetra.youwo.bean;

import domian.Apply_info;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情的订单Bean
 * 
 */
@SuppressWarnings("serial")
public class OrderDetailInfoBean implements Serializable {
    // 订单id(唯一标识)
    private long orderId;
    // 发单人id
    private long createUid;
    // 接单人id
    private long receiverUid;

    // 发单人昵称
    private String create_nickname;
    // 创建时间
    private String createDate;
    /**
     * Kept apart from createDate as a second String; neither is parsed here, so its format is
     * whatever the setter received.
     */
    private String createTime;
    // 发单人性别
    private byte create_gender;
    // 发单人年龄
    private int create_age;

    // 订单描述
    private String orderDesp;

    // 大图片地址
    private List<String> picBigPaths;
    // 小缩略图地址
    private List<String> picSmallPaths;

    /**
     * Stored as an unchecked String; nothing here ties it to recordSeconds, so callers keep the
     * two consistent.
     */
    private String recordPath;

    // 录音秒数，如：56
    private int recordSeconds;

    // 经纬度
    private long longitude;
    /**
     * Like longitude this is a long, so only whole numbers fit; a fractional coordinate cannot be
     * kept as-is in either field.
     */
    private long dimension;

    // 地址
    private String address;

    // 申请人数
    private int applyNum;
    // 申请人详细信息
    private List<Apply_info> applyInfos;

    // 评论数
    private long commentNum;

    // 订单状态
    private int orderStatus;

    // 付款方式
    private int moneyType;
    // 付费金额
    private int moneyNum;

    // 订单创建人电话
    private String creater_phone;
    // 订单接收人电话
    private String applyer_phone;
    // 接单时间
    private long apply_time;
    
    //	接单人的性别
    private int toGender;
    
    // 申请状态
    private int applyStatus;

    // 接单人昵称
    private String receiverNickname;
    // 接单人性别
    private int receiverGender;

    /**
     * @return the receiverNickname
     */
    public String getReceiverNickname() {
        return receiverNickname;
    }

    /**
     * @param receiverNickname
     *            the receiverNickname to set
     */
    public void setReceiverNickname(String receiverNickname) {
        // Independent of receiverUid; setting one does not update the other.
        this.receiverNickname = receiverNickname;
    }

    /**
     * @return the receiverGender
     */
    public int getReceiverGender() {
        return receiverGender;
    }

    /**
     * @param receiverGender
     *            the receiverGender to set
     */
    public void setReceiverGender(int receiverGender) {
        // An int, while create_gender is a byte, so gender values reach this bean in two widths.
        this.receiverGender = receiverGender;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getCreateUid() {
        return createUid;
    }

    public void setCreateUid(long createUid) {
        this.createUid = createUid;
    }

    public long getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(long receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getCreate_nickname() {
        return create_nickname;
    }

    public void setCreate_nickname(String create_nickname) {
        this.create_nickname = create_nickname;
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate
     *            the createDate to set
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime
     *            the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public byte getCreate_gender() {
        return create_gender;
    }

    public void setCreate_gender(byte create_gender) {
        this.create_gender = create_gender;
    }

    public int getCreate_age() {
        return create_age;
    }

    public void setCreate_age(int create_age) {
        this.create_age = create_age;
    }

    public String getOrderDesp() {
        return orderDesp;
    }

    public void setOrderDesp(String orderDesp) {
        this.orderDesp = orderDesp;
    }

    /**
     * @return the picBigPaths
     */
    public List<String> getPicBigPaths() {
        // Returns the stored list itself, not a copy, so edits by the caller change this bean; it
        // is null if never set.
        return picBigPaths;
    }

    /**
     * @param picBigPaths
     *            the picBigPaths to set
     */
    public void setPicBigPaths(List<String> picBigPaths) {
        // Keeps the caller's reference, so later changes to that list show here; nothing keeps it
        // the same length as picSmallPaths.
        this.picBigPaths = picBigPaths;
    }

    /**
     * @return the picSmallPaths
     */
    public List<String> getPicSmallPaths() {
        return picSmallPaths;
    }

    /**
     * @param picSmallPaths
     *            the picSmallPaths to set
     */
    public void setPicSmallPaths(List<String> picSmallPaths) {
        this.picSmallPaths = picSmallPaths;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getRecordSeconds() {
        return recordSeconds;
    }

    public void setRecordSeconds(int recordSeconds) {
        this.recordSeconds = recordSeconds;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stored apart from applyInfos; setApplyInfos does not update it, so it can differ from that
     * list's size.
     */
    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    /**
     * Returns the held list reference, or null when unset, so callers check for null before
     * iterating.
     */
    public List<Apply_info> getApplyInfos() {
        return applyInfos;
    }

    public void setApplyInfos(List<Apply_info> applyInfos) {
        this.applyInfos = applyInfos;
    }

    /**
     * A long, though applyNum is an int; the two counts are set independently.
     */
    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(int moneyType) {
        this.moneyType = moneyType;
    }

    /**
     * Plain int set as given; its unit and sign are not checked here.
     */
    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * Kept as a String, so leading zeros and symbols survive as the setter received them.
     */
    public String getCreater_phone() {
        return creater_phone;
    }

    public void setCreater_phone(String creater_phone) {
        this.creater_phone = creater_phone;
    }

    public String getApplyer_phone() {
        return applyer_phone;
    }

    public void setApplyer_phone(String applyer_phone) {
        this.applyer_phone = applyer_phone;
    }

    /**
     * A long, while createDate and createTime are Strings, so the two kinds of time come in
     * different forms.
     */
    public long getApply_time() {
        return apply_time;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }

    /**
     * @return the toGender
     */
    public int getToGender() {
        return toGender;
    }

    /**
     * @param toGender the toGender to set
     */
    public void setToGender(int toGender) {
        this.toGender = toGender;
    }

    /**
     * An int held apart from orderStatus; neither setter checks that the pair makes sense
     * together.
     */
    public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public long getDimension() {
        return dimension;
    }

    public void setDimension(long dimension) {
        this.dimension = dimension;
    }

    /**
     * Builds one line from every field except receiverNickname and receiverGender; lists print
     * through their own toString, and phone numbers appear in full.
     */
    @Override
    public String toString() {
        return "OrderDetailInfoBean [orderId=" + orderId + ", createUid=" + createUid + ", receiverUid=" + receiverUid
                + ", create_nickname=" + create_nickname + ", createDate=" + createDate + ", createTime=" + createTime
                + ", create_gender=" + create_gender + ", create_age=" + create_age + ", orderDesp=" + orderDesp
                + ", picBigPaths=" + picBigPaths + ", picSmallPaths=" + picSmallPaths + ", recordPath=" + recordPath
                + ", recordSeconds=" + recordSeconds + ", address=" + address + ", applyNum=" + applyNum
                + ", applyInfos=" + applyInfos + ", commentNum=" + commentNum + ", orderStatus=" + orderStatus
                + ", moneyType=" + moneyType + ", moneyNum=" + moneyNum + ", creater_phone=" + creater_phone
                + ", applyer_phone=" + applyer_phone + ", apply_time=" + apply_time + ", toGender=" + toGender
                + ", applyStatus=" + applyStatus + ", longitude=" + longitude + ", dimension=" + dimension + "]";
    }

}
