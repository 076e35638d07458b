/*
 * Backend replacement (see Backend.java): the paths of the goods page, group buys, cart, checkout, addresses (issue 6).
 */
package backend;

import java.util.Map;

class Buying {

    static void register(Map<String, Backend.Route> routes) {
    }
}
