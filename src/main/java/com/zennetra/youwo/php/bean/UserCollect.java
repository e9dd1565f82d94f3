package com.zennetra.youwo.php.bean;

import java.io.Serializable;

/**
 * Unlike its UserCollects wrapper, this does not extend BasePhpBean; money holds a whole int.
 */
public class UserCollect implements Serializable {

    public int id;//:收藏id

    public int collectUid;//:被收藏人id

    public String title;//:标题

    public String content;//:内容

    public int moneyType;//:0成本或代金券,1奖金或罚金

    public int money;//:金额

    public String unit;//:单位

    public String desc;//:描述

    public String picture;//:主图

    public String imageType;//:图片类型

    public int status;//:状态,正在进行,未完成

    public String time;//:截止时间,

    public String createTime;//:创建时間
}
