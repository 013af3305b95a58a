package standin;

/**
 * Test only: marks a recharge order of the billing stand-in paid, as a payment provider would (the
 * stand-in itself never does): credits the user's balance and logs 充值.
 */
public final class Payments {

    public static void markPaid(StandInServer server, String orderId) {
        synchronized (server) {
            StandInServer.Order order = server.orders.get(orderId);
            if (!order.paid) {
                order.paid = true;
                server.log(server.byUid(order.uid), "充值", order.money);
            }
        }
    }
}
