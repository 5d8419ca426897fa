// Stand-in (stubs/) for the Hyphenate chat SDK's file message body: the local file that is sent.
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMMessageBody {
    private final File file;

    public EMNormalFileMessageBody(File file) {
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }
}
