/*
 * Backend replacement (see Backend.java): the paths of the orders by state, cancel, receipt, refund, evaluation, logistics (issue 9).
 */
package backend;

import java.util.Map;

class Orders {

    static void register(Map<String, Backend.Route> routes) {
    }
}
