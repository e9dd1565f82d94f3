/* Stand-in for the Easemob chat SDK's EMChatOptions: whether voice plays on the loudspeaker. */
package com.easemob.chat;

public class EMChatOptions {
    private boolean useSpeaker = true;

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }
}
