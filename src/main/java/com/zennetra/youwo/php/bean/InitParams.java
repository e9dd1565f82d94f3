/*
 * Reply wrapping the initParams array. Its own id carries the xUtils primary key annotations, with
 * no auto-increment.
 */
package com.zennetra.youwo.php.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class InitParams extends BasePhpBean implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    public InitParam[] initParams;
}
