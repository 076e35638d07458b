/*
 * Backend replacement (see Backend.java): the paths of the Store tab, shop page, shop goods, categories, search (issue 7).
 */
package backend;

import java.util.Map;

class Shops {

    static void register(Map<String, Backend.Route> routes) {
    }
}
