/*
 * A flat, serializable search hit. Its String fields are grouped by prefix into user_, group_,
 * can_ and order_ sets, plus id, search_type and index_name. Every field is text, including
 * counts, money amounts and times, so callers must parse any numbers themselves. Nothing here ties
 * search_type to which prefix group carries values.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class SearchItem implements Serializable {

    public String id;

    public String search_type;

    // 用户
    public String user_id;

    public String user_name;

    public String user_sex;

    public String user_icon;

    public String user_sign;

    public String user_birthday;

    public String user_phone;

    // 群组

    public String group_id;

    public String group_icon;

    public String group_desc;

    public String group_member_num;

    public String group_name;

    public String group_create_uid;

    // 参与

    public String can_id;

    public String can_image;

    public String can_desc;

    public String can_money;

    public String can_money_type; //结尾_type表示名称标签

    public String can_unit;

    public String can_create_uid;

    public String can_create_time;

    public String can_title;

    // 订单

    public String order_id;

    public String order_image;

    public String order_desc;

    public String order_money;

    public String order_money_type;

    public String order_create_uid;

    public String order_create_time;

    // 索引
    public String index_name;

}
