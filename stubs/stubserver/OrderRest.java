package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Confirming and submitting an order, and what the delivery choices offer. confirmCart (the checked
 * cart lines) and confirmProduct (buy now) make the member's draft; the order shown is computed
 * from it every time: per merchant the goods, the freight of the chosen shipping (the dearest of its
 * products) and the best coupon the member holds for it; the points (100 = ￥1) and the wallet.
 * The draft keeps each product's payment and shipping choices (savePaymentShipMethods) when it is
 * made again; submit checks them, pays with points and wallet, takes the stock, empties the cart
 * lines ordered and keeps the order.
 */
public class OrderRest {

    /** Points worth ￥1. */
    private static final int POINTS_PER_YUAN = 100;
    private static final String PICKUP = "2";
    private static final String CASH_ON_DELIVERY = "2";

    /** The order being confirmed: from the cart or one product, its lines, and the choices per product. */
    public static class Draft {
        boolean fromCart;
        List<Line> lines = new ArrayList<>();
        Map<String, Choice> choices = new HashMap<>();
    }

    static class Line {
        String productId;
        int quantity;
        /** The cart line it came from; null for buy now. */
        String cartItemId;
    }

    /** Payment and shipping chosen for a product; for pickup, the delivery centre. */
    static class Choice {
        String paymentMethodId;
        String shippingMethodId;
        String deliveryCenterId;
        String deliveryDate;
    }

    /** A submitted order, as it was confirmed, with what was paid how. */
    public static class Order {
        public String orderId;
        public String createDate;
        /** A seeded past sale's age in days, of which the load makes its createDate. */
        public int ageDays;
        public State.Receiver receiver;
        public List<CartItem> cartItems;
        public double amount;
        public int point;
        public double balance;
        public double amountPay;
        public double offlinePay;
        public double onlinelinePay;
        public boolean isMobile;
    }

    static class PaymentMethod {
        String paymentMethodId;
        String paymentMethodName;
        boolean isChecked;
    }

    /** The app's OrderProduct: a line with its methods, the chosen ones checked. */
    public static class OrderProduct {
        public String productId;
        public String productName;
        public String productImage;
        public int quantity;
        public int productStock;
        public int productStockStatus;
        public boolean productisMarketable;
        public double productPrice;
        public double productMobilePrice;
        public List<Shop.Specification> specifications;
        public List<ProductRest.ShippingMethod> shippingMethods = new ArrayList<>();
        public List<PaymentMethod> paymentMethods = new ArrayList<>();
        public String deliveryCenterId;
        public String deliveryCenterName;
        public String deliveryDate;
    }

    /** The app's CartItem: one merchant's part of the order. */
    public static class CartItem {
        public String merchantId;
        public String merchantName;
        public String merchantImage;
        public double cartAmount;
        public int cartQuantity;
        public List<OrderProduct> products = new ArrayList<>();
        public double couponPrice;
        public String couponCode;
        public String couponContent;
    }

    /** The app's CartOrder. */
    static class CartOrder {
        State.Receiver receiver;
        List<CartItem> cartItems = new ArrayList<>();
        double amount;
        /** What the points can pay, in yuan. */
        double point;
        double balacne;
        String pointMessage;
        transient int points;
    }

    static class PayData {
        double offlinePay;
        double onlinelinePay;
        double amountPay;
    }

    static class Day {
        String day;
        String week;
    }

    static class ShipDates {
        List<Day> days;
        List<String> times;
    }

