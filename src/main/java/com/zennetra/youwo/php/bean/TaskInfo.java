package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    /**
     * Db key set by hand, never generated; its values 1 to 7 follow the list beside it.
     */
    @Id
    @NoAutoIncrement
    public int taskId;//1注册2头像3完善个人资料4关注1-5人5关注6-9人6第一次发布参与7软件评级
    public String icon;//任务32*32图标
    public String taskName;//任务标题
    public int diamond;//任务奖励
    public long    id;//编号
    public int  status;/* 0用户注册
    1调用register接口调用成功
    2用户注册，用户头像不为空
    3用户注册，手机号码不为空，用户昵称不为空，用户性别不为空，用户生日不为空
    4用户关注用户数>=1&&用户关注用户数<=5
    5用户关注用户数>=6&&用户关注用户数<=9
    6用户参与数不为0
    7接口adsuccess调用成功
    */
    public int isComplete;//任务是否完成0未完成1完成
}
