/*
 * Backend replacement (see Backend.java): the paths of the Mine tab and what it opens (issue 12).
 */
package backend;

import java.util.Map;

class Mine {

    static void register(Map<String, Backend.Route> routes) {
    }
}
