/*
 * Backend replacement (see Backend.java): the paths of the goods tab, dish of the day, show feed (issue 8).
 */
package backend;

import java.util.Map;

class Goods {

    static void register(Map<String, Backend.Route> routes) {
    }
}
