package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * Stored in the xutils db keyed by uid, which must be set because it is never generated. Most
 * yes/no fields are ints holding 0 or 1, and an unset int reads 0, which they treat as no. Unlike
 * UserAddress, address here is an int. firstLogin is a String so each digit position can be read
 * on its own.
 */
public class UserInfo extends BasePhpBean implements Serializable {

    //用户Id   查询别人不要用自己的id
    @Id
    @NoAutoIncrement
    public int uid;

    //判断渠道
    //0没渠道,1微信,2微博,3qq,4手机8应用宝
    public int channel;

    //电话
    public String phone;

    //第三方登录使用,渠道id字符串
    public String mark;

    //最后登录时间
    public String lasttime;

    //验证信息是否完全,0不完全,1完全,如果信息不完全,跳转完善页面
    public int fullinfo;

    //是否交易过,0没有,1有
    public int tradeNum;

    //地址
    public int address;

    //绑定真实姓名
    public String username;

    //分支
    public int branch;

    //点赞数量
    public int likeNum;

    //是否点赞,0没有,1有
    public int isLike;

    //关注数量
    public int followNum;

    //是否关注用户,0没有,1,有关注
    public int isFollow;

    //是否被对方关注,0没有,1有被关注
    public int isFans;

    //    密码
    public String password;

    //登录令牌
    public String token;

    //昵称
    public String nickname;

    //性别,0男生1女生
    public int sex;

    //生日
    public String birthday;

    //头像id,head表中头像id
    public long icon;

    //身高,正常18~2米,异常1~999
    public int height;

    //    爱好数据格式：汉字@汉字@汉字@汉字*@代表用逗号横线双引号
    public String[] interest;

    //个性签名
    public String signature;

    //学校
    public String college;

    //行业
    public int profession;

    //userHead表中个人形象图片id ,用@&隔开
    public String image;

    //地点
    public String usuallyPlace;

    //魅力值
    public int charm;

    //魅力等级
    public int charmLevel;

    //    +可信赖
    public int honest;

    //签名语音
    public long audio;

    //语音长度 以秒为单位
    public int audioLen;

    //钻石数量.(需要用户自己查,其他人不能查)
    public int diamond;

    //现金数量.(需要用户自己查)
    public int cash;

    //    是否设置过支付密码
    public int isSetPayKey;

    //首次登陆:五位,(第一位个人相关,第二位任务相关,第三位订单参与相关,第四位注册登录相关,)每位0-9代表位数标志,0为基值,随着提示说明递增.值记录到最高位,在提示结束时循环
    public String firstLogin;

    //感情状况、状态
    public int relationshipStatus;

    //是否被我黑名单
    public int isBlack;

    //是否在别人黑名单
    public int isBeBlack;

    //用户状态值,0隐身,1离线,2在线
    public int status;

    //访问人数.(需要用户自己查)
    public int visitNum;
}
