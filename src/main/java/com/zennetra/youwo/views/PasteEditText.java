package com.zennetra.youwo.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * The chat input. Copying a message that is not text puts "[COPY_MESSAGE]" and its id on the
 * clipboard (ChatActivity.COPY_MESSAGE); pasting that marker pastes the message's text when it
 * has one and nothing otherwise, so the marker never reaches the input.
 */
public class PasteEditText extends EditText {

    private static final String COPY_MESSAGE = "[COPY_MESSAGE]";

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            if (text != null && text.toString().startsWith(COPY_MESSAGE)) {
                String msgId = text.toString().substring(COPY_MESSAGE.length());
                EMMessage message = EMChatManager.getInstance().getMessage(msgId);
                if (message != null && message.getBody() instanceof TextMessageBody) {
                    getText().insert(Math.max(0, getSelectionStart()), ((TextMessageBody) message.getBody()).getMessage());
                }
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
