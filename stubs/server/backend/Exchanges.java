/*
 * Backend replacement (see Backend.java): the paths of the exchanges (issue 11).
 */
package backend;

import java.util.Map;

class Exchanges {

    static void register(Map<String, Backend.Route> routes) {
    }
}