    public static void addTo(RestService rest) {
        rest.add("api/member/order/confirmCart", (p, state) -> {
            State.User user = p.member();
            Draft draft = new Draft();
            draft.fromCart = true;
            for (State.CartLine item : user.cart) {
                if (item.checked) {
                    Line line = new Line();
                    line.productId = item.productId;
                    line.quantity = item.quantity;
                    line.cartItemId = item.cartItemId;
                    draft.lines.add(line);
                }
            }
            if (draft.lines.isEmpty()) {
                throw new RestService.Refusal("请选择要结算的商品");
            }
            return order(state, user, keepChoices(state, user, draft));
        });
        rest.add("api/member/order/confirmProduct", (p, state) -> {
            State.User user = p.member();
            Shop.Product product = ProductRest.product(state, p.text("productId"));
            Line line = new Line();
            line.productId = product.productId;
            line.quantity = p.number("quantity", 1);
            if (line.quantity < 1) {
                throw new RestService.Refusal("购买数量不正确");
            }
            available(product, line.quantity);
            Draft draft = new Draft();
            draft.lines.add(line);
            return order(state, user, keepChoices(state, user, draft));
        });
        rest.add("api/member/order/cutReceiver", (p, state) -> {
            for (State.User user : state.users) {
                for (State.Receiver receiver : user.receivers) {
                    if (receiver.receiverId.equals(p.text("receiverId"))) {
                        user.draftReceiverId = receiver.receiverId;
                        return null;
                    }
                }
            }
            throw new RestService.Refusal("收货地址不存在");
        });
        rest.add("api/member/order/savePaymentShipMethods", (p, state) -> {
            Draft draft = draft(p.member());
            Map<String, Choice> chosen = new HashMap<>();
            for (String record : CatalogueRest.ids(p.text("content"))) {
                String[] field = record.split("!", -1);
                if (field.length != 5 || !draft.choices.containsKey(field[0])) {
                    throw new RestService.Refusal("订单中没有该商品");
                }
                Choice choice = new Choice();
                choice.paymentMethodId = field[1];
                choice.shippingMethodId = field[2];
                choice.deliveryDate = field[4];
                if (payment(state, field[1]) == null) {
                    throw new RestService.Refusal("请选择支付方式");
                }
                if (shipping(state, field[2]) == null) {
                    throw new RestService.Refusal("请选择配送方式");
                }
                if (PICKUP.equals(field[2])) {
                    if (center(state, field[3]) == null) {
                        throw new RestService.Refusal("请选择自提点");
                    }
                    choice.deliveryCenterId = field[3];
                }
                if (!offered(state, choice)) {
                    throw new RestService.Refusal(PICKUP.equals(field[2]) ? "请选择自提时间" : "请选择配送时间");
                }
                chosen.put(field[0], choice);
            }
            if (chosen.isEmpty()) {
                throw new RestService.Refusal("请选择支付配送方式");
            }
            draft.choices.putAll(chosen);
            return null;
        });
        rest.add("api/member/order/submit", (p, state) -> {
            State.User user = p.member();
            Draft draft = draft(user);
            State.Receiver receiver = receiver(user);
            if (!p.text("receiverId").isEmpty()) {
                receiver = null;
                for (State.Receiver mine : user.receivers) {
                    if (mine.receiverId.equals(p.text("receiverId"))) {
                        receiver = mine;
                    }
                }
            }
            if (receiver == null) {
                throw new RestService.Refusal("请选择收货地址");
            }
            for (Line line : draft.lines) {
                available(state.shop.product(line.productId), line.quantity);
                Choice choice = draft.choices.get(line.productId);
                if (PICKUP.equals(choice.shippingMethodId) && choice.deliveryCenterId == null) {
                    throw new RestService.Refusal("请选择自提点");
                }
                if (choice.deliveryDate == null) {
                    throw new RestService.Refusal(PICKUP.equals(choice.shippingMethodId) ? "请选择自提时间" : "请选择配送时间");
                }
            }
            double balance;
            try {
                balance = Double.parseDouble(p.text("balance").isEmpty() ? "0" : p.text("balance"));
            } catch (NumberFormatException e) {
                throw new RestService.Refusal("钱包金额不正确");
            }
            if (balance < 0) {
                throw new RestService.Refusal("钱包金额不正确");
            }
            if (balance > user.balance) {
                throw new RestService.Refusal("钱包余额不足");
            }
            CartOrder order = order(state, user, draft);

            // what is paid on delivery, each merchant's amount shared by its goods; points and wallet pay the rest first
            double offline = 0;
            for (CartItem item : order.cartItems) {
                double goods = 0;
                double cash = 0;
                for (OrderProduct product : item.products) {
                    double value = CartRest.price(state.shop.product(product.productId)) * product.quantity;
                    goods += value;
                    if (CASH_ON_DELIVERY.equals(draft.choices.get(product.productId).paymentMethodId)) {
                        cash += value;
                    }
                }
                offline += goods == 0 ? 0 : item.cartAmount * cash / goods;
            }
            int points = Boolean.parseBoolean(p.text("isUsedPoint")) ? order.points : 0;
            double paid = Math.min(balance, order.amount - points / (double) POINTS_PER_YUAN);
            double online = order.amount - offline - points / (double) POINTS_PER_YUAN - paid;
            if (online < 0) {
                offline = Math.max(0, offline + online);
                online = 0;
            }
            PayData pay = new PayData();
            pay.offlinePay = CartRest.cents(offline);
            pay.onlinelinePay = CartRest.cents(online);
            pay.amountPay = CartRest.cents(pay.offlinePay + pay.onlinelinePay);

            if (points > 0) {
                AssetsRest.point(state, user, "订单抵扣", -points);
            }
            if (paid > 0) {
                WalletRest.pay(state, user, "订单支付", -CartRest.cents(paid));
            }
            for (CartItem item : order.cartItems) {
                for (State.OwnedCoupon coupon : user.coupons) {
                    if (coupon.couponCode.equals(item.couponCode)) {
                        coupon.used = true;
                        coupon.usedDate = State.now();
                    }
                }
            }
            for (Line line : draft.lines) {
                Shop.Product product = state.shop.product(line.productId);
                product.productStock -= line.quantity;
                product.productSaleCount += line.quantity;
                user.cart.removeIf(item -> item.cartItemId.equals(line.cartItemId));
            }
            Order kept = new Order();
            kept.orderId = State.nextId(orders(state), o -> o.orderId);
            kept.createDate = State.now();
            kept.receiver = receiver;
            kept.cartItems = order.cartItems;
            kept.amount = order.amount;
            kept.point = points;
            kept.balance = CartRest.cents(paid);
            kept.amountPay = pay.amountPay;
            kept.offlinePay = pay.offlinePay;
            kept.onlinelinePay = pay.onlinelinePay;
            kept.isMobile = Boolean.parseBoolean(p.text("isMobile"));
            user.orders.add(0, kept);
            user.draft = null;
            user.draftReceiverId = null;
            return pay;
        });

        rest.add("api/deliveryCenter/list", (p, state) -> {
            List<Shop.DeliveryCenter> centers = new ArrayList<>();
            for (Shop.DeliveryCenter center : state.shop.deliveryCenters) {
                if (center.tradeCityId.equals(p.text("tradeCityId"))) {
                    centers.add(center);
                }
            }
            return centers;
        });
        rest.add("api/deliveryCenter/deliveryDates", (p, state) -> {
            for (Shop.DeliveryCenter center : state.shop.deliveryCenters) {
                if (center.tradeCityId.equals(p.text("tradeCityId"))) {
                    return days(state);
                }
            }
            throw new RestService.Refusal("该城市暂无自提点");
        });
        rest.add("api/deliveryCenter/shipDates", (p, state) -> {
            ShipDates dates = new ShipDates();
            dates.days = days(state);
            dates.times = state.shop.deliveryTimes;
            return dates;
        });
    }

