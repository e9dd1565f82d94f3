/* Stand-in for ThinkAndroid's ITA: what a screen offers to code that only holds its Context. */
package com.ta;

import android.os.Bundle;

public interface ITA {
    void doActivity(int resKey, Bundle bundle);
}
