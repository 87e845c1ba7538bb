/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Favourites: each customer's saved payees (fund transfer beneficiaries, merchants, billers),
 * their groups, search, and the scheduled payments and standing orders made for them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FavouritesArea {

    private FavouritesArea() {
    }

    private interface Routes {
        void route(String method, String pattern, StubBackend.Handler handler);
    }

    /** The favourites a customer holds now, oldest first (what a test checks after a screen saved one). */
    public static synchronized List<JsonObject> favouritesOf(int customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : favourites.values()) {
            if (String.valueOf(customer).equals(str(f, "customer"))) {
                list.add(f.deepCopy());
            }
        }
        return list;
    }

    /** The numbers transfers' beneficiaries were told of them by SMS, oldest first. */
    public static synchronized List<String> smsNotified() {
        return new ArrayList<>(smsNotified);
    }

    /** The standing orders the bank holds now for an account. */
    public static synchronized List<JsonObject> standingOrdersOf(String accountUpid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : standingOrders.getOrDefault(accountUpid, new ArrayList<>())) {
            list.add(o.deepCopy());
        }
        return list;
    }

    /** The customer's groups now: each group's name and the nicknames of its favourites. */
    public static synchronized Map<String, List<String>> groupsOf(int customer) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, JsonObject> g : groups.entrySet()) {
            if (String.valueOf(customer).equals(str(g.getValue(), "customer"))) {
                List<String> names = new ArrayList<>();
                for (JsonObject f : favourites.values()) {
                    if (f.has("groupId") && f.get("groupId").getAsInt() == g.getKey()) {
                        names.add(str(f, "nickname"));
                    }
                }
                out.put(str(g.getValue(), "groupName"), names);
            }
        }
        return out;
    }

    /** Path word of each favourite kind, and the type the favourites list shows for it. */
    private static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("fundtransfer", "FUND_TRANSFER");
        KINDS.put("merchants", "MERCHANTS");
        KINDS.put("utility", "UTILITY_MERCHANTS");
    }

    /** Favourites by id: their details plus "kind", "customer" and "groupId". */
    private static final Map<Integer, JsonObject> favourites = new LinkedHashMap<>();
    /** Groups by id: "groupName" and "customer". */
    private static final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    /** Scheduled payments by id, each with its "customer". */
    private static final Map<Integer, JsonObject> schedules = new LinkedHashMap<>();
    /** Standing orders by bank account upid. */
    private static final Map<String, List<JsonObject>> standingOrders = new LinkedHashMap<>();
    /** The numbers each transfer asked to tell its beneficiary by SMS. */
    private static final List<String> smsNotified = new ArrayList<>();
    private static int nextId;

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend stub) {
        // the handlers run on the server's threads: each runs whole under the lock the tests' readers take
        Routes backend = (method, pattern, handler) -> stub.route(method, pattern, req -> {
            synchronized (FavouritesArea.class) {
                return handler.handle(req);
            }
        });
        favourites.clear();
        groups.clear();
        schedules.clear();
        standingOrders.clear();
        smsNotified.clear();
        nextId = 1;

        backend.route("GET", "/v3/customer/*/favourites", req -> ok(categories(req.wildcards.get(0), null)));
        backend.route("GET", "/v3/customer/*/favourites/*/search", req ->
                ok(categories(req.wildcards.get(0), req.query.getOrDefault("nickname", ""))));

        for (final String kind : KINDS.keySet()) {
            backend.route("POST", "/v3/customer/*/" + kind + "/favourites", req -> {
                JsonObject fav = req.json();
                String nickname = str(fav, "nickname");
                if (nickname == null || nickname.trim().isEmpty()) {
                    return error("400", "Give the favourite a name");
                }
                int id = nextId++;
                fav.addProperty("favouriteId", id);
                fav.addProperty("customerFavId", id);
                fav.addProperty("kind", kind);
                if ("fundtransfer".equals(kind)) {
                    fav.addProperty("beneficiaryId", "BEN" + id);
                }
                fav.addProperty("customer", req.wildcards.get(0));
                favourites.put(id, fav);
                return ok(details(fav));
            });
            backend.route("GET", "/v3/customer/*/" + kind + "/favourites/*", req -> {
                JsonObject fav = find(req, kind);
                return fav == null ? error("404", "No such favourite") : ok(details(fav));
            });
            backend.route("PUT", "/v3/customer/*/" + kind + "/favourites/*", req -> {
                JsonObject fav = find(req, kind);
                if (fav == null) {
                    return error("404", "No such favourite");
                }
                for (Map.Entry<String, JsonElement> e : req.json().entrySet()) {
                    fav.add(e.getKey(), e.getValue());
                }
                fav.addProperty("isRepeat", req.query.getOrDefault("isRepeat", "N"));
                return ok(details(fav));
            });
            backend.route("DELETE", "/v3/customer/*/" + kind + "/favourites/*", req -> {
                JsonObject fav = find(req, kind);
                if (fav == null) {
                    return error("404", "No such favourite");
                }
                favourites.remove(fav.get("favouriteId").getAsInt());
                return ok(message("Favourite removed"));
            });
        }

        backend.route("PUT", "/v3/customer/*/favourites/order", req -> {
            JsonObject body = req.json();
            JsonObject fav = favourites.get(body.has("customerFavouriteId") ? body.get("customerFavouriteId").getAsInt() : -1);
            if (fav == null || !req.wildcards.get(0).equals(str(fav, "customer"))) {
                return error("404", "No such favourite");
            }
            int index = body.get("widgetIndex").getAsInt();
            for (com.google.gson.JsonElement shown : widget(req.wildcards.get(0))) { // the other slots stay as the home shows them
                favourites.get(shown.getAsJsonObject().get("favouriteId").getAsInt()).add("widgetIndex", shown.getAsJsonObject().get("widgetIndex"));
            }
            for (JsonObject other : favourites.values()) {
                if (other.has("widgetIndex") && other.get("widgetIndex").getAsInt() == index) {
                    other.add("widgetIndex", fav.get("widgetIndex")); // the two swap slots
                }
            }
            fav.addProperty("widgetIndex", index);
            return ok(message("Your favourites are updated"));
        });
        backend.route("DELETE", "/v3/customer/*/favourites/*", req -> {
            JsonObject fav = null;
            try {
                fav = favourites.get(Integer.parseInt(req.wildcards.get(1)));
            } catch (NumberFormatException ignored) {
                // not a favourite id
            }
            if (fav == null || !req.wildcards.get(0).equals(str(fav, "customer"))) {
                return error("404", "No such favourite");
            }
            favourites.remove(fav.get("favouriteId").getAsInt());
            return ok(message("Favourite removed"));
        });

        backend.route("GET", "/v3/customer/*/favouriteGroups", req -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonObject> g : groups.entrySet()) {
                if (req.wildcards.get(0).equals(str(g.getValue(), "customer"))) {
                    list.add(group(g.getKey()));
                }
            }
            return ok(list);
        });
        backend.route("POST", "/v3/customer/*/favouriteGroups", req -> {
            JsonObject body = req.json();
            String name = str(body, "groupName");
            if (name == null || name.trim().isEmpty()) {
                return error("400", "Give the group a name");
            }
            int id = nextId++;
            JsonObject g = new JsonObject();
            g.addProperty("groupName", name);
            g.addProperty("customer", req.wildcards.get(0));
            groups.put(id, g);
            setMembers(id, body);
            return ok(group(id));
        });
        backend.route("PUT", "/v3/customer/*/favouriteGroups/*", req -> {
            int id = Integer.parseInt(req.wildcards.get(1));
            if (!groups.containsKey(id)) {
                return error("404", "No such group");
            }
            setMembers(id, req.json());
            return ok(group(id));
        });
        backend.route("PUT", "/v3/customer/*/favouriteGroups/*/name", req -> {
            int id = Integer.parseInt(req.wildcards.get(1));
            String name = str(req.json(), "groupName");
            if (!groups.containsKey(id) || name == null) {
                return error("404", "No such group");
            }
            groups.get(id).addProperty("groupName", name);
            return ok(group(id));
        });
        backend.route("DELETE", "/v3/customer/*/favouriteGroups/*", req -> {
            int id = Integer.parseInt(req.wildcards.get(1));
            if (groups.remove(id) == null) {
                return error("404", "No such group");
            }
            for (JsonObject fav : favourites.values()) {
                if (fav.has("groupId") && fav.get("groupId").getAsInt() == id) {
                    fav.remove("groupId");
                }
            }
            return ok(message("Group removed"));
        });

        backend.route("POST", "/v3/customer/*/schedules", req -> {
            JsonObject s = req.json();
            int id = nextId++;
            s.addProperty("id", id);
            s.addProperty("customer", req.wildcards.get(0));
            schedules.put(id, s);
            return ok(s);
        });
        backend.route("GET", "/v3/customer/*/schedules/history", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : schedules.values()) {
                if (req.wildcards.get(0).equals(str(s, "customer"))) {
                    list.add(s);
                }
            }
            return ok(list);
        });
        backend.route("DELETE", "/v3/customer/*/schedules/*", req -> {
            JsonObject s = schedules.get(Integer.parseInt(req.wildcards.get(1)));
            if (s == null || !req.wildcards.get(0).equals(str(s, "customer"))) {
                return error("404", "No such scheduled payment");
            }
            schedules.remove(s.get("id").getAsInt());
            return ok(message("The scheduled payment is cancelled"));
        });

        // Fund transfer: from the payer's linked account to a bank account; an account linked here is credited
        // and a beneficiary to be told by SMS has his number noted.
        backend.route("POST", "/payments/fund-transfer/fee", req -> {
            if (PaymentsArea.opened(req) == null) {
                return error("148", "The device is not registered");
            }
            JsonObject fee = new JsonObject();
            fee.addProperty("transactionFee", "0.00");
            return ok(fee);
        });
        backend.route("POST", "/payments/fund-transfer", req -> {
            JsonObject payment = PaymentsArea.opened(req);
            if (payment == null) {
                return error("148", "The device is not registered");
            }
            String accountNo = str(payment, "payeeAccountNo");
            int bankId = payment.has("payeeBankId") ? payment.get("payeeBankId").getAsInt() : 0;
            String name = str(payment, "beneficiaryName");
            if ("Y".equals(str(payment, "isTxnViaBeneficiaryId"))) {
                JsonObject fav = null;
                for (JsonObject f : favourites.values()) {
                    if (String.valueOf(str(payment, "beneficiaryId")).equals(str(f, "beneficiaryId"))) {
                        fav = f;
                    }
                }
                if (fav == null) {
                    return error("404", "No such beneficiary");
                }
                accountNo = str(fav, "beneficiaryAccountNo");
                bankId = Integer.parseInt(str(fav, "beneficiaryBankId"));
                name = str(fav, "beneficiaryName");
            }
            double amount;
            try {
                amount = Double.parseDouble(str(payment, "amount").replace(",", ""));
            } catch (RuntimeException e) {
                amount = 0;
            }
            if (accountNo == null || accountNo.isEmpty() || BankArea.bankName(bankId) == null || amount <= 0) {
                return error("400", "This transfer can't be made");
            }
            String payer = str(payment, "payer");
            String payee = BankArea.accountAt(bankId, accountNo);
            if (payer.equals(payee)) {
                return error("400", "Choose another account to send to");
            }
            JsonObject answer = new JsonObject();
            if (!BankArea.post(payer, -amount, "Transfer to " + name + " " + accountNo)) {
                answer.addProperty("code", "F");
                answer.addProperty("message", "Not enough money in the account");
                return ok(answer);
            }
            if (payee != null) {
                BankArea.post(payee, amount, "Transfer from " + BankArea.account(payer).get("accountNo").getAsString());
            }
            answer.addProperty("transactionId", "FT" + (nextId++));
            HomeArea.paymentRecorded(payer, payee == null ? null : str(BankArea.account(payee), "customer"), amount,
                    payee == null ? "INT_EXT_FUND_TRANSFER" : "INT_INT_FUND_TRANSFER", name, accountNo, str(answer, "transactionId"));
            if ("Y".equals(str(payment, "isPayeeNotifiedViaSms"))) {
                smsNotified.add(str(payment, "beneficiaryMobileNo"));
            }
            answer.addProperty("code", "A");
            answer.addProperty("message", "Transfer successful");
            return ok(answer);
        });

        // After a payment: whether the payee is among the signed-in customer's favourites, and for a
        // bill whether the account is among their billers ("NA" for payees without bills).
        backend.route("POST", "/payments/favourite-and-bill-check", req -> {
            JsonObject body = req.json();
            String customer = String.valueOf(EkycArea.signedIn(req));
            String type = str(body, "favType");
            JsonObject check = body.has("checkMerchanFavRequest") ? body.getAsJsonObject("checkMerchanFavRequest")
                    : body.has("checkUtilityFavRequest") ? body.getAsJsonObject("checkUtilityFavRequest")
                    : body.has("checkFTFavRequest") ? body.getAsJsonObject("checkFTFavRequest") : new JsonObject();
            boolean fav = false;
            for (JsonObject f : favourites.values()) {
                fav |= customer.equals(str(f, "customer")) && ("MERCHANTS".equals(type)
                        ? String.valueOf(str(check, "merchantUpid")).equals(str(f, "merchantUpid"))
                        : "UTILITY_MERCHANTS".equals(type)
                        ? String.valueOf(str(check, "utilityMerchantId")).equals(str(f, "utilityMerchantId"))
                                && String.valueOf(str(check, "utilityAccountNo")).equals(str(f, "utilityCustAccountNo"))
                        : String.valueOf(str(check, "bankId")).equals(str(f, "beneficiaryBankId"))
                                && String.valueOf(str(check, "accountNo")).equals(str(f, "beneficiaryAccountNo")));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("isCustomerFavouriteExists", fav ? "Y" : "N");
            answer.addProperty("isBillpresentmentExists", !"UTILITY_MERCHANTS".equals(type) ? "NA"
                    : SmeBillsArea.hasBiller(str(check, "utilityMerchantId"), str(check, "utilityAccountNo")) ? "Y" : "N");
            return ok(answer);
        });

        backend.route("GET", "/v3/customer/*/standingOrders/*", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : standingOrders.getOrDefault(req.wildcards.get(1), new ArrayList<>())) {
                list.add(o);
            }
            return ok(list);
        });
        backend.route("POST", "/v3/customer/*/standingOrders/*", req -> {
            JsonObject order = req.json();
            String account = req.wildcards.get(1);
            if (!BankArea.owns(req.wildcards.get(0), account)) {
                return error("404", "No such account");
            }
            try {
                if (Double.parseDouble(String.valueOf(str(order, "amount"))) <= 0) {
                    return error("400", "Enter an amount");
                }
            } catch (NumberFormatException e) {
                return error("400", "Enter an amount");
            }
            int id = nextId++;
            order.addProperty("sequenceNo", String.valueOf(id));
            order.addProperty("stoReference", "STO" + id);
            order.addProperty("executingDate", str(order, "startDate"));
            order.addProperty("isCreatedByIpay", "Y");
            order.addProperty("payInstituteName", str(BankArea.account(account), "bank")); // the paying account's bank
            addStandingOrder(account, order);
            return ok(order);
        });
        backend.route("POST", "/v3/customer/*/standingOrders/cancel", req -> {
            JsonObject body = req.json();
            List<JsonObject> orders = standingOrders.getOrDefault(str(body, "fromAccount"), new ArrayList<>());
            for (JsonObject o : orders) {
                if (String.valueOf(str(o, "sequenceNo")).equals(str(body, "sequenceNo"))) {
                    orders.remove(o);
                    return ok(message("The standing order is cancelled"));
                }
            }
            return error("404", "No such standing order");
        });
    }

    /** A scheduled payment the customer set up earlier (a test's starting state); its id. */
    public static synchronized int addSchedule(int customer, JsonObject schedule) {
        int id = nextId++;
        JsonObject s = schedule.deepCopy();
        s.addProperty("id", id);
        s.addProperty("customer", String.valueOf(customer));
        schedules.put(id, s);
        return id;
    }

    /** Whether the customer still has this scheduled payment. */
    public static synchronized boolean hasSchedule(int id) {
        return schedules.containsKey(id);
    }

    /** A standing order the bank holds for an account (the bank's own system sets them up). */
    public static synchronized void addStandingOrder(String accountUpid, JsonObject order) {
        standingOrders.computeIfAbsent(accountUpid, k -> new ArrayList<>()).add(order);
    }

    /**
     * The customer's favourites as the home widget lists them: by widget slot, unplaced ones after
     * (V2BankEkycArea serves it); each gives the slot the home shows it in, its place in the list.
     */
    static synchronized JsonArray widget(String customer) {
        List<Map.Entry<Integer, JsonObject>> mine = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> f : favourites.entrySet()) {
            if (customer.equals(str(f.getValue(), "customer"))) {
                mine.add(f);
            }
        }
        mine.sort(java.util.Comparator.comparingInt(f -> f.getValue().has("widgetIndex") ? f.getValue().get("widgetIndex").getAsInt() : Integer.MAX_VALUE));
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> f : mine) {
            JsonObject e = entry(f.getKey(), f.getValue());
            e.addProperty("widgetIndex", list.size());
            list.add(e);
        }
        return list;
    }

    private static JsonObject find(StubBackend.Request req, String kind) {
        try {
            JsonObject fav = favourites.get(Integer.parseInt(req.wildcards.get(1)));
            return fav != null && kind.equals(str(fav, "kind")) && req.wildcards.get(0).equals(str(fav, "customer")) ? fav : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** What the favourite screens read from a favourite's own resource. */
    private static JsonObject details(JsonObject fav) {
        JsonObject d = fav.deepCopy();
        d.remove("customer");
        d.remove("kind");
        if (fav.has("merchantUpid")) {
            d.addProperty("merchantName", str(fav, "nickname"));
        }
        if (fav.has("beneficiaryAccountNo")) {
            d.addProperty("beneficiaryOrigAccountNo", str(fav, "beneficiaryAccountNo"));
            try {
                d.addProperty("beneficiaryBank", BankArea.bankName(Integer.parseInt(str(fav, "beneficiaryBankId"))));
            } catch (RuntimeException e) {
                // no bank given
            }
        }
        if (fav.has("utilityCustAccountNo")) {
            d.addProperty("utilityAccountNo", str(fav, "utilityCustAccountNo"));
        }
        return d;
    }

    /** One list entry of a favourite. */
    private static JsonObject entry(int id, JsonObject fav) {
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(id));
        e.addProperty("favouriteId", id);
        e.addProperty("name", str(fav, "nickname"));
        e.addProperty("favType", KINDS.get(str(fav, "kind")));
        if (fav.has("widgetIndex")) {
            e.addProperty("widgetIndex", fav.get("widgetIndex").getAsInt());
        }
        if (fav.has("groupId")) {
            int groupId = fav.get("groupId").getAsInt();
            e.addProperty("groupId", groupId);
            if (groups.containsKey(groupId)) {
                e.addProperty("groupName", str(groups.get(groupId), "groupName"));
            }
        }
        return e;
    }

    /**
     * The customer's favourites as categories: one per kind, then one per group; with a query,
     * only the favourites whose name holds it (ignoring case).
     */
    private static JsonArray categories(String customer, String query) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (String type : KINDS.values()) {
            byType.put(type, new JsonArray());
        }
        Map<Integer, JsonArray> byGroup = new LinkedHashMap<>();
        for (Map.Entry<Integer, JsonObject> g : groups.entrySet()) {
            if (customer.equals(str(g.getValue(), "customer"))) {
                byGroup.put(g.getKey(), new JsonArray());
            }
        }
        for (Map.Entry<Integer, JsonObject> f : favourites.entrySet()) {
            JsonObject fav = f.getValue();
            String name = str(fav, "nickname");
            if (!customer.equals(str(fav, "customer"))
                    || (query != null && (name == null || !name.toLowerCase().contains(query.toLowerCase())))) {
                continue;
            }
            JsonObject e = entry(f.getKey(), fav);
            byType.get(KINDS.get(str(fav, "kind"))).add(e);
            if (fav.has("groupId") && byGroup.containsKey(fav.get("groupId").getAsInt())) {
                byGroup.get(fav.get("groupId").getAsInt()).add(e);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> c : byType.entrySet()) {
            list.add(category(c.getKey(), c.getValue()));
        }
        for (Map.Entry<Integer, JsonArray> c : byGroup.entrySet()) {
            list.add(category(str(groups.get(c.getKey()), "groupName"), c.getValue()));
        }
        return list;
    }

    private static JsonObject category(String type, JsonArray favs) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.add("favouriteResponses", favs);
        return c;
    }

    private static JsonObject group(int id) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("groupName", str(groups.get(id), "groupName"));
        return g;
    }

    /** The group holds exactly the favourites the request lists. */
    private static void setMembers(int groupId, JsonObject body) {
        if (!body.has("favourites")) {
            return;
        }
        List<Integer> members = new ArrayList<>();
        for (JsonElement item : body.getAsJsonArray("favourites")) {
            members.add(Integer.parseInt(item.getAsJsonObject().get("favouriteId").getAsString()));
        }
        for (Map.Entry<Integer, JsonObject> f : favourites.entrySet()) {
            if (members.contains(f.getKey())) {
                f.getValue().addProperty("groupId", groupId);
            } else if (f.getValue().has("groupId") && f.getValue().get("groupId").getAsInt() == groupId) {
                f.getValue().remove("groupId");
            }
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return m;
    }

    /** The app's envelope around a successful result. */
    static StubBackend.Reply ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("responseCode", "000");
        envelope.add("responseObject", result);
        return StubBackend.Reply.ok(envelope);
    }

    /** The app's envelope around an error (HTTP 200, as the app's parsers expect). */
    static StubBackend.Reply error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("responseCode", "999");
        envelope.add("responseObject", error);
        return StubBackend.Reply.ok(envelope);
    }
}
