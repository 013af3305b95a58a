package standin;

/**
 * Test only: marks the recharge order whose pay page is at payUrl paid, as a payment provider would
 * (the stand-in itself never does): credits the user's balance and logs 充值.
 */
public final class Payments {

    public static void markPaid(StandInServer server, String payUrl) {
        synchronized (server) {
            StandInServer.Order order = server.orders.get(payUrl.replace(server.url() + "/pay/", ""));
            if (!order.paid) {
                order.paid = true;
                server.log(server.byUid(order.uid), "充值", order.money);
            }
        }
    }
}
