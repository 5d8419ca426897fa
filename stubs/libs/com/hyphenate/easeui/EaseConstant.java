// Replacement (stubs/) for EaseUI's EaseConstant (the Hyphenate UI kit, not served).
package com.hyphenate.easeui;

public class EaseConstant {
}
