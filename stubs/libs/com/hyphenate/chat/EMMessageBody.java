// Stand-in (stubs/) for the Hyphenate chat SDK's message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
