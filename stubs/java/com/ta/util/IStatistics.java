/* Stand-in for ThinkAndroid's IStatistics: told when a screen comes up and when one stops. */
package com.ta.util;

public interface IStatistics {
    void startUse();

    void endUse();
}
