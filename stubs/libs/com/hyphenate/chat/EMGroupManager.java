// Stand-in (stubs/) for the Hyphenate chat SDK's group manager: the groups live in the school's contact list.
package com.hyphenate.chat;

public class EMGroupManager {
    /**
     * Empty here; the real SDK loads the saved groups.
     */
    public void loadAllGroups() {
    }
}
