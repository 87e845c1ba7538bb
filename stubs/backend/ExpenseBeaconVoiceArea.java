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

    /** Records a month's usual income (as the add income screen does). */
    public static synchronized void addIncome(String categoryId, String description, String amount, String month) {
        JsonObject income = new JsonObject();
        income.addProperty("id", String.valueOf(incomes.size() + 1));
        for (String[] c : INCOME_CATEGORIES) {
            if (c[0].equals(categoryId)) {
                income.addProperty("budgetCategory", c[1]);
            }
        }
        income.addProperty("description", description);
        income.addProperty("amount", amount);
        income.addProperty("month", month);
        incomes.add(income);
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
            budgets.clear();
            bills.clear();
            java.time.LocalDate month = java.time.LocalDate.now().withDayOfMonth(1);
            bill("TX9001", "3", "Ceylon Electricity Board", "4500.00", month.plusDays(2));
            bill("TX9002", "3", "Water Board", "1200.00", month.plusDays(7));
            bill("TX9003", "3", "Ceylon Electricity Board", "3900.00", month.minusMonths(1).plusDays(2));
        }
        backend.route("GET", "/categories", req -> categories(req.query.get("type")));
        backend.route("GET", "/excluded-expenses", ExpenseBeaconVoiceArea::excludedExpenses);
        backend.route("POST", "/excluded-expenses", ExpenseBeaconVoiceArea::excludeExpenses);
        backend.route("GET", "/expense-summary", ExpenseBeaconVoiceArea::expenseSummary);
        backend.route("GET", "/income-summary", ExpenseBeaconVoiceArea::incomeSummary);
        backend.route("GET", "/savings-summary", ExpenseBeaconVoiceArea::savingsSummary);
        backend.route("GET", "/monthly-incomes", ExpenseBeaconVoiceArea::monthlyIncomes);
        backend.route("POST", "/save-budget", ExpenseBeaconVoiceArea::saveBudget);
        backend.route("POST", "/update-budget", ExpenseBeaconVoiceArea::saveBudget);
        backend.route("GET", "/monthly-budget", ExpenseBeaconVoiceArea::budget);
        backend.route("GET", "/update-budget", ExpenseBeaconVoiceArea::budget);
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
                    info.addProperty("logoImagePath", SharedArea.image("beacons/" + b[2] + ".png"));
                    info.addProperty("upid", b[2]);
                    info.addProperty("amount", b[4]);
                    return HomeArea.ok(info);
                }
            }
            return HomeArea.error("404", "No payment found for this reference.");
        });
        backend.route("GET", "/budget-category", req -> categories(req.query.get("type")));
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
        e.addProperty("budgetCategoryIcon", icon(category));
        return null;
    }

    /** The yyyy-MM-dd part of a date or timestamp. */
    private static String day(String date) {
        return date.substring(0, Math.min(10, date.length()));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The address of a budget or income category's icon, by its name (the same wherever the category is shown). */
    private static String icon(String category) {
        return SharedArea.image("budget/" + category.toLowerCase().replaceAll("\\W+", "-") + ".png");
    }

    private static StubBackend.Reply categories(String type) {
        JsonArray list = new JsonArray();
        for (String[] c : "INCOME".equalsIgnoreCase(type) ? INCOME_CATEGORIES : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c[0]);
            o.addProperty("description", c[1]);
            o.addProperty("iconImage", icon(c[1]));
            list.add(o);
        }
        return HomeArea.ok(list);
    }

    // Bills the customer paid through the app (they count as expenses unless excluded), budgets.

    /** Bill payments: transactionId, budgetCategoryId, utilityMerchantName, amount, transactionDate, excluded. */
    private static final List<JsonObject> bills = new ArrayList<>();
    /** Budgets by month (yyyy-MM): totalBudget, hasDistributions, budgetDistributions. */
    private static final java.util.Map<String, JsonObject> budgets = new java.util.LinkedHashMap<>();

    private static void bill(String id, String category, String merchant, String amount, java.time.LocalDate date) {
        JsonObject b = new JsonObject();
        b.addProperty("transactionId", id);
        b.addProperty("budgetCategoryId", category);
        b.addProperty("utilityMerchantName", merchant);
        b.addProperty("utilityMerchantLogo", SmeBillsArea.utilityLogo(merchant));
        b.addProperty("amount", amount);
        b.addProperty("transactionDate", date + "T09:30:00+0530");
        b.addProperty("excluded", "N");
        bills.add(b);
    }

    /** The bills the backend holds (excluded or not). */
    public static synchronized List<JsonObject> bills() {
        return new ArrayList<>(bills);
    }

    /** A budget saved for the month (yyyy-MM), or null. */
    public static synchronized JsonObject budget(String month) {
        return budgets.get(month);
    }

    private static boolean within(String date, StubBackend.Request req) {
        String d = day(date);
        return d.compareTo(day(req.query.getOrDefault("monthStartDate", ""))) >= 0
                && d.compareTo(day(req.query.getOrDefault("monthEndDate", "\uffff"))) <= 0;
    }

    private static java.math.BigDecimal amount(String value) {
        return value.isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(value.replace(",", ""));
    }

    private static synchronized StubBackend.Reply excludedExpenses(StubBackend.Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject b : bills) {
            if (str(b, "budgetCategoryId").equals(req.query.get("budgetCategoryId")) && within(str(b, "transactionDate"), req)) {
                list.add(b);
            }
        }
        return HomeArea.ok(list);
    }

    private static synchronized StubBackend.Reply excludeExpenses(StubBackend.Request req) {
        JsonArray changes = req.json().has("expenseExcludes") ? req.json().getAsJsonArray("expenseExcludes") : new JsonArray();
        java.util.Map<JsonObject, String> found = new java.util.LinkedHashMap<>();
        for (com.google.gson.JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            JsonObject bill = null;
            for (JsonObject b : bills) {
                if (str(b, "transactionId").equals(str(change, "transactionId"))) {
                    bill = b;
                }
            }
            if (bill == null) {
                return HomeArea.error("404", "No such transaction " + str(change, "transactionId") + ".");
            }
            found.put(bill, "Y".equalsIgnoreCase(str(change, "exclude")) ? "Y" : "N");
        }
        found.forEach((b, excluded) -> b.addProperty("excluded", excluded));
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Saved.");
        return HomeArea.ok(payload);
    }

    /** Spent in a category within the request's dates: cash expenses and bills not excluded. */
    private static java.math.BigDecimal spent(String categoryId, String categoryName, StubBackend.Request req) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (JsonObject e : expenses) {
            if (str(e, "budgetCategory").equals(categoryName) && within(str(e, "transactionDate"), req)) {
                sum = sum.add(amount(str(e, "transactionAmount")));
            }
        }
        for (JsonObject b : bills) {
            if (str(b, "budgetCategoryId").equals(categoryId) && !"Y".equals(str(b, "excluded")) && within(str(b, "transactionDate"), req)) {
                sum = sum.add(amount(str(b, "amount")));
            }
        }
        return sum;
    }

    private static synchronized StubBackend.Reply expenseSummary(StubBackend.Request req) {
        JsonObject budget = budgets.get(req.query.getOrDefault("month", ""));
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (String[] c : CATEGORIES) {
            java.math.BigDecimal spent = spent(c[0], c[1], req);
            java.math.BigDecimal budgeted = java.math.BigDecimal.ZERO;
            if (budget != null) {
                for (com.google.gson.JsonElement d : budget.getAsJsonArray("budgetDistributions")) {
                    if (str(d.getAsJsonObject(), "id").equals(c[0])) {
                        budgeted = amount(str(d.getAsJsonObject(), "amount"));
                    }
                }
            }
            total = total.add(spent);
            if (spent.signum() == 0 && budgeted.signum() == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", c[0]);
            o.addProperty("description", c[1]);
            o.addProperty("iconImage", icon(c[1]));
            o.addProperty("spentAmount", spent.setScale(2).toPlainString());
            o.addProperty("budgetedAmount", budgeted.setScale(2).toPlainString());
            o.addProperty("remainAmount", budgeted.subtract(spent).setScale(2).toPlainString());
            o.addProperty("excludable", c[0].equals("3") ? "Y" : "N");
            list.add(o);
        }
        JsonObject summary = new JsonObject();
        summary.add("categories", list);
        summary.addProperty("totalSpent", total.setScale(2).toPlainString());
        summary.addProperty("totalPendingSchedulePayments", "0.00");
        summary.addProperty("hasBudget", budget == null ? "N" : "Y");
        java.math.BigDecimal budgetTotal = budget == null ? java.math.BigDecimal.ZERO : amount(str(budget, "totalBudget"));
        summary.addProperty("totalBudget", budgetTotal.setScale(2).toPlainString());
        summary.addProperty("totalAvailableToSpent", budgetTotal.subtract(total).setScale(2).toPlainString());
        return HomeArea.ok(summary);
    }

    /** The month's usual incomes and the dated incomes within the request's dates. */
    private static List<JsonObject> incomesOf(String month, StubBackend.Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject i : incomes) {
            if (month.equals(str(i, "month")) || (i.has("date") && within(str(i, "date"), req))) {
                found.add(i);
            }
        }
        return found;
    }

    private static java.math.BigDecimal income(String month, StubBackend.Request req) {
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        for (JsonObject i : incomesOf(month, req)) {
            sum = sum.add(amount(str(i, "amount")));
        }
        return sum;
    }

    private static synchronized StubBackend.Reply incomeSummary(StubBackend.Request req) {
        String month = req.query.getOrDefault("month", "");
        JsonArray list = new JsonArray();
        for (JsonObject i : incomesOf(month, req)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(i, "id"));
            o.addProperty("type", i.has("month") ? "default" : "monthly");
            o.addProperty("budgetCategory", str(i, "budgetCategory"));
            o.addProperty("description", str(i, "description"));
            o.addProperty("amount", str(i, "amount"));
            o.addProperty("transactionDate", i.has("date") ? str(i, "date") : month + "-01T00:00:00+0530");
            o.addProperty("budgetCategoryIcon", icon(str(i, "budgetCategory")));
            list.add(o);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("totalIncomeReceived", income(month, req).setScale(2).toPlainString());
        summary.add("income", list);
        return HomeArea.ok(summary);
    }

    private static synchronized StubBackend.Reply monthlyIncomes(StubBackend.Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject i : incomes) {
            if (str(i, "month").equals(req.query.getOrDefault("month", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(i, "id"));
                o.addProperty("type", "default");
                o.addProperty("budgetCategory", str(i, "budgetCategory"));
                o.addProperty("amount", str(i, "amount"));
                o.addProperty("budgetCategoryIcon", icon(str(i, "budgetCategory")));
                list.add(o);
            }
        }
        return HomeArea.ok(list);
    }

    /** Income minus expenses of one month (yyyy-MM). */
    private static java.math.BigDecimal[] monthTotals(java.time.YearMonth month) {
        java.util.Map<String, String> q = new java.util.HashMap<>();
        q.put("monthStartDate", month.atDay(1).toString());
        q.put("monthEndDate", month.atEndOfMonth().toString());
        StubBackend.Request r = new StubBackend.Request("GET", "/", q, new java.util.HashMap<>(), "");
        java.math.BigDecimal spent = java.math.BigDecimal.ZERO;
        for (String[] c : CATEGORIES) {
            spent = spent.add(spent(c[0], c[1], r));
        }
        java.math.BigDecimal in = income(month.toString(), r);
        return new java.math.BigDecimal[] {in, spent, in.subtract(spent)};
    }

    private static synchronized StubBackend.Reply savingsSummary(StubBackend.Request req) {
        java.time.YearMonth month = java.time.YearMonth.parse(req.query.get("month"));
        java.math.BigDecimal[] totals = monthTotals(month);
        JsonObject summary = new JsonObject();
        summary.addProperty("totalIncome", totals[0].setScale(2).toPlainString());
        summary.addProperty("totalExpenses", totals[1].setScale(2).toPlainString());
        summary.addProperty("totalSavings", totals[2].setScale(2).toPlainString());
        JsonArray history = new JsonArray();
        for (int back = 2; back >= 0; back--) {
            java.time.YearMonth m = month.minusMonths(back);
            JsonObject h = new JsonObject();
            h.addProperty("month", m.format(java.time.format.DateTimeFormatter.ofPattern("MMM", java.util.Locale.ENGLISH)));
            h.addProperty("totalSavings", monthTotals(m)[2].setScale(2).toPlainString());
            history.add(h);
        }
        summary.add("history", history);
        return HomeArea.ok(summary);
    }

    private static synchronized StubBackend.Reply saveBudget(StubBackend.Request req) {
        JsonObject b = req.json();
        String month = str(b, "month");
        java.math.BigDecimal total;
        try {
            total = amount(str(b, "totalBudget"));
        } catch (NumberFormatException e) {
            return HomeArea.error("400", "The budget is not a number.");
        }
        if (!month.matches("\\d{4}-\\d{2}") || total.signum() <= 0) {
            return HomeArea.error("400", "A month and a budget above zero are required.");
        }
        JsonArray distributions = new JsonArray();
        java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
        if (b.has("budgetDistributions")) {
            for (com.google.gson.JsonElement e : b.getAsJsonArray("budgetDistributions")) {
                JsonObject d = e.getAsJsonObject();
                String id = d.has("budgetCategoryId") ? str(d, "budgetCategoryId") : str(d, "id");
                String description = null;
                for (String[] c : CATEGORIES) {
                    description = c[0].equals(id) ? c[1] : description;
                }
                if (description == null) {
                    return HomeArea.error("400", "Unknown budget category.");
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("description", description);
                o.addProperty("iconImage", icon(description));
                o.addProperty("amount", str(d, "amount"));
                sum = sum.add(amount(str(d, "amount")));
                distributions.add(o);
            }
        }
        if (sum.compareTo(total) > 0) {
            return HomeArea.error("422", "The categories' budgets exceed the total budget.");
        }
        JsonObject budget = new JsonObject();
        budget.addProperty("totalBudget", total.setScale(2).toPlainString());
        budget.addProperty("hasDistributions", distributions.size() > 0 ? "Y" : "N");
        budget.add("budgetDistributions", distributions);
        budgets.put(month, budget);
        JsonObject payload = new JsonObject();
        payload.addProperty("message", "Budget saved.");
        return HomeArea.ok(payload);
    }

    private static synchronized StubBackend.Reply budget(StubBackend.Request req) {
        JsonObject budget = budgets.get(req.query.getOrDefault("month", ""));
        if (budget == null) {
            JsonObject none = new JsonObject();
            none.addProperty("totalBudget", "0.00");
            none.addProperty("hasDistributions", "N");
            JsonArray list = new JsonArray();
            for (String[] c : CATEGORIES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c[0]);
                o.addProperty("description", c[1]);
                o.addProperty("iconImage", icon(c[1]));
                o.addProperty("amount", "0.00");
                list.add(o);
            }
            none.add("budgetDistributions", list);
            return HomeArea.ok(none);
        }
        return HomeArea.ok(budget);
    }
}
