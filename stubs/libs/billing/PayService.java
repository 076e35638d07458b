/*
 * Stand-in for the outside payment service (the app pays its orders through WeChat pay), written for this project;
 * it only lets the code run. No money moves here: every payment request answers "unpaid", so the order stays 待付款.
 */
package billing;

public class PayService {

    /** The payment was not made. */
    public static final int UNPAID = 0;

    /** Asks for the payment of the orders (their numbers) over the amount; always answers UNPAID. */
    public static int pay(String orderSn, String amount) {
        return UNPAID;
    }
}
