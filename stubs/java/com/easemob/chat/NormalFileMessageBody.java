/* Stand-in for the Easemob chat SDK's NormalFileMessageBody: any other file. */
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    NormalFileMessageBody() {
    }

    public NormalFileMessageBody(File file) {
        super(file);
    }
}
