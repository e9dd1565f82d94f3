/*
 * Maps a level number straight to its badge drawable through the static array vipIcon, with no
 * offset.
 */
package com.lorletec.ywtx.hx.chat.constant;

import com.zennetra.youwo.R;

/**
 * 诚信等级的徽章图，按等级取：vipIcon[1] 到 vipIcon[10] 对应 1 到 10 级；0 级不显示，位置 0 不用。
 */
public class Constant {
    /**
     * There are eleven entries, so the valid indexes run from 0 to 10; a higher index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] vipIcon = {0,
            R.drawable.orderlist_user_level_1, R.drawable.orderlist_user_level_2,
            R.drawable.orderlist_user_level_3, R.drawable.orderlist_user_level_4,
            R.drawable.orderlist_user_level_5, R.drawable.orderlist_user_level_6,
            R.drawable.orderlist_user_level_7, R.drawable.orderlist_user_level_8,
            R.drawable.orderlist_user_level_9, R.drawable.orderlist_user_level_10};
}
