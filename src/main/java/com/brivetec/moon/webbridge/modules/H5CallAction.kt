package com.brivetec.moon.webbridge.modules

/**
 * An action that a page's script asks the app to run: its type and the text it goes with.
 */
class H5CallAction {
    /**
     * Both fields stay null until set, so readers must allow for null.
     */
    var type: String? = null
    var data: String? = null
}
