// Stand-in (stubs/) for the Hyphenate chat SDK's HyphenateException: a refused call.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String description) {
        super(description);
    }
}
