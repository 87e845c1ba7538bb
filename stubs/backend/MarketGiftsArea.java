/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Money requests to other users, the marketplace (cart, checkout, orders), gifts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.StubBackend.Reply;
import backend.StubBackend.Request;

public final class MarketGiftsArea {

    static final BigDecimal REQUEST_MIN = new BigDecimal("100.00");
    static final BigDecimal REQUEST_MAX = new BigDecimal("50000.00");

    /** Money requests sent, newest last (the app's RequestPayment body plus "customer"). */
    public static final List<JsonObject> paymentRequests = new ArrayList<>();

    /** The one marketplace merchant (the market list's cafe, PaymentsArea): id, branch and where the branch is. */
    public static final int MERCHANT_ID = 1;
    public static final int BRANCH_ID = 11;
    public static final String MERCHANT_NAME = "Green Leaf Cafe";
    static final String BRANCH_NAME = "Main Street";
    static final double MERCHANT_LAT = 6.9147;
    static final double MERCHANT_LNG = 79.8530;
    /** Farthest delivery, in km. */
    static final double DELIVERY_RANGE_KM = 20;

    /** A product of the merchant. */
    public static final class Product {
        public final int id;
        public final String name;
        public final BigDecimal price;
        public final String unit;
        /** Category id and description of the product. */
        public int category;
        public String description = "";

        Product(int id, String name, String price, String unit) {
            this.id = id;
            this.name = name;
            this.price = new BigDecimal(price);
            this.unit = unit;
        }

        Product in(int category, String description) {
            this.category = category;
            this.description = description;
            return this;
        }
    }

    /** A line of the cart. */
    public static final class CartLine {
        public final int id;
        public final Product product;
        public BigDecimal quantity;

        CartLine(int id, Product product, BigDecimal quantity) {
            this.id = id;
            this.product = product;
            this.quantity = quantity;
        }

        BigDecimal amount() {
            return product.price.multiply(quantity).setScale(2, RoundingMode.HALF_UP);
        }
    }

    /** A placed order: its lines, total, delivery and the PIN the customer confirms it with. */
    public static final class Order {
        public final int id;
        public final List<CartLine> lines;
        public final BigDecimal total;
        public final BigDecimal deliveryCharge;
        public final String address;
        public final String contactNo;
        public final String customerName;
        public final String pin;
        public String status = "PLACED";
        /** The order's status code as the order screens read it (P pending payment, OD dispatched...). */
        public String code = "P";
        /** Whether the customer marked it received: P pending, Y received. */
        public String received = "P";
        /** Whether the customer rated the order. */
        public boolean rated;
        /** The customer who placed it, and when. */
        public int customer;
        public String placed;
        /** The customer's note for the deliverer (null when none). */
        public String deliveryNote;

        Order(int id, List<CartLine> lines, BigDecimal total, BigDecimal deliveryCharge, String address,
              String contactNo, String customerName, String pin) {
            this.id = id;
            this.lines = lines;
            this.total = total;
            this.deliveryCharge = deliveryCharge;
            this.address = address;
            this.contactNo = contactNo;
            this.customerName = customerName;
            this.pin = pin;
        }
    }

    static final Map<Integer, Product> products = new LinkedHashMap<>();
    /** The signed-in customer's cart (the market paths carry no customer). */
    public static final List<CartLine> cart = new ArrayList<>();
    public static final Map<Integer, Order> orders = new LinkedHashMap<>();
    private static int nextCartLineId;
    private static int cartId;
    private static final Random random = new Random();

    /** Gift vouchers sent, newest last (the app's GiftVoucher body plus giftRef, status, sender). */
    public static final List<JsonObject> gifts = new ArrayList<>();
    /** Customer 1001's (nimal's) mobile: where receiveGift's gifts go. */
    static final String OWN_MOBILE = "0773456789";

