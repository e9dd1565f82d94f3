package com.zennetra.youwo.view.mylistener;

/**
 * Told by a picture preview (com.lorletec.ywtx.picture.view.ZoomImageView) when it is tapped
 * once: the viewer should close and go back to the page it came from.
 */
public interface PreviewHeadeImageListener {
    void backHomePager();
}