    private static Draft draft(State.User user) throws RestService.Refusal {
        if (user.draft == null) {
            throw new RestService.Refusal("订单已失效，请重新下单");
        }
        return user.draft;
    }

    /** Refuses a product off the shelf or without that many in stock. */
    private static void available(Shop.Product product, int quantity) throws RestService.Refusal {
        if (!product.productisMarketable) {
            throw new RestService.Refusal("商品已下架：" + product.productName);
        }
        if (quantity > product.productStock) {
            throw new RestService.Refusal("商品库存不足：" + product.productName);
        }
    }

    /** The draft made the member's, with the choices the last one had for the same products; the first methods otherwise. */
    private static Draft keepChoices(State state, State.User user, Draft draft) {
        for (Line line : draft.lines) {
            Choice choice = user.draft == null ? null : user.draft.choices.get(line.productId);
            if (choice == null) {
                choice = new Choice();
                choice.paymentMethodId = state.shop.paymentMethods.get(0).paymentMethodId;
                choice.shippingMethodId = state.shop.shippingMethods.get(0).shippingMethodId;
            }
            draft.choices.put(line.productId, choice);
        }
        user.draft = draft;
        return draft;
    }

    /** The address the order goes to: the one chosen for it, else the default; null if none. */
    private static State.Receiver receiver(State.User user) {
        State.Receiver found = null;
        for (State.Receiver receiver : user.receivers) {
            if (receiver.receiverId.equals(user.draftReceiverId) || found == null && receiver.receiverisDefault) {
                found = receiver;
            }
        }
        return found;
    }

