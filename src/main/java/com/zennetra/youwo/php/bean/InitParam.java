/*
 * One key and val string pair with a desc; here @Id is used without @NoAutoIncrement.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class InitParam implements Serializable {
    @Id
    public int id;
    public String val;
    public String key;
    public String desc;
}