    private MarketGiftsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (MarketGiftsArea.class) {
            paymentRequests.clear();
            products.clear();
            cart.clear();
            orders.clear();
            nextCartLineId = 1;
            cartId = 501;
            addProduct(new Product(31, "Red rice 1kg", "240.00", "kg").in(1, "Home grown red rice"));
            addProduct(new Product(32, "Coconut", "95.00", "nos").in(3, "Fresh coconut"));
            addProduct(new Product(33, "Fresh milk 1l", "420.00", "l").in(2, "Pasteurised cow's milk"));
            merchantRatings.clear();
            productRatings.clear();
            rate(null, 4, 5, 3);
            rate(31, 5, 4);
            locations.clear();
            nextLocationId = 1;
            cartLocationId = 0;
            addLocation("Home", "12 Galle Road, Colombo", "6.9000", "79.8550", "Y");
            addLocation("Office", "Temple Road, Kandy", "7.2906", "80.6337", "N");
            gifts.clear();
            referrals.clear();
        }
        backend.route("POST", "/v3/customer/*/contacts", MarketGiftsArea::syncContacts);
        backend.route("GET", "/v3/customer/*/payees/*/name", MarketGiftsArea::payeeName);
        backend.route("GET", "/gift-occasions", MarketGiftsArea::giftOccasions);
        backend.route("GET", "/gift-vouchers", MarketGiftsArea::giftVouchers);
        backend.route("GET", "/gift-images", MarketGiftsArea::giftImages);
        backend.route("POST", "/send-gift", MarketGiftsArea::sendGift);
        backend.route("POST", "/payments/gift", MarketGiftsArea::payGift);
        backend.route("GET", "/branch", MarketGiftsArea::branches);
        backend.route("GET", "/referral-products/*", MarketGiftsArea::referralProducts);
        backend.route("POST", "/product-referral", MarketGiftsArea::productReferral);
        backend.route("GET", "/referral/details", MarketGiftsArea::referralDetails);
        backend.route("POST", "/accept-gift", req -> answerGift(req, "WC"));
        backend.route("POST", "/decline-gift", req -> answerGift(req, "RV"));
        backend.route("POST", "/add-to-cart", MarketGiftsArea::addToCartRoute);
        backend.route("GET", "/cart/*/*/*", MarketGiftsArea::cartRoute);
        backend.route("GET", "/cart-summary", MarketGiftsArea::cartSummary);
        backend.route(null, "/clear-cart", MarketGiftsArea::clearCart);
        backend.route("PUT", "/cart-item-quantity/*", MarketGiftsArea::itemQuantity);
        backend.route(null, "/remove-cart-item/*", MarketGiftsArea::removeItem);
        backend.route("GET", "/delivery-availability/*/*/*/*", MarketGiftsArea::deliveryAvailability);
        backend.route("POST", "/place-order", MarketGiftsArea::placeOrder);
        backend.route("POST", "/confirm-order", MarketGiftsArea::confirmOrder);
        backend.route("GET", "/product-categories/*/*", MarketGiftsArea::productCategories);
        backend.route("GET", "/merchant-products/*/*/*/*/*/*", MarketGiftsArea::merchantProducts);
        backend.route("GET", "/product-details/*/*", MarketGiftsArea::productDetails);
        backend.route("GET", "/merchant-rating/*", MarketGiftsArea::merchantRating);
        backend.route("GET", "/product-rating/*/*", MarketGiftsArea::productRating);
        backend.route("POST", "/rating", MarketGiftsArea::rateOrder);
        backend.route("GET", "/order-details/*", MarketGiftsArea::orderDetails);
        backend.route("POST", "/order-received/*", MarketGiftsArea::orderReceived);
        backend.route("GET", "/delivery-locations", MarketGiftsArea::deliveryLocations);
        backend.route("GET", "/delivery-location/*", MarketGiftsArea::deliveryLocation);
        backend.route("PUT", "/delivery-location/*", MarketGiftsArea::updateLocation);
        backend.route("POST", "/add-delivery-location", MarketGiftsArea::addLocationRoute);
        backend.route("PUT", "/add-cart-delivery-location", MarketGiftsArea::addLocationRoute);
        backend.route("PUT", "/cart-delivery-location", MarketGiftsArea::cartLocation);
        backend.route("PUT", "/default-delivery-location/*", MarketGiftsArea::defaultLocation);
        backend.route(null, "/delete-delivery-location/*", MarketGiftsArea::deleteLocation);
        backend.route("GET", "/v3/customer/*/payment-requests/limits", MarketGiftsArea::requestLimits);
        backend.route("POST", "/v3/customer/*/payment-requests", MarketGiftsArea::requestPayment);
    }

    static String str(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // Money requests.

    private static Reply requestLimits(Request request) {
        JsonObject limits = new JsonObject();
        limits.addProperty("minimum", REQUEST_MIN.toPlainString());
        limits.addProperty("maximum", REQUEST_MAX.toPlainString());
        return HomeArea.ok(limits);
    }

    private static synchronized Reply requestPayment(Request request) {
        JsonObject body = request.json();
        String amount = str(body, "requestAmount");
        if (str(body, "payerUpId") == null || amount == null) {
            return HomeArea.error("400", "The payer and the amount are required.");
        }
        BigDecimal value = new BigDecimal(amount.replace(",", ""));
        if (value.compareTo(REQUEST_MIN) < 0 || value.compareTo(REQUEST_MAX) > 0) {
            return HomeArea.error("422", "The amount is outside the request limits.");
        }
        if (str(body, "payerUpId").equals(str(body, "requestUpId"))) {
            return HomeArea.error("409", "You cannot request money from yourself.");
        }
        body.addProperty("customer", request.wildcards.get(0));
        body.addProperty("id", paymentRequests.size() + 1);
        paymentRequests.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("requestId", paymentRequests.size());
        return HomeArea.ok(payload);
    }

    // Marketplace.

    private static void addProduct(Product product) {
        products.put(product.id, product);
    }

    /** Puts a product in the cart (as the product screen's "add to cart" does); the cart's size. */
    public static synchronized int addToCart(int productId, String quantity) {
        Product product = products.get(productId);
        if (product == null) {
            throw new IllegalArgumentException("no product " + productId);
        }
        BigDecimal qty = new BigDecimal(quantity);
        for (CartLine line : cart) {
            if (line.product == product) {
                line.quantity = qty;
                return cart.size();
            }
        }
        cart.add(new CartLine(nextCartLineId++, product, qty));
        return cart.size();
    }

    static double distanceKm(double lat, double lng) {
        double dLat = Math.toRadians(lat - MERCHANT_LAT);
        double dLng = Math.toRadians(lng - MERCHANT_LNG);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(MERCHANT_LAT))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** LKR 100 plus LKR 40 a started km. */
    static BigDecimal deliveryCharge(double km) {
        return new BigDecimal(100 + 40 * (long) Math.ceil(km)).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal subTotal() {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (CartLine line : cart) {
            sum = sum.add(line.amount());
        }
        return sum;
    }

    private static Reply addToCartRoute(Request request) {
        JsonObject body = request.json();
        if (body.get("merchantId").getAsInt() != MERCHANT_ID || !products.containsKey(body.get("merchantProductId").getAsInt())) {
            return HomeArea.error("404", "This product is no longer sold.");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("noOfItems", addToCart(body.get("merchantProductId").getAsInt(), str(body, "quantity")));
        payload.addProperty("availability", "Y");
        return HomeArea.ok(payload);
    }

    private static synchronized Reply cartRoute(Request request) {
        double lat = Double.parseDouble(request.wildcards.get(0));
        double lng = Double.parseDouble(request.wildcards.get(1));
        double km = distanceKm(lat, lng);
        BigDecimal delivery = deliveryCharge(km);
        BigDecimal sub = subTotal();
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(cartId));
        c.addProperty("merchantId", String.valueOf(MERCHANT_ID));
        c.addProperty("merchantBranchId", String.valueOf(BRANCH_ID));
        c.addProperty("merchantName", MERCHANT_NAME);
        c.addProperty("merchantBranchName", BRANCH_NAME);
        c.addProperty("merchantLogo", SharedArea.image("logo" + MERCHANT_ID + ".png")); // as the order's details give it
        c.addProperty("merchantContactNo", "0112345678");
        c.addProperty("merchantLatitude", String.valueOf(MERCHANT_LAT));
        c.addProperty("merchantLongitude", String.valueOf(MERCHANT_LNG));
        c.addProperty("subTotal", sub.toPlainString());
        c.addProperty("deliveryCharge", delivery.toPlainString());
        c.addProperty("total", sub.add(delivery).toPlainString());
        c.addProperty("deliveryDistance", String.format(java.util.Locale.ROOT, "%.2f", km));
        JsonObject own = OnboardingArea.profile(String.valueOf(customerOf(request))); // the asking customer's
        c.addProperty("customerName", own == null ? null : nameOf(own));
        c.addProperty("customerContactNo", own == null ? null : str(own, "phone"));
        if (cart.isEmpty()) {
            c.addProperty("errorMessage", "Your cart is empty.");
        } else if (km > DELIVERY_RANGE_KM) {
            c.addProperty("errorMessage", "The merchant does not deliver to this address.");
        }
        JsonArray items = new JsonArray();
        for (CartLine line : cart) {
            JsonObject i = new JsonObject();
            i.addProperty("id", line.id);
            i.addProperty("productName", line.product.name);
            i.addProperty("productAvailabilityStatus", "IS"); // the codes the product answers carry, which the checkout reads
            i.addProperty("isActiveProduct", "Y");
            i.addProperty("productStatus", "A");
            i.addProperty("price", line.product.price.toPlainString());
            i.addProperty("quantity", line.quantity.doubleValue());
            i.addProperty("quantityIncreasingValue", 1.0);
            i.addProperty("minQuantityPerOrder", 1.0);
            i.addProperty("maxQuantityPerOrder", 10.0);
            i.addProperty("quantityMeasurementSymbol", line.product.unit);
            i.addProperty("amount", line.amount().toPlainString());
            items.add(i);
        }
        c.add("cartItems", items);
        return HomeArea.ok(c);
    }

    private static synchronized Reply cartSummary(Request request) {
        JsonObject payload = new JsonObject();
        payload.addProperty("noOfItems", cart.size());
        payload.addProperty("subTotal", subTotal().toPlainString());
        if (!cart.isEmpty()) { // the cart holds one merchant branch's products
            payload.addProperty("merchantId", MERCHANT_ID);
            payload.addProperty("merchantBranchId", BRANCH_ID);
        }
        return HomeArea.ok(payload);
    }

    private static synchronized Reply clearCart(Request request) {
        cart.clear();
        return HomeArea.status(true, "Cart cleared");
    }

    private static synchronized CartLine line(String id) {
        int lineId = Integer.parseInt(id);
        for (CartLine line : cart) {
            if (line.id == lineId) {
                return line;
            }
        }
        return null;
    }

    private static synchronized Reply itemQuantity(Request request) {
        CartLine line = line(request.wildcards.get(0));
        if (line == null) {
            return HomeArea.error("404", "This item is no longer in your cart.");
        }
        line.quantity = new BigDecimal(str(request.json(), "quantity"));
        return cartSummary(request);
    }

    private static synchronized Reply removeItem(Request request) {
        CartLine line = line(request.wildcards.get(0));
        if (line == null) {
            return HomeArea.error("404", "This item is no longer in your cart.");
        }
        cart.remove(line);
        return cartSummary(request);
    }

    private static Reply deliveryAvailability(Request request) {
        boolean delivers = Integer.parseInt(request.wildcards.get(0)) == MERCHANT_ID
                && distanceKm(Double.parseDouble(request.wildcards.get(2)), Double.parseDouble(request.wildcards.get(3))) <= DELIVERY_RANGE_KM;
        JsonObject payload = new JsonObject();
        payload.addProperty("availability", delivers ? "Y" : "N");
        payload.addProperty("noOfItems", cart.size());
        return HomeArea.ok(payload);
    }

    private static synchronized Reply placeOrder(Request request) {
        JsonObject body = request.json();
        if (cart.isEmpty() || !String.valueOf(cartId).equals(str(body, "cartId"))) {
            return HomeArea.error("409", "Your cart has changed. Please check it again.");
        }
        BigDecimal delivery = new BigDecimal(str(body, "deliveryCharge"));
        BigDecimal total = subTotal().add(delivery);
        if (total.compareTo(new BigDecimal(str(body, "total"))) != 0) {
            return HomeArea.error("409", "The cart total has changed. Please check it again.");
        }
        int id = 7001 + orders.size();
        String pin = String.format("%04d", random.nextInt(10000));
        orders.put(id, new Order(id, new ArrayList<>(cart), total, delivery, str(body, "deliveryAddress"),
                str(body, "contactNo"), str(body, "customerName"), pin));
        orders.get(id).customer = customerOf(request);
        orders.get(id).placed = java.time.OffsetDateTime.now().format(SmeBillsArea.DATE);
        orders.get(id).deliveryNote = str(body, "deliveryNote");
        cart.clear();
        cartId++;
        JsonObject payload = new JsonObject();
        payload.addProperty("orderId", String.valueOf(id));
        return HomeArea.ok(payload);
    }

    /** Places an order from the current cart (as checkout does) and returns it. */
    public static synchronized Order placeOrder(String address) {
        BigDecimal delivery = deliveryCharge(1);
        JsonObject body = new JsonObject();
        body.addProperty("cartId", String.valueOf(cartId));
        body.addProperty("deliveryCharge", delivery.toPlainString());
        body.addProperty("total", subTotal().add(delivery).toPlainString());
        body.addProperty("deliveryAddress", address);
        body.addProperty("customerName", "Nimal Perera");
        body.addProperty("contactNo", OWN_MOBILE);
        placeOrder(new Request("POST", "/place-order", new LinkedHashMap<>(), new LinkedHashMap<>(), body.toString()));
        return orders.get(7000 + orders.size());
    }

    /** The signed-in customer (EkycArea.signedIn), 0 when none. */
    static int customerOf(Request request) {
        String id = EkycArea.signedIn(request);
        return id == null ? 0 : Integer.parseInt(id);
    }

    /** The signed-in customer's orders, newest first: rows per page, pages from 0. */
    static synchronized Reply myOrders(Request request) {
        int rows = Math.max(1, Integer.parseInt(request.wildcards.get(0)));
        int page = Math.max(0, Integer.parseInt(request.wildcards.get(1)));
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.customer == customerOf(request)) {
                mine.add(0, order);
            }
        }
        JsonArray list = new JsonArray();
        for (Order order : mine.subList(Math.min(mine.size(), page * rows), Math.min(mine.size(), (page + 1) * rows))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", order.id);
            o.addProperty("orderId", "OR-" + order.id);
            o.addProperty("orderDate", order.placed);
            o.addProperty("orderStatus", order.code);
            o.addProperty("receivedStatus", order.received);
            o.addProperty("merchantName", MERCHANT_NAME);
            o.addProperty("merchantBranchName", BRANCH_NAME);
            o.addProperty("isDefaultMerchantBranch", "Y");
            o.addProperty("noOfProducts", order.lines.size());
            o.addProperty("totalAmount", order.total.toPlainString());
            o.addProperty("rateable", "Y".equals(order.received) && !order.rated ? "Y" : "N");
            list.add(o);
        }
        return HomeArea.ok(list);
    }

    /** An order paid (a signed payment, opened by PaymentsArea) from the payer's account to the merchant's branch: it then waits for the merchant's approval. */
    static synchronized Reply payOrder(JsonObject payment) {
        if (payment == null) {
            return HomeArea.error("148", "The device is not registered");
        }
        Order order = orders.get(payment.has("orderId") ? payment.get("orderId").getAsInt() : -1);
        if (order == null || !"P".equals(order.code)) {
            return HomeArea.error("409", "This order is not waiting for payment.");
        }
        if (order.total.compareTo(new BigDecimal(str(payment, "amount").replace(",", ""))) != 0) {
            return HomeArea.error("400", "The payment does not match the order.");
        }
        JsonObject answer = new JsonObject();
        if (!BankArea.post(str(payment, "payer"), -order.total.doubleValue(), "Order OR-" + order.id)) {
            answer.addProperty("code", "F");
            answer.addProperty("message", "Not enough money in the account");
            return HomeArea.ok(answer);
        }
        order.code = "AP";
        answer.addProperty("code", "A");
        answer.addProperty("message", "Payment successful");
        answer.addProperty("transactionId", "OR-" + order.id);
        return HomeArea.ok(answer);
    }

    private static synchronized Reply confirmOrder(Request request) {
        JsonObject body = request.json();
        Order order = orders.get(Integer.parseInt(str(body, "orderId")));
        if (order == null) {
            return HomeArea.error("404", "No such order.");
        }
        if (!order.pin.equals(str(body, "confirmationPin"))) {
            return HomeArea.error("401", "The confirmation PIN is wrong.");
        }
        if (!"PLACED".equals(order.status)) {
            return HomeArea.error("409", "This order is already confirmed.");
        }
        order.status = "DELIVERED";
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Order " + order.id + " is confirmed as delivered.");
        return HomeArea.ok(payload);
    }

    // Contacts: which of the numbers sent are wallet users (customers, found by their mobile number).

    private static Reply syncContacts(Request request) {
        JsonArray found = new JsonArray();
        JsonElement numbers = request.json().get("contacts");
        if (numbers != null && numbers.isJsonArray()) {
            for (JsonElement n : numbers.getAsJsonArray()) {
                JsonObject user = OnboardingArea.profileByMobile(n.getAsString());
                if (user != null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("contact", n.getAsString());
                    c.addProperty("swipeAndPay", "Y");
                    c.addProperty("upid", "UP-" + str(user, "customerId"));
                    c.addProperty("otherUserName", nameOf(user));
                    found.add(c);
                }
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("existingMobileNumbers", found);
        return HomeArea.ok(payload);
    }

    /** The name of the wallet user with this upid (UP-<customer id>), as the contact lookup gives it (the upid when none). */
    static String walletUserName(String upid) {
        JsonObject user = upid.matches("UP-\\d+") ? OnboardingArea.profile(upid.substring(3)) : null;
        return user == null ? upid : nameOf(user);
    }

    /** A customer's name as their profile holds it ("first last"; the user name when they gave none). */
    private static String nameOf(JsonObject profile) {
        return str(profile, "firstName") == null ? str(profile, "username") : str(profile, "firstName") + " " + str(profile, "lastName");
    }

    private static Reply payeeName(Request request) {
        JsonObject user = OnboardingArea.profileByMobile(request.wildcards.get(1));
        if (user == null) {
            return Reply.status(404, errorBody("404", "No wallet user has this number."));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("payeeName", nameOf(user));
        payload.addProperty("isAttemptExceed", "N");
        return HomeArea.ok(payload);
    }

    static JsonObject errorBody(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject body = new JsonObject();
        body.addProperty("responseCode", "999");
        body.add("responseObject", error);
        return body;
    }

    // Gifts: occasions, the voucher templates of each, their card images, sending.

    static final String[][] OCCASIONS = {{"1", "Birthday"}, {"2", "Wedding"}};
    /** Templates: id, occasion id, title, default message, amounts. */
    static final String[][] TEMPLATES = {
            {"11", "1", "Happy Birthday!", "Wishing you a wonderful year ahead", "1000.00,2500.00,5000.00"},
            {"12", "1", "Birthday cheers", "Have a great day", "500.00,1000.00"},
            {"21", "2", "Happy Wedding", "Best wishes for your life together", "5000.00,10000.00"},
    };

    private static Reply giftOccasions(Request request) {
        JsonArray list = new JsonArray();
        for (String[] o : OCCASIONS) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o[0]);
            j.addProperty("name", o[1]);
            j.addProperty("thumbnail", SharedArea.image("gifts/occasion" + o[0] + ".png"));
            list.add(j);
        }
        return HomeArea.ok(list);
    }

    static JsonObject template(String id) {
        for (String[] t : TEMPLATES) {
            if (t[0].equals(id)) {
                JsonObject j = new JsonObject();
                j.addProperty("id", t[0]);
                j.addProperty("name", t[2]);
                j.addProperty("titleMessage", t[2]);
                j.addProperty("defaultMessage", t[3]);
                j.addProperty("colourCode", "#E91E63");
                j.addProperty("image", SharedArea.image("gifts/template" + t[0] + ".png"));
                j.addProperty("thumbnail", SharedArea.image("gifts/template" + t[0] + "-small.png"));
                JsonArray amounts = new JsonArray();
                for (String a : t[4].split(",")) {
                    amounts.add(a);
                }
                j.add("giftAmounts", amounts);
                return j;
            }
        }
        return null;
    }

    private static synchronized Reply giftVouchers(Request request) {
        String type = request.query.getOrDefault("type", "TEMPLATE");
        JsonArray list = new JsonArray();
        if (type.equals("TEMPLATE")) {
            for (String[] t : TEMPLATES) {
                if (t[1].equals(request.query.get("occasionId"))) {
                    list.add(template(t[0]));
                }
            }
            return HomeArea.ok(list);
        }
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "8"));
        // The lists send the page number as "offset".
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0")) * limit;
        List<JsonObject> mine = new ArrayList<>();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            JsonObject g = gifts.get(i);
            boolean sent = str(g, "senderMobile").equals(ownMobile(request));
            boolean received = str(g, "receiverMobile").equals(ownMobile(request));
            if (type.equals("SENT") ? sent : received) {
                mine.add(g);
            }
        }
        for (int i = offset; i < Math.min(mine.size(), offset + limit); i++) {
            list.add(mine.get(i));
        }
        return HomeArea.ok(list);
    }

    private static Reply giftImages(Request request) {
        JsonArray list = new JsonArray();
        String occasion = request.query.getOrDefault("occasionId", "");
        for (int i = 1; i <= 2; i++) {
            JsonObject j = new JsonObject();
            j.addProperty("id", occasion + "0" + i);
            j.addProperty("imagePath", SharedArea.image("gifts/" + occasion + "0" + i + ".png"));
            list.add(j);
        }
        return HomeArea.ok(list);
    }

    private static synchronized Reply sendGift(Request request) {
        JsonObject v = request.json();
        JsonObject template = template(str(v, "templateId"));
        String amount = str(v, "amount");
        if (template == null) {
            return HomeArea.error("404", "This gift is no longer offered.");
        }
        boolean offered = false;
        for (JsonElement a : template.getAsJsonArray("giftAmounts")) {
            offered |= a.getAsString().equals(amount);
        }
        if (!offered) {
            return HomeArea.error("422", "This amount is not offered for this gift.");
        }
        if (ownMobile(request).equals(str(v, "payeeMobileNo"))) {
            return HomeArea.error("409", "You cannot send a gift to yourself.");
        }
        JsonObject g = new JsonObject();
        g.addProperty("giftRef", "GFT" + (10001 + gifts.size()));
        g.addProperty("title", str(v, "title"));
        g.addProperty("message", str(v, "message"));
        g.addProperty("giftFrom", str(v, "giftFrom"));
        g.addProperty("colourCode", str(template, "colourCode"));
        g.addProperty("voucherTemplate", str(template, "image")); // the picture the gift lists show
        g.addProperty("id", gifts.size() + 1);
        g.addProperty("status", "WP");
        g.addProperty("createdDate", java.time.OffsetDateTime.now().format(SmeBillsArea.DATE));
        g.addProperty("senderMobile", ownMobile(request));
        g.addProperty("receiverMobile", str(v, "payeeMobileNo"));
        g.addProperty("amount", amount);
        gifts.add(g);
        return HomeArea.ok(g);
    }

    /** The signed-in customer's mobile number ("" when the customer is not known). */
    static String ownMobile(Request request) {
        String id = EkycArea.signedIn(request);
        JsonObject profile = id == null ? null : OnboardingArea.profile(id);
        return profile == null || str(profile, "phone") == null ? "" : str(profile, "phone");
    }

    /** The sender pays for a gift sent (a signed payment): the amount leaves the payer's account. */
    private static synchronized Reply payGift(Request request) {
        JsonObject payment = PaymentsArea.opened(request);
        if (payment == null) {
            return HomeArea.error("148", "The device is not registered");
        }
        for (JsonObject g : gifts) {
            if (String.valueOf(g.get("id")).equals(str(payment, "giftId")) && ownMobile(request).equals(str(g, "senderMobile"))) {
                if (new BigDecimal(str(g, "amount")).compareTo(new BigDecimal(str(payment, "amount").replace(",", ""))) != 0) {
                    return HomeArea.error("400", "The payment does not match the gift.");
                }
                JsonObject answer = new JsonObject();
                boolean paid = BankArea.post(str(payment, "payer"), -Double.parseDouble(str(g, "amount")), "Gift " + str(g, "giftRef"));
                answer.addProperty("code", paid ? "A" : "F");
                answer.addProperty("message", paid ? "Payment successful" : "Not enough money in the account");
                answer.addProperty("transactionId", str(g, "giftRef"));
                return HomeArea.ok(answer);
            }
        }
        return HomeArea.error("404", "No such gift.");
    }

    // Marketplace: categories, products, ratings, order details, delivery locations.

    static final String[][] CATEGORIES = {{"1", "Grains"}, {"2", "Dairy"}, {"3", "Produce"}};
    /** Star votes (1..5) for the merchant and, by product id, for each product. */
    public static final List<Integer> merchantRatings = new ArrayList<>();
    public static final Map<Integer, List<Integer>> productRatings = new LinkedHashMap<>();
    /** The customer's delivery locations by id (id, nickname, address, latitude, longitude, isDefault). */
    public static final Map<Integer, JsonObject> locations = new LinkedHashMap<>();
    private static int nextLocationId;
    /** The cart's delivery location id (0 until one is chosen). */
    public static int cartLocationId;

    static synchronized void rate(Integer productId, Integer... stars) {
        List<Integer> list = productId == null ? merchantRatings : productRatings.computeIfAbsent(productId, k -> new ArrayList<>());
        java.util.Collections.addAll(list, stars);
    }

    /** The merchant's rating: the mean of the votes the market holds (wherever the merchant is rated). */
    static synchronized String merchantRating() {
        return average(merchantRatings);
    }

    static String average(List<Integer> stars) {
        if (stars == null || stars.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (int s : stars) {
            sum += s;
        }
        return String.format(java.util.Locale.ROOT, "%.1f", sum / stars.size());
    }

    static JsonObject ratingSummary(List<Integer> stars) {
        JsonObject r = new JsonObject();
        r.addProperty("avgRating", average(stars));
        r.addProperty("totalVotes", String.valueOf(stars == null ? 0 : stars.size()));
        JsonArray levels = new JsonArray();
        for (int star = 5; star >= 1; star--) {
            int votes = 0;
            for (int s : stars == null ? new ArrayList<Integer>() : stars) {
                votes += s == star ? 1 : 0;
            }
            JsonObject level = new JsonObject();
            level.addProperty("votes", String.valueOf(votes));
            levels.add(level);
        }
        r.add("ratings", levels);
        return r;
    }

    static JsonObject productJson(Product p) {
        JsonObject j = new JsonObject();
        j.addProperty("id", p.id);
        j.addProperty("name", p.name);
        j.addProperty("description", p.description);
        j.addProperty("price", p.price.toPlainString());
        j.addProperty("avgRating", average(productRatings.get(p.id)));
        j.addProperty("imagePath", SharedArea.image("product" + p.id + ".png"));
        j.addProperty("isActive", "Y");
        j.addProperty("availabilityStatus", "IS");
        j.addProperty("minQuantityPerOrder", 1.0);
        j.addProperty("maxQuantityPerOrder", 10.0);
        j.addProperty("quantityIncreasingValue", 1.0);
        j.addProperty("quantityMeasurementSymbol", p.unit);
        return j;
    }

    private static boolean ourMerchant(Request request) {
        return Integer.parseInt(request.wildcards.get(0)) == MERCHANT_ID;
    }

    private static synchronized Reply productCategories(Request request) {
        if (!ourMerchant(request)) {
            return HomeArea.error("404", "No such merchant.");
        }
        JsonArray list = new JsonArray();
        for (String[] c : CATEGORIES) {
            int count = 0;
            for (Product p : products.values()) {
                count += p.category == Integer.parseInt(c[0]) ? 1 : 0;
            }
            JsonObject j = new JsonObject();
            j.addProperty("id", Integer.parseInt(c[0]));
            j.addProperty("categoryName", c[1]);
            j.addProperty("productCount", count);
            list.add(j);
        }
        return HomeArea.ok(list);
    }

    /** merchant/branch/pageSize/pageIndex/keyword ("null" for none)/category (0 for all). */
    private static synchronized Reply merchantProducts(Request request) {
        if (!ourMerchant(request)) {
            return HomeArea.error("404", "No such merchant.");
        }
        int size = Integer.parseInt(request.wildcards.get(2));
        int page = Integer.parseInt(request.wildcards.get(3));
        String keyword = request.wildcards.get(4);
        int category = Integer.parseInt(request.wildcards.get(5));
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if ((category == 0 || p.category == category)
                    && ("null".equals(keyword) || p.name.toLowerCase().contains(keyword.toLowerCase()))) {
                found.add(p);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            list.add(productJson(found.get(i)));
        }
        return HomeArea.ok(list);
    }

    private static synchronized Reply productDetails(Request request) {
        Product p = products.get(Integer.parseInt(request.wildcards.get(1)));
        if (!ourMerchant(request) || p == null) {
            return HomeArea.error("404", "This product is no longer sold.");
        }
        return HomeArea.ok(productJson(p));
    }

    private static synchronized Reply merchantRating(Request request) {
        if (!ourMerchant(request)) {
            return HomeArea.error("404", "No such merchant.");
        }
        JsonObject r = ratingSummary(merchantRatings);
        r.addProperty("merchantName", MERCHANT_NAME);
        return HomeArea.ok(r);
    }

    private static synchronized Reply productRating(Request request) {
        Product p = products.get(Integer.parseInt(request.wildcards.get(1)));
        if (!ourMerchant(request) || p == null) {
            return HomeArea.error("404", "This product is no longer sold.");
        }
        JsonObject r = ratingSummary(productRatings.get(p.id));
        r.addProperty("productName", p.name);
        return HomeArea.ok(r);
    }

    private static synchronized Reply rateOrder(Request request) {
        JsonObject body = request.json();
        Order order = orders.get(Integer.parseInt(str(body, "orderId")));
        if (order == null) {
            return HomeArea.error("404", "No such order.");
        }
        if (!"Y".equals(order.received)) {
            return HomeArea.error("409", "Only a received order can be rated.");
        }
        if (order.rated) {
            return HomeArea.error("409", "This order is already rated.");
        }
        int stars = Integer.parseInt(str(body, "rating"));
        if (stars < 1 || stars > 5) {
            return HomeArea.error("422", "A rating is from 1 to 5 stars.");
        }
        rate(null, stars);
        JsonElement list = body.get("productRatings");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                rate(Integer.parseInt(str(e.getAsJsonObject(), "productId")), Integer.parseInt(str(e.getAsJsonObject(), "rating")));
            }
        }
        order.rated = true;
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Thank you for rating order " + order.id + ".");
        return HomeArea.ok(payload);
    }

    private static synchronized Reply orderDetails(Request request) {
        Order order = orders.get(Integer.parseInt(request.wildcards.get(0)));
        if (order == null) {
            return HomeArea.error("404", "No such order.");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(order.id));
        o.addProperty("orderId", "OR-" + order.id);
        o.addProperty("merchantId", String.valueOf(MERCHANT_ID));
        o.addProperty("merchantBranchId", String.valueOf(BRANCH_ID));
        o.addProperty("merchantName", MERCHANT_NAME);
        o.addProperty("merchantBranchName", BRANCH_NAME);
        o.addProperty("merchantLatitude", String.valueOf(MERCHANT_LAT));
        o.addProperty("merchantLongitude", String.valueOf(MERCHANT_LNG));
        o.addProperty("merchantContact", "0112345678");
        o.addProperty("merchantLogoPath", SharedArea.image("logo" + MERCHANT_ID + ".png"));
        o.addProperty("orderStatus", order.code);
        o.addProperty("receivedStatus", order.received);
        o.addProperty("delivererName", "Sunil Fernando");
        o.addProperty("orderDate", order.placed);
        o.addProperty("subTotal", order.total.subtract(order.deliveryCharge).toPlainString());
        o.addProperty("deliveryCharge", order.deliveryCharge.toPlainString());
        o.addProperty("totalAmount", order.total.toPlainString());
        o.addProperty("customerName", order.customerName);
        o.addProperty("customerContact", order.contactNo);
        o.addProperty("deliveryAddress", order.address);
        o.addProperty("deliveryNote", order.deliveryNote == null ? "" : order.deliveryNote);
        JsonArray items = new JsonArray();
        for (CartLine line : order.lines) {
            JsonObject i = new JsonObject();
            i.addProperty("productId", String.valueOf(line.product.id));
            i.addProperty("name", line.product.name);
            i.addProperty("price", line.product.price.toPlainString());
            i.addProperty("quantity", line.quantity.toPlainString());
            i.addProperty("amout", line.amount().toPlainString());
            items.add(i);
        }
        o.add("customerOrderItems", items);
        return HomeArea.ok(o);
    }

    private static synchronized Reply orderReceived(Request request) {
        Order order = orders.get(Integer.parseInt(request.wildcards.get(0)));
        if (order == null) {
            return HomeArea.error("404", "No such order.");
        }
        if (!"P".equals(order.received) || !java.util.Arrays.asList("OD", "MPP", "A").contains(order.code)) {
            return HomeArea.error("409", "This order cannot be marked as received.");
        }
        order.received = "Y";
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Order OR-" + order.id + " is marked as received.");
        return HomeArea.ok(payload);
    }

    static synchronized JsonObject addLocation(String nickname, String address, String lat, String lng, String isDefault) {
        if ("Y".equals(isDefault) || locations.isEmpty()) {
            for (JsonObject l : locations.values()) {
                l.addProperty("isDefault", "N");
            }
            isDefault = "Y";
        }
        JsonObject l = new JsonObject();
        l.addProperty("id", nextLocationId);
        l.addProperty("nickname", nickname);
        l.addProperty("address", address);
        l.addProperty("latitude", lat);
        l.addProperty("longitude", lng);
        l.addProperty("isDefault", isDefault == null ? "N" : isDefault);
        locations.put(nextLocationId++, l);
        return l;
    }

    private static JsonObject location(String id) {
        return locations.get(Integer.parseInt(id));
    }

    private static synchronized Reply deliveryLocations(Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject l : locations.values()) {
            list.add(l);
        }
        return HomeArea.ok(list);
    }

    private static synchronized Reply deliveryLocation(Request request) {
        JsonObject l = location(request.wildcards.get(0));
        return l == null ? HomeArea.error("404", "No such delivery location.") : HomeArea.ok(l);
    }

    private static String locationProblem(JsonObject body) {
        if (str(body, "address") == null || str(body, "address").trim().isEmpty()) {
            return "The address is required.";
        }
        if (str(body, "nickname") == null || str(body, "nickname").trim().isEmpty()) {
            return "The nickname is required.";
        }
        for (JsonObject l : locations.values()) {
            if (str(l, "nickname").equalsIgnoreCase(str(body, "nickname").trim()) && !l.get("id").equals(body.get("id"))) {
                return "You already have a location named " + str(l, "nickname") + ".";
            }
        }
        return null;
    }

    private static synchronized Reply updateLocation(Request request) {
        JsonObject l = location(request.wildcards.get(0));
        if (l == null) {
            return HomeArea.error("404", "No such delivery location.");
        }
        JsonObject body = request.json();
        body.add("id", l.get("id"));
        String problem = locationProblem(body);
        if (problem != null) {
            return HomeArea.error("422", problem);
        }
        for (String key : new String[] {"nickname", "address", "latitude", "longitude"}) {
            if (str(body, key) != null) {
                l.addProperty(key, str(body, key));
            }
        }
        if ("Y".equals(str(body, "isDefault"))) {
            makeDefault(l);
        }
        return HomeArea.ok(l);
    }

    private static synchronized Reply addLocationRoute(Request request) {
        JsonObject body = request.json();
        String problem = locationProblem(body);
        if (problem != null) {
            return HomeArea.error("422", problem);
        }
        JsonObject l = addLocation(str(body, "nickname").trim(), str(body, "address"), str(body, "latitude"),
                str(body, "longitude"), str(body, "isDefault"));
        if (request.method.equals("PUT")) {
            cartLocationId = l.get("id").getAsInt();
        }
        return HomeArea.ok(l);
    }

    private static synchronized Reply cartLocation(Request request) {
        JsonObject body = request.json();
        JsonObject l = locations.get(body.has("deliveryLocationId") ? body.get("deliveryLocationId").getAsInt() : -1);
        if (l == null) {
            return HomeArea.error("404", "No such delivery location.");
        }
        if (distanceKm(Double.parseDouble(str(l, "latitude")), Double.parseDouble(str(l, "longitude"))) > DELIVERY_RANGE_KM) {
            return HomeArea.error("422", "The merchant does not deliver to this address.");
        }
        cartLocationId = l.get("id").getAsInt();
        return HomeArea.ok(l);
    }

    private static void makeDefault(JsonObject chosen) {
        for (JsonObject l : locations.values()) {
            l.addProperty("isDefault", l == chosen ? "Y" : "N");
        }
    }

    private static synchronized Reply defaultLocation(Request request) {
        JsonObject l = location(request.wildcards.get(0));
        if (l == null) {
            return HomeArea.error("404", "No such delivery location.");
        }
        makeDefault(l);
        JsonObject payload = new JsonObject();
        payload.addProperty("message", str(l, "nickname") + " is now your default delivery location.");
        return HomeArea.ok(payload);
    }

    private static synchronized Reply deleteLocation(Request request) {
        JsonObject l = location(request.wildcards.get(0));
        if (l == null) {
            return HomeArea.error("404", "No such delivery location.");
        }
        if ("Y".equals(str(l, "isDefault"))) {
            return HomeArea.error("409", "Choose another default location before removing this one.");
        }
        locations.remove(l.get("id").getAsInt());
        JsonObject payload = new JsonObject();
        payload.addProperty("message", str(l, "nickname") + " is removed.");
        return HomeArea.ok(payload);
    }

    /** A gift another user sent to this customer (as their send and payment do); the stored gift. */
    public static synchronized JsonObject receiveGift(String senderMobile, String senderName, String templateId, String amount) {
        JsonObject template = template(templateId);
        JsonObject g = new JsonObject();
        g.addProperty("id", gifts.size() + 1);
        g.addProperty("giftRef", "GFT" + (10001 + gifts.size()));
        g.addProperty("title", str(template, "titleMessage"));
        g.addProperty("message", str(template, "defaultMessage"));
        g.addProperty("giftFrom", senderName);
        g.addProperty("colourCode", str(template, "colourCode"));
        g.addProperty("voucherTemplate", str(template, "image")); // the picture the gift lists show
        g.addProperty("status", "WP");
        g.addProperty("createdDate", java.time.OffsetDateTime.now().format(SmeBillsArea.DATE));
        g.addProperty("senderMobile", senderMobile);
        g.addProperty("receiverMobile", OWN_MOBILE);
        g.addProperty("amount", amount);
        gifts.add(g);
        return g;
    }

    /** Opens (WC) or declines (RV) a gift waiting for this customer. */
    private static synchronized Reply answerGift(Request request, String status) {
        JsonElement id = request.json().get("giftId");
        for (JsonObject g : gifts) {
            if (id != null && g.get("id").getAsInt() == id.getAsInt() && ownMobile(request).equals(str(g, "receiverMobile"))) {
                if (!"WP".equals(str(g, "status"))) {
                    return HomeArea.error("409", "This gift is already opened or returned.");
                }
                g.addProperty("status", status);
                JsonObject payload = new JsonObject();
                payload.addProperty("giftRef", str(g, "giftRef"));
                payload.addProperty("status", status);
                return HomeArea.ok(payload);
            }
        }
        return HomeArea.error("404", "No such gift.");
    }

    // Product referrals: a customer refers someone (by NIC) for the finance company's products.

    static final String[] BRANCHES = {"Colombo 03", "Kandy", "Galle"};
    static final String[] REFERRAL_PRODUCTS = {"Leasing", "Gold loan", "Fixed deposit"};
    /** Referrals made, oldest first (one per product, as the referral list reads them). */
    public static final List<JsonObject> referrals = new ArrayList<>();

    private static Reply branches(Request request) {
        JsonArray list = new JsonArray();
        for (String b : BRANCHES) {
            JsonObject j = new JsonObject();
            j.addProperty("name", b);
            list.add(j);
        }
        return HomeArea.ok(list);
    }

    /** The products the person with this NIC is not yet referred for. */
    private static synchronized Reply referralProducts(Request request) {
        JsonArray list = new JsonArray();
        for (String product : REFERRAL_PRODUCTS) {
            if (referral(request.wildcards.get(0), product) == null) {
                list.add(product);
            }
        }
        return HomeArea.ok(list);
    }

    private static JsonObject referral(String nic, String product) {
        for (JsonObject r : referrals) {
            if (str(r, "nic").equalsIgnoreCase(nic) && str(r, "referralProductName").equals(product)) {
                return r;
            }
        }
        return null;
    }

    private static synchronized Reply productReferral(Request request) {
        JsonObject body = request.json();
        JsonElement chosen = body.get("referralProductByCustomerRequest");
        if (chosen == null || !chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) {
            return HomeArea.error("400", "Choose at least one product.");
        }
        if (!java.util.Arrays.asList(BRANCHES).contains(str(body, "lolcFinanceBranch"))) {
            return HomeArea.error("400", "Unknown branch.");
        }
        for (JsonElement e : chosen.getAsJsonArray()) {
            String product = str(e.getAsJsonObject(), "productName");
            if (!java.util.Arrays.asList(REFERRAL_PRODUCTS).contains(product)) {
                return HomeArea.error("400", "Unknown product " + product + ".");
            }
            if (referral(str(body, "nic"), product) != null) {
                return HomeArea.error("409", str(body, "fullName") + " is already referred for " + product + ".");
            }
        }
        for (JsonElement e : chosen.getAsJsonArray()) {
            JsonObject r = new JsonObject();
            r.addProperty("createdDate", "2026-12-13T10:00:00+0530");
            r.addProperty("fullName", str(body, "fullName"));
            r.addProperty("referralProductName", str(e.getAsJsonObject(), "productName"));
            r.addProperty("remark", str(e.getAsJsonObject(), "remark"));
            r.addProperty("status", "P");
            r.addProperty("title", str(body, "title"));
            r.addProperty("nic", str(body, "nic"));
            r.addProperty("mobileNo", str(body, "mobileNumber"));
            r.addProperty("email", str(body, "email"));
            r.addProperty("address", str(body, "address"));
            r.addProperty("district", str(body, "district"));
            r.addProperty("lolcBranchName", str(body, "lolcFinanceBranch"));
            referrals.add(r);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Referral saved.");
        return HomeArea.ok(payload);
    }

    private static synchronized Reply referralDetails(Request request) {
        JsonArray list = new JsonArray();
        for (int i = referrals.size() - 1; i >= 0; i--) {
            list.add(referrals.get(i));
        }
        return HomeArea.ok(list);
    }
}
