/*
 * Reply carrying the achievement list together with totalCharm and totalDiamond totals.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class AchievementInfos extends BasePhpBean implements Serializable {
    public AchievementInfo[] achievementList;
    public int totalCharm;
    public int totalDiamond;
}
