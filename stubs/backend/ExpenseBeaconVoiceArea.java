/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Expense manager: the budget categories and the customer's cash expenses (added, edited, listed).
 * Beacons: the merchants' payment offers placed at beacons, looked up by "uuid-major-minor".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ExpenseBeaconVoiceArea {

    /** The expense categories a cash expense can be filed under: {id, description}. */
    private static final String[][] CATEGORIES = {{"1", "Food"}, {"2", "Transport"}, {"3", "Utilities"}};
    /** The income categories: {id, description}. */
    private static final String[][] INCOME_CATEGORIES = {{"11", "Salary"}, {"12", "Business"}, {"13", "Rent received"}};
    /** Incomes recorded (a month's usual income, or a dated one), oldest first. */
    private static final List<JsonObject> incomes = new ArrayList<>();
    /** Cash expenses recorded, oldest first, as the list screen reads them. */
    private static final List<JsonObject> expenses = new ArrayList<>();

    /** Merchant beacons: {uuid-major-minor, merchant, upid, instrument reference, amount offered}. */
    public static final String[][] BEACONS = {
            {"f7826da6-4fa2-4e98-8024-bc5b71e0893e-100-7", "Lake Cafe", "UP2001", "INS2001", "450.00"},
            {"f7826da6-4fa2-4e98-8024-bc5b71e0893e-100-8", "City Books", "UP2002", "INS2002", ""},
    };

    private ExpenseBeaconVoiceArea() {
    }

    /** The cash expenses the backend holds, oldest first. */
    public static synchronized List<JsonObject> expenses() {
        return new ArrayList<>(expenses);
    }

    /** The incomes the backend holds, oldest first. */
    public static synchronized List<JsonObject> incomes() {
        return new ArrayList<>(incomes);
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        synchronized (ExpenseBeaconVoiceArea.class) {
            expenses.clear();
            incomes.clear();
        }
        for (String path : new String[]{"/income", "/monthly-income"}) {
            final boolean dated = path.equals("/monthly-income");
            backend.route("POST", path, req -> {
                JsonObject b = req.json();
                String category = null;
                for (String[] c : INCOME_CATEGORIES) {
                    if (c[0].equals(str(b, "budgetCategoryId"))) {
                        category = c[1];
                    }
                }
                if (category == null) {
                    return HomeArea.error("400", "Unknown income category.");
                }
                if (dated ? str(b, "date").isEmpty() : str(b, "month").isEmpty()) {
                    return HomeArea.error("400", dated ? "The date is required." : "The month is required.");
                }
                synchronized (ExpenseBeaconVoiceArea.class) {
                    JsonObject income = new JsonObject();
                    income.addProperty("id", String.valueOf(incomes.size() + 1));
                    income.addProperty("budgetCategory", category);
                    income.addProperty("description", str(b, "incomeDescription"));
                    income.addProperty("amount", str(b, "amount"));
                    income.addProperty(dated ? "date" : "month", str(b, dated ? "date" : "month"));
                    incomes.add(income);
                    return HomeArea.ok(income);
                }
            });
        }
        // What a payment reference stands for; here the references of the merchants' beacons.
        backend.route("GET", "/payments/info", req -> {
            String ref = req.query.getOrDefault("ref", "");
            if (!ref.matches("(?i)[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}-\\d+-\\d+")) {
                return PaymentsArea.paymentInfo(req); // not a beacon reference: a scanned code
            }
            for (String[] b : BEACONS) {
                if (b[0].equalsIgnoreCase(ref)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("instrumentReference", b[3]);
                    info.addProperty("promptReferenceAccountNo", "");
                    info.addProperty("name", b[1]);
                    info.addProperty("logoImagePath", "");
                    info.addProperty("upid", b[2]);
                    info.addProperty("amount", b[4]);
                    return HomeArea.ok(info);
                }
            }
            return HomeArea.error("404", "No payment found for this reference.");
        });
        backend.route("GET", "/budget-category", req -> {
            JsonArray list = new JsonArray();
            for (String[] c : "INCOME".equalsIgnoreCase(req.query.get("type")) ? INCOME_CATEGORIES : CATEGORIES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c[0]);
                o.addProperty("description", c[1]);
                o.addProperty("iconImage", "");
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("POST", "/customer-expense", req -> {
            synchronized (ExpenseBeaconVoiceArea.class) {
                JsonObject e = new JsonObject();
                e.addProperty("id", String.valueOf(expenses.size() + 1));
                String problem = fill(e, req.json());
                if (problem != null) {
                    return HomeArea.error("400", problem);
                }
                expenses.add(e);
                return HomeArea.ok(e);
            }
        });
        backend.route("PUT", "/customer-expense/*", req -> {
            synchronized (ExpenseBeaconVoiceArea.class) {
                for (JsonObject e : expenses) {
                    if (str(e, "id").equals(req.wildcards.get(0))) {
                        JsonObject b = req.json();
                        if (str(b, "date").isEmpty()) {
                            b.addProperty("date", str(e, "transactionDate"));
                        }
                        if (str(b, "expenseDescription").isEmpty()) {
                            b.addProperty("expenseDescription", str(e, "description"));
                        }
                        String problem = fill(e, b);
                        return problem == null ? HomeArea.ok(e) : HomeArea.error("400", problem);
                    }
                }
                return HomeArea.error("404", "No such expense.");
            }
        });
        // The expenses dated within [monthStartDate, monthEndDate] (ISO dates compare as text).
        backend.route("GET", "/cash-expense", req -> {
            String from = day(req.query.getOrDefault("monthStartDate", ""));
            String to = day(req.query.getOrDefault("monthEndDate", "\uffff"));
            JsonArray list = new JsonArray();
            synchronized (ExpenseBeaconVoiceArea.class) {
                for (JsonObject e : expenses) {
                    String date = day(str(e, "transactionDate"));
                    if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                        list.add(e);
                    }
                }
            }
            return HomeArea.ok(list);
        });
    }

    /** Copies an expense request into the stored form; returns what is wrong with it, or null. */
    private static String fill(JsonObject e, JsonObject request) {
        String category = null;
        for (String[] c : CATEGORIES) {
            if (c[0].equals(str(request, "budgetCategoryId"))) {
                category = c[1];
            }
        }
        if (category == null) {
            return "Unknown budget category.";
        }
        try {
            if (Double.parseDouble(str(request, "amount").replace(",", "")) <= 0) {
                return "The amount must be more than zero.";
            }
        } catch (NumberFormatException ex) {
            return "The amount is not a number.";
        }
        e.addProperty("budgetCategory", category);
        e.addProperty("description", str(request, "expenseDescription"));
        e.addProperty("transactionAmount", str(request, "amount"));
        e.addProperty("paymentMethod", str(request, "paymentMethod"));
        e.addProperty("transactionDate", str(request, "date"));
        e.addProperty("budgetCategoryIcon", "");
        return null;
    }

    /** The yyyy-MM-dd part of a date or timestamp. */
    private static String day(String date) {
        return date.substring(0, Math.min(10, date.length()));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