    /** The order the draft makes now. */
    private static CartOrder order(State state, State.User user, Draft draft) {
        CartOrder order = new CartOrder();
        order.receiver = receiver(user);
        Map<String, CartItem> merchants = new LinkedHashMap<>();
        Map<String, Double> goods = new HashMap<>();
        Map<String, Double> freight = new HashMap<>();
        for (Line line : draft.lines) {
            Shop.Product product = state.shop.product(line.productId);
            CartItem item = merchants.get(product.merchantId);
            if (item == null) {
                Shop.Merchant merchant = state.shop.merchant(product.merchantId);
                item = new CartItem();
                item.merchantId = merchant.merchantId;
                item.merchantName = merchant.merchantName;
                item.merchantImage = merchant.merchantImage;
                merchants.put(merchant.merchantId, item);
                goods.put(merchant.merchantId, 0.0);
                freight.put(merchant.merchantId, 0.0);
            }
            Choice choice = draft.choices.get(line.productId);
            item.products.add(product(state, product, line.quantity, choice));
            item.cartQuantity += line.quantity;
            goods.put(item.merchantId, goods.get(item.merchantId) + CartRest.price(product) * line.quantity);
            freight.put(item.merchantId, Math.max(freight.get(item.merchantId), shipping(state, choice.shippingMethodId).shippingFreight));
        }
        List<String> couponsTaken = new ArrayList<>();
        for (CartItem item : merchants.values()) {
            double sum = goods.get(item.merchantId);
            Shop.Coupon best = null;
            for (State.OwnedCoupon owned : user.coupons) {
                Shop.Coupon coupon = coupon(state, owned.couponId);
                if (!owned.used && !couponsTaken.contains(owned.couponCode) && coupon != null
                        && (coupon.merchantId == null || coupon.merchantId.equals(item.merchantId))
                        && valid(coupon) && sum >= number(coupon.couponAmount)
                        && (best == null || number(coupon.couponPrice) > number(best.couponPrice))) {
                    best = coupon;
                    item.couponCode = owned.couponCode;
                }
            }
            if (best != null) {
                couponsTaken.add(item.couponCode);
                item.couponPrice = number(best.couponPrice);
                item.couponContent = best.couponContent;
            }
            item.cartAmount = CartRest.cents(Math.max(0, sum + freight.get(item.merchantId) - item.couponPrice));
            order.amount += item.cartAmount;
            order.cartItems.add(item);
        }
        order.amount = CartRest.cents(order.amount);
        order.points = (int) Math.min(user.point, Math.floor(order.amount * POINTS_PER_YUAN));
        order.point = CartRest.cents(order.points / (double) POINTS_PER_YUAN);
        order.pointMessage = String.format("可用%d积分抵扣￥%.2f", order.points, order.point);
        order.balacne = user.balance;
        return order;
    }

