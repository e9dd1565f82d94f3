/* Stand-in for the Easemob chat SDK's EMEventListener: called on the main thread for chat events. */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
