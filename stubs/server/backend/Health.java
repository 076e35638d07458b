/*
 * Backend replacement (see Backend.java): the paths of the Home tab and health features (issue 10).
 */
package backend;

import java.util.Map;

class Health {

    static void register(Map<String, Backend.Route> routes) {
    }
}