    private static OrderProduct product(State state, Shop.Product product, int quantity, Choice choice) {
        OrderProduct item = new OrderProduct();
        item.productId = product.productId;
        item.productName = product.productName;
        item.productImage = product.productImage;
        item.quantity = quantity;
        item.productStock = product.productStock;
        item.productStockStatus = CatalogueRest.stockStatus(product.productStock);
        item.productisMarketable = product.productisMarketable;
        item.productPrice = product.productPrice;
        item.productMobilePrice = product.productMobilePrice;
        item.specifications = product.specifications;
        for (Shop.ShippingMethod method : state.shop.shippingMethods) {
            ProductRest.ShippingMethod shipping = new ProductRest.ShippingMethod();
            shipping.shippingMethodId = method.shippingMethodId;
            shipping.shippingMethodName = method.shippingMethodName;
            shipping.shippingFreight = method.shippingFreight;
            shipping.isChecked = method.shippingMethodId.equals(choice.shippingMethodId);
            item.shippingMethods.add(shipping);
        }
        for (Shop.PaymentMethod method : state.shop.paymentMethods) {
            PaymentMethod payment = new PaymentMethod();
            payment.paymentMethodId = method.paymentMethodId;
            payment.paymentMethodName = method.paymentMethodName;
            payment.isChecked = method.paymentMethodId.equals(choice.paymentMethodId);
            item.paymentMethods.add(payment);
        }
        Shop.DeliveryCenter center = center(state, choice.deliveryCenterId);
        if (center != null) {
            item.deliveryCenterId = center.deliveryCenterId;
            item.deliveryCenterName = center.deliveryCenterName;
        }
        item.deliveryDate = choice.deliveryDate;
        return item;
    }

    /** The days that can be booked: from tomorrow, with their weekday. */
    private static List<Day> days(State state) {
        List<Day> days = new ArrayList<>();
        for (int i = 1; i <= state.shop.deliveryDays; i++) {
            LocalDate date = LocalDate.now().plusDays(i);
            Day day = new Day();
            day.day = date.toString();
            day.week = "周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
            days.add(day);
        }
        return days;
    }

    /** Whether the date is one offered: a day for a pickup, a day and a time for a delivery. */
    private static boolean offered(State state, Choice choice) {
        for (Day day : days(state)) {
            if (PICKUP.equals(choice.shippingMethodId) ? day.day.equals(choice.deliveryDate)
                    : choice.deliveryDate.startsWith(day.day + " ")
                    && state.shop.deliveryTimes.contains(choice.deliveryDate.substring(day.day.length() + 1))) {
                return true;
            }
        }
        return false;
    }

    private static Shop.PaymentMethod payment(State state, String id) {
        for (Shop.PaymentMethod method : state.shop.paymentMethods) {
            if (method.paymentMethodId.equals(id)) {
                return method;
            }
        }
        return null;
    }

    private static Shop.ShippingMethod shipping(State state, String id) {
        for (Shop.ShippingMethod method : state.shop.shippingMethods) {
            if (method.shippingMethodId.equals(id)) {
                return method;
            }
        }
        return null;
    }

    private static Shop.DeliveryCenter center(State state, String id) {
        for (Shop.DeliveryCenter center : state.shop.deliveryCenters) {
            if (center.deliveryCenterId.equals(id)) {
                return center;
            }
        }
        return null;
    }

    private static Shop.Coupon coupon(State state, String id) {
        for (Shop.Coupon coupon : state.shop.coupons) {
            if (coupon.couponId.equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    /** Whether today is within the coupon's dates (yyyy-MM-dd). */
    private static boolean valid(Shop.Coupon coupon) {
        String today = LocalDate.now().toString();
        return today.compareTo(coupon.couponStartDate) >= 0 && today.compareTo(coupon.couponEndDate) <= 0;
    }

    private static double number(String text) {
        return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static List<Order> orders(State state) {
        List<Order> all = new ArrayList<>();
        for (State.User user : state.users) {
            all.addAll(user.orders);
        }
        return all;
    }
}
