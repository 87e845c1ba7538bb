/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Bank accounts and cards: accounts a customer links (verified by a code the bank "sends by SMS"),
 * their nicknames, defaults, balances and statements; linked cards; speed drafts; the customer's
 * wallet accounts and the payment sources built from all of these.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.FavouritesArea.error;
import static backend.FavouritesArea.message;
import static backend.FavouritesArea.ok;
import static backend.FavouritesArea.str;

public final class BankArea {

    private BankArea() {
    }

    /** An account the customer linked and verified earlier (a test's starting state); its upid. */
    public static synchronized String linkVerified(int customer, int bankId, String accountNo, String nickname) {
        String upid = newAccount(String.valueOf(customer), bankId, accountNo, nickname, "Y");
        accountVerified(upid); // the customer's default when they have none, as a code given makes it
        return upid;
    }

    /**
     * An account linked to the customer's payment sources (both the v2 and the older link screens
     * add here), holding the stand-in bank's opening balance; verified "N" until its code is given. Its upid.
     */
    static synchronized String newAccount(String customer, int bankId, String accountNo, String nickname, String verified) {
        String upid = "BA" + (nextId++);
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        a.addProperty("upid", upid);
        a.addProperty("customer", customer);
        a.addProperty("accountNo", accountNo);
        a.addProperty("nickname", nickname);
        a.addProperty("bank", BANKS.get(bankId));
        a.addProperty("bankShortName", "BANK" + bankId);
        a.addProperty("logo", bankLogo(bankId));
        a.addProperty("balance", "0.00");
        a.addProperty("status", "Y".equals(verified) ? "A" : "P"); // pending until its code is given
        a.addProperty("isVerified", verified);
        a.addProperty("isDefault", "N");
        a.addProperty("isDbaAccount", "N");
        accounts.put(upid, a);
        post(upid, OPENING_BALANCE, "Opening balance");
        return upid;
    }

    /** The account's code was given: it is verified, and the customer's default when they have none. */
    static synchronized void accountVerified(String upid) {
        JsonObject a = accounts.get(upid);
        codes.remove(upid);
        a.addProperty("isVerified", "Y");
        a.addProperty("status", "A");
        if (defaultAccount(str(a, "customer")) == null) {
            a.addProperty("isDefault", "Y");
        }
    }

    /** A card linked to the customer's payment sources; verified "N" until its 3-D Secure check passes. Its upid. */
    static synchronized String newCard(String customer, String digits, String nickname, String verified) {
        String upid = "CD" + (nextId++);
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("upid", upid);
        c.addProperty("customer", customer);
        c.addProperty("cardNo", "************" + digits.substring(digits.length() - 4)); // ungrouped: the screens group it
        c.addProperty("cardType", digits.startsWith("4") ? "VISA" : digits.matches("3[47]\\d{13}") ? "AMEX" : "MASTER");
        c.addProperty("nickname", nickname);
        c.addProperty("logo", cardLogo(c.get("cardType").getAsString()));
        c.addProperty("status", "A");
        c.addProperty("isVerified", verified);
        c.addProperty("isDefault", "N");
        c.addProperty("accountNo", c.get("cardNo").getAsString()); // the number a payment from it is named by
        c.addProperty("availableAmount", "100000.00"); // what the card may still pay, lowered by each payment
        cards.put(upid, c);
        return upid;
    }

    /** The address of a bank's logo (the same wherever the bank is shown). */
    static String bankLogo(int bankId) {
        return SharedArea.image("banks/" + bankId + ".png");
    }

    /** The address of a card scheme's logo (a card's row and the scheme list show the same). */
    private static String cardLogo(String scheme) {
        return SharedArea.image("cards/" + scheme.toLowerCase() + ".png");
    }

    /** The card passed its 3-D Secure check; false when there is no such card. */
    static synchronized boolean cardVerified(String upid) {
        JsonObject c = cards.get(upid);
        if (c != null) {
            c.addProperty("isVerified", "Y");
        }
        return c != null;
    }

    /** The customer's one list of payment sources: accounts, speed drafts, cards and Oyes accounts. */
    static synchronized JsonObject paymentSources(String customer) {
        JsonObject sources = new JsonObject();
        sources.add("bankAccounts", owned(accounts, customer));
        sources.add("speedDrafts", owned(speedDrafts, customer));
        sources.add("cards", owned(cards, customer));
        sources.add("oyesAccounts", owned(oyesAccounts, customer));
        return sources;
    }

    /** The customer's accounts still waiting for their SMS code. */
    public static synchronized List<JsonObject> pendingAccountsOf(int customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : accounts.values()) {
            if (String.valueOf(customer).equals(str(a, "customer")) && "N".equals(str(a, "isVerified"))) {
                list.add(a.deepCopy());
            }
        }
        return list;
    }

    /** A linked account (or a speed draft, card or Oyes account that pays) as the backend holds it now, or null. */
    public static synchronized JsonObject account(String upid) {
        JsonObject a = payer(upid);
        return a == null ? null : a.deepCopy();
    }

    /** A linked card or speed draft as the backend holds it now, by upid, or null. */
    public static synchronized JsonObject cardOrDraft(String upid) {
        JsonObject c = cards.containsKey(upid) ? cards.get(upid) : speedDrafts.get(upid);
        return c == null ? null : c.deepCopy();
    }

    /** Copies of the map's entries that belong to the customer. */
    private static List<JsonObject> ofCustomer(Map<String, JsonObject> map, int customer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : map.values()) {
            if (String.valueOf(customer).equals(str(o, "customer"))) {
                list.add(o.deepCopy());
            }
        }
        return list;
    }

    /** The customer's linked cards and speed drafts now. */
    public static synchronized List<JsonObject> cardsOf(int customer) {
        return ofCustomer(cards, customer);
    }

    public static synchronized List<JsonObject> speedDraftsOf(int customer) {
        return ofCustomer(speedDrafts, customer);
    }

    /** The most cards one customer may link. */
    static final int MAX_CARDS = 5;
    /** What a newly linked account holds at the stand-in bank. */
    static final double OPENING_BALANCE = 10000;
    /** How long a verification code stays valid, in milliseconds. */
    static final long VERIFICATION_WINDOW = 5 * 60 * 1000;

    /** The banks accounts can be linked from, by id. */
    private static final Map<Integer, String> BANKS = new LinkedHashMap<>();
    /** The account number pattern of each bank (the v2 add-account screen checks it). */
    private static final Map<Integer, String> ACCOUNT_PATTERNS = new LinkedHashMap<>();
    /** The accounts the banks hold by the holder's NIC: {bankId, accountNo, smsAvailability, isIbu, isDigital}. */
    private static final Map<String, List<String[]>> HELD = new LinkedHashMap<>();

    static {
        BANKS.put(1, "First Commercial Bank");
        BANKS.put(2, "National Savings Bank");
        BANKS.put(7, "Peoples Bank");
        ACCOUNT_PATTERNS.put(1, "[0-9]{10,12}");
        ACCOUNT_PATTERNS.put(2, "[0-9]{8,14}");
        ACCOUNT_PATTERNS.put(7, "[0-9]{12}");
        // The demo customer's (NIC 199012345678) own accounts at the banks.
        HELD.put("199012345678", List.of(new String[] {"1", "8001234567", "Y", "N", "N"}, new String[] {"7", "700055667788", "Y", "N", "N"}));
    }

    /** The bank's name, or null when there is no such bank (V2BankEkycArea links accounts of these banks too). */
    static String bankName(int bankId) {
        return BANKS.get(bankId);
    }

    /** The bank's account number pattern, or null when there is no such bank. */
    static String accountPattern(int bankId) {
        return ACCOUNT_PATTERNS.get(bankId);
    }

    /** Linked bank accounts by upid, each with its "customer". */
    private static final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** Statement lines by account upid, oldest first. */
    private static final Map<String, List<JsonObject>> transactions = new LinkedHashMap<>();
    /** Linked cards and speed drafts by upid, each with its "customer". */
    private static final Map<String, JsonObject> cards = new LinkedHashMap<>();
    private static final Map<String, JsonObject> speedDrafts = new LinkedHashMap<>();
    /** The code last sent for each pending account or speed draft upid. */
    private static final Map<String, String> codes = new LinkedHashMap<>();
    private static final java.util.Random random = new java.util.Random();
    private static int nextId;
    /** Speed draft statement lines by draft upid (postedDate dd-MM-yyyy). */
    private static final Map<String, List<JsonObject>> draftLines = new LinkedHashMap<>();
    /** Oyes accounts by upid, each with its "customer". */
    private static final Map<String, JsonObject> oyesAccounts = new LinkedHashMap<>();
    /** Oyes accounts waiting for their SMS code, by "company:empId". */
    private static final Map<String, JsonObject> oyesPending = new LinkedHashMap<>();
    /** The Oyes employers by id: code and name. */
    private static final Map<Integer, String[]> COMPANIES = new LinkedHashMap<>();
    /** The employers' payroll records by "company:empId": id, pin, phone, resetPin. */
    private static final Map<String, JsonObject> EMPLOYEES = new LinkedHashMap<>();

    static {
        COMPANIES.put(11, new String[] {"CTE", "Ceylon Tea Estates"});
        COMPANIES.put(12, new String[] {"LTX", "Lanka Textiles"});
    }

    private static void employee(int id, String company, String empId, String pin, String phone, boolean resetPin) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("pin", pin);
        e.addProperty("phone", phone);
        e.addProperty("resetPin", resetPin ? "Y" : "N");
        e.addProperty("balance", "45000.00"); // the salary the payroll holds, an Oyes account's balance once linked
        EMPLOYEES.put(company + ":" + empId, e);
    }

    /** A line on a speed draft's statement, posted today (the finance company's own system writes them). */
    public static synchronized void draftLine(String upid, String amount, String crDr, String description) {
        JsonObject line = new JsonObject();
        line.addProperty("postedDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        line.addProperty("txnDesc", description);
        line.addProperty("txnAmt", amount);
        line.addProperty("txnCrdr", crDr);
        draftLines.computeIfAbsent(upid, k -> new ArrayList<>()).add(line);
    }

    /** The customer's Oyes accounts now. */
    public static synchronized List<JsonObject> oyesAccountsOf(int customer) {
        return ofCustomer(oyesAccounts, customer);
    }

    /** An Oyes account the customer opened earlier against a linked account (a test's starting state); its upid. */
    public static synchronized String oyesAccountFor(int customer, String company, String empId, String nominated) {
        String upid = "OY" + (nextId++);
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId++);
        a.addProperty("upid", upid);
        a.addProperty("customer", String.valueOf(customer));
        a.addProperty("nickname", "Oyes " + empId);
        a.addProperty("empId", empId);
        a.addProperty("comapanyName", company);
        a.addProperty("accountNo", empId);
        a.addProperty("balance", str(EMPLOYEES.get(company + ":" + empId), "balance"));
        a.addProperty("nominatingBankAccUpId", nominated);
        a.addProperty("bankShortName", "OYES");
        a.addProperty("status", "A");
        a.addProperty("isVerified", "Y");
        a.addProperty("isDefault", "N");
        a.addProperty("isDbaAccount", "N"); // an Oyes account is no digital account, as a bank account is not
        oyesAccounts.put(upid, a);
        return upid;
    }

    /** The code the payroll system "sent by SMS" for an Oyes account being added, or null. */
    public static synchronized String oyesCode(String company, String empId) {
        JsonObject p = oyesPending.get(company + ":" + empId);
        return p == null ? null : str(p, "code");
    }

    /** The PIN the payroll system holds for an employee. */
    public static synchronized String oyesPin(String company, String empId) {
        return str(EMPLOYEES.get(company + ":" + empId), "pin");
    }

    /** The verification code the stand-in bank "sent by SMS" for this upid, or null. */
    public static synchronized String sentCode(String upid) {
        return codes.get(upid);
    }

    /** What a payer can pay now (an account's or Oyes account's balance, a speed draft's or card's available amount), or null. */
    static synchronized String balance(String upid) {
        JsonObject a = payer(upid);
        return a == null ? null : str(a, funds(a));
    }

    /** A linked account, or a verified speed draft, card or Oyes account (as the payment sources list them), by upid; null when none. */
    private static JsonObject payer(String upid) {
        for (Map<String, JsonObject> sources : List.of(speedDrafts, cards, oyesAccounts)) {
            if (sources.containsKey(upid) && "Y".equals(str(sources.get(upid), "isVerified"))) {
                return sources.get(upid);
            }
        }
        return accounts.get(upid);
    }

    /** The field holding what the payer can pay. */
    private static String funds(JsonObject payer) {
        return payer.has("availableAmount") ? "availableAmount" : "balance";
    }

    /** The upid of the account with this number at this bank linked here (by any customer), or null. */
    static synchronized String accountAt(int bankId, String accountNo) {
        for (JsonObject a : accounts.values()) {
            if (accountNo.equals(str(a, "accountNo")) && String.valueOf(BANKS.get(bankId)).equals(str(a, "bank"))) {
                return str(a, "upid");
            }
        }
        return null;
    }

    /** Whether the customer linked and verified the account with this number at this bank. */
    private static synchronized boolean linked(String customer, int bankId, String accountNo) {
        for (JsonObject a : accounts.values()) {
            if (customer.equals(str(a, "customer")) && accountNo.equals(str(a, "accountNo"))
                    && String.valueOf(BANKS.get(bankId)).equals(str(a, "bank")) && "Y".equals(str(a, "isVerified"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the customer linked the account (or the speed draft, card or Oyes account that pays) with this upid. */
    static synchronized boolean owns(String customer, String upid) {
        JsonObject a = payer(upid);
        return a != null && customer.equals(str(a, "customer"));
    }

    /**
     * Moves money on a payer (positive credits it) and writes the statement line; a speed draft's
     * outstanding amounts rise by what it pays, and the line goes on the draft's statement.
     */
    public static synchronized boolean post(String upid, double amount, String description) {
        JsonObject a = payer(upid);
        if (a == null || Double.parseDouble(str(a, funds(a))) + amount < 0) {
            return false;
        }
        a.addProperty(funds(a), String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(str(a, funds(a))) + amount));
        if (speedDrafts.containsKey(upid)) {
            for (String owed : new String[] {"capitalOutstanding", "totalOutstanding"}) {
                a.addProperty(owed, String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(str(a, owed)) - amount));
            }
            draftLine(upid, String.format(java.util.Locale.ROOT, "%.2f", Math.abs(amount)), amount >= 0 ? "CR" : "DR", description);
            return true;
        }
        JsonObject line = new JsonObject();
        line.addProperty("txnDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.S")));
        line.addProperty("txnDesc", description);
        line.addProperty("txnAmt", String.format(java.util.Locale.ROOT, "%.2f", Math.abs(amount)));
        line.addProperty("crDr", amount >= 0 ? "CR" : "DR");
        transactions.computeIfAbsent(upid, k -> new ArrayList<>()).add(line);
        return true;
    }

    /** The lines of the customer's account (upId) from fromDate to toDate, or null when the account is not theirs. */
    private static synchronized List<JsonObject> statementLines(StubBackend.Request req) {
        JsonObject a = accounts.get(req.query.get("upId"));
        if (a == null || !req.wildcards.get(0).equals(str(a, "customer"))) {
            return null;
        }
        LocalDate from = LocalDate.parse(req.query.get("fromDate"));
        LocalDate to = LocalDate.parse(req.query.get("toDate"));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject t : transactions.getOrDefault(req.query.get("upId"), new ArrayList<>())) {
            LocalDate day = LocalDate.parse(str(t, "txnDate").substring(0, 10));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                lines.add(t);
            }
        }
        return lines;
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        accounts.clear();
        transactions.clear();
        cards.clear();
        speedDrafts.clear();
        codes.clear();
        draftLines.clear();
        oyesAccounts.clear();
        oyesPending.clear();
        EMPLOYEES.clear();
        employee(1, "CTE", "E100", "4321", "0771234567", false);
        employee(2, "CTE", "E200", "1111", "0719876543", true);
        nextId = 1;
        linkVerified(2002, 1, "7700220022", "Savings"); // kamal's (HomeArea's), where payments to him go

        backend.route("GET", "/v3/customer/banks", req -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, String> b : BANKS.entrySet()) {
                JsonObject bank = new JsonObject();
                bank.addProperty("id", b.getKey());
                bank.addProperty("name", b.getValue());
                bank.addProperty("accountRegexPattern", ACCOUNT_PATTERNS.get(b.getKey()));
                bank.addProperty("logoImagePath", bankLogo(b.getKey()));
                list.add(bank);
            }
            return ok(list);
        });
        backend.route("POST", "/v3/customer/*/bankAccounts", req -> {
            JsonObject body = req.json();
            String accountNo = str(body, "accountNo");
            if (accountNo == null || accountNo.trim().isEmpty()) {
                return error("400", "Enter the account number");
            }
            if (!body.has("bankId") || !BANKS.containsKey(body.get("bankId").getAsInt())) {
                return error("404", "Accounts of this bank can't be linked");
            }
            String upid = newAccount(req.wildcards.get(0), body.get("bankId").getAsInt(), accountNo, str(body, "nickname"), "N");
            codes.put(upid, String.format("%04d", random.nextInt(10000)));
            JsonObject answer = new JsonObject();
            answer.addProperty("upid", upid);
            return ok(answer);
        });
        backend.route("GET", "/v3/customer/*/bankAccounts/verificationExpiry", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("expiaryTime", VERIFICATION_WINDOW);
            return ok(answer);
        });
        backend.route("POST", "/v3/customer/*/bankAccounts/verify", req -> {
            JsonObject body = req.json();
            String upid = str(body, "upid");
            JsonObject a = accounts.get(upid);
            if (a == null || !req.wildcards.get(0).equals(str(a, "customer"))) {
                return error("404", "No such account");
            }
            if (!String.valueOf(codes.get(upid)).equals(str(body, "otp"))) {
                return error("401", "The code is not correct");
            }
            accountVerified(upid);
            return ok(message("Account verified"));
        });
        // The banks' accounts under the NIC (docNo) that the customer has not linked (and verified) yet.
        backend.route("POST", "/v3/customer/*/ekyc/bankAccountAvailability", req -> {
            JsonArray list = new JsonArray();
            for (String[] held : HELD.getOrDefault(str(req.json(), "docNo").toUpperCase(), List.of())) {
                int bankId = Integer.parseInt(held[0]);
                if (!linked(req.wildcards.get(0), bankId, held[1])) {
                    JsonObject a = new JsonObject();
                    a.addProperty("bankId", bankId);
                    a.addProperty("bankName", BANKS.get(bankId));
                    a.addProperty("accountNo", held[1]);
                    a.addProperty("hiddenAccountNo", "******" + held[1].substring(held[1].length() - 4));
                    a.addProperty("logoImagePath", bankLogo(bankId));
                    a.addProperty("smsAvailability", held[2]);
                    a.addProperty("isIbu", held[3]);
                    a.addProperty("isDigital", held[4]);
                    list.add(a);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("bankAccountAvailability", list.size() > 0 ? "Y" : "N");
            answer.add("bankAccounts", list);
            answer.addProperty("renreZoAvailability", "N");
            answer.add("speedDrafts", new JsonArray());
            return ok(answer);
        });
        backend.route("GET", "/v3/customer/*/mbanking/accounts", req -> ok(owned(accounts, req.wildcards.get(0))));
        // The full number of one of the customer's accounts (lists show it masked).
        backend.route("GET", "/v3/customer/*/bankAccounts/number/*", req -> {
            JsonObject a = accounts.get(req.wildcards.get(1));
            if (a == null || !req.wildcards.get(0).equals(str(a, "customer"))) {
                return error("404", "No such account");
            }
            JsonObject number = new JsonObject();
            number.addProperty("bankAccount", str(a, "accountNo"));
            return ok(number);
        });
        backend.route("PUT", "/v3/customer/bankAccounts/*", req -> rename(accounts, req));
        backend.route("PUT", "/v3/customer/ipayCard/*", req -> rename(cards, req));
        backend.route("PUT", "/v3/customer/renreZo/*", req -> rename(speedDrafts, req));
        backend.route("PUT", "/v3/customer/makeDefaultBankAccount", req -> makeDefault(accounts, str(req.json(), "upid")));
        backend.route("PUT", "/v3/customer/makeDefaultIpayCard", req -> makeDefault(cards, str(req.json(), "cardUpId")));

        backend.route("GET", "/v3/customer/*/mbanking/statement", req -> {
            List<JsonObject> lines = statementLines(req);
            if (lines == null) {
                return error("404", "No such account");
            }
            int page = Integer.parseInt(req.query.getOrDefault("page", "1"));
            int size = Integer.parseInt(req.query.getOrDefault("pageSize", "20"));
            JsonArray pageLines = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(lines.size(), page * size); i++) {
                pageLines.add(lines.get(i));
            }
            JsonObject statement = new JsonObject();
            statement.add("accounts", pageLines);
            return ok(statement);
        });
        // The same lines as a one-page PDF: date, description and amount of each.
        backend.route("GET", "/v3/customer/*/mbanking/statement/download", req -> {
            List<JsonObject> lines = statementLines(req);
            if (lines == null) {
                return error("404", "No such account");
            }
            StringBuilder text = new StringBuilder("Statement of account " + str(accounts.get(req.query.get("upId")), "accountNo")
                    + " from " + req.query.get("fromDate") + " to " + req.query.get("toDate"));
            for (JsonObject t : lines) {
                text.append('\n').append(str(t, "txnDate"), 0, 10).append("  ").append(str(t, "txnDesc"))
                        .append("  ").append("DR".equals(str(t, "crDr")) ? "-" : "").append(str(t, "txnAmt"));
            }
            return new StubBackend.Reply(200, DepositsLoansArea.pdf(text.toString())).header("Content-Type", "application/pdf");
        });

        backend.route("GET", "/v3/customer/*/cards/allowed", req -> {
            JsonArray list = new JsonArray();
            list.add(scheme("VISA", "^4[0-9]{15}$", "4-4", "16-16"));
            list.add(scheme("MASTER", "^5[1-5][0-9]{14}$", "51-55", "16-16"));
            JsonObject amex = scheme("AMEX", "^3[47][0-9]{13}$", "34-34", "15-15");
            amex.getAsJsonArray("binRange").add("37-37"); // Amex numbers start with 34 or 37
            list.add(amex);
            return ok(list);
        });
        // How many cards the customer has linked, of the most one may link.
        backend.route("GET", "/v3/customer/*/cards/limit", req -> {
            JsonObject limit = new JsonObject();
            limit.addProperty("noOfCardsAssociated", String.valueOf(owned(cards, req.wildcards.get(0)).size()));
            limit.addProperty("maximumNoOfCardsAllowed", String.valueOf(MAX_CARDS));
            return ok(limit);
        });
        backend.route("POST", "/v3/customer/*/cards", req -> {
            JsonObject body = req.json();
            String number = str(body, "creditCardNo");
            if (number == null || number.replaceAll("\\D", "").length() < 12) {
                return error("400", "Enter a valid card number");
            }
            String upid = newCard(req.wildcards.get(0), number.replaceAll("\\D", ""), str(body, "nickName"), "Y");
            JsonObject linked = new JsonObject();
            linked.addProperty("cardUpId", upid);
            JsonObject answer = new JsonObject();
            answer.addProperty("is3DSProcess", "N");
            answer.add("cardAsiData", linked);
            return ok(answer);
        });

        backend.route("GET", "/v3/customer/*/renreZo", req -> ok(owned(speedDrafts, req.wildcards.get(0))));
        StubBackend.Handler addSpeedDraft = req -> {
            JsonObject body = req.json();
            String contract = str(body, "contractNo");
            if (contract == null || contract.trim().isEmpty()) {
                return error("400", "Enter the contract number");
            }
            String upid = newSpeedDraft(req.wildcards.get(0), contract, str(body, "nickname"));
            JsonObject answer = new JsonObject();
            answer.addProperty("renreZoUpid", upid);
            return ok(answer);
        };
        backend.route("POST", "/v3/customer/*/renreZo/add", addSpeedDraft);
        backend.route("POST", "/v3/customer/*/renreZo", addSpeedDraft);
        backend.route("POST", "/v3/customer/*/renreZo/otp/verify", req -> {
            JsonObject body = req.json();
            String upid = str(body, "renreZoUpId");
            JsonObject d = speedDrafts.get(upid);
            if (d == null || !String.valueOf(codes.get(upid)).equals(str(body, "otp"))) {
                return error("401", "The code is not correct");
            }
            codes.remove(upid);
            d.addProperty("accStatus", "A");
            d.addProperty("status", "A");
            d.addProperty("isVerified", "Y");
            return ok(message("Speed draft linked"));
        });
        backend.route("POST", "/v3/customer/*/renreZo/otp/resend", req -> {
            String upid = str(req.json(), "renreZoUpId");
            if (!speedDrafts.containsKey(upid)) {
                return error("404", "No such speed draft");
            }
            codes.put(upid, String.format("%06d", random.nextInt(1000000)));
            return ok(message("A new code was sent"));
        });

        backend.route("POST", "/*/statement", req -> {
            JsonObject d = null;
            for (JsonObject item : speedDrafts.values()) {
                if (req.wildcards.get(0).equals(str(item, "id"))) {
                    d = item;
                }
            }
            if (d == null || !"SPEED_DRAFT".equals(req.query.get("code"))) {
                return error("404", "No such speed draft");
            }
            JsonObject body = req.json();
            DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
            LocalDate from = LocalDate.parse(str(body, "fromDate"), day);
            LocalDate to = LocalDate.parse(str(body, "toDate"), day);
            JsonArray lines = new JsonArray();
            for (JsonObject line : draftLines.getOrDefault(str(d, "upid"), new ArrayList<>())) {
                LocalDate posted = LocalDate.parse(str(line, "postedDate"), day);
                if (!posted.isBefore(from) && !posted.isAfter(to)) {
                    lines.add(line);
                }
            }
            JsonObject statement = new JsonObject();
            statement.add("transactionList", lines);
            return ok(statement);
        });

        // Oyes: salary accounts held at the employer's payroll system, opened against a linked bank account.
        backend.route("GET", "/v3/customer/oyes/countries", req -> {
            JsonObject answer = new JsonObject();
            JsonArray countries = new JsonArray();
            countries.add("LK");
            answer.add("countries", countries);
            return ok(answer);
        });
        backend.route("GET", "/v3/customer/oyes/companies", req -> {
            JsonArray list = new JsonArray();
            if ("LK".equalsIgnoreCase(req.query.get("country"))) {
                for (Map.Entry<Integer, String[]> c : COMPANIES.entrySet()) {
                    JsonObject company = new JsonObject();
                    company.addProperty("id", c.getKey());
                    company.addProperty("companyCode", c.getValue()[0]);
                    company.addProperty("name", c.getValue()[1]);
                    list.add(company);
                }
            }
            return ok(list);
        });
        backend.route("POST", "/v3/customer/*/oyes/accounts", req -> {
            JsonObject body = req.json();
            String[] company = COMPANIES.get(body.has("company_id") ? body.get("company_id").getAsInt() : -1);
            if (company == null || !company[0].equals(str(body, "comapanyName"))) {
                return error("404", "Choose your company");
            }
            JsonObject emp = EMPLOYEES.get(company[0] + ":" + str(body, "empId"));
            if (emp == null || !str(emp, "pin").equals(str(body, "password"))) {
                return error("401", "The employee id or PIN is not correct");
            }
            String nominated = str(body, "nominatingBankAccUpId");
            JsonObject account = accounts.get(nominated);
            if (!owns(req.wildcards.get(0), nominated) || !"Y".equals(str(account, "isVerified"))) {
                return error("404", "Choose a verified bank account");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", emp.get("id").getAsInt());
            if ("Y".equals(str(emp, "resetPin"))) {
                answer.addProperty("reset_pin", 1);
                return ok(answer);
            }
            JsonObject pending = new JsonObject();
            pending.addProperty("customer", req.wildcards.get(0));
            pending.addProperty("nominatingBankAccUpId", nominated);
            pending.addProperty("resends", 0);
            pending.addProperty("code", String.format("%04d", random.nextInt(10000)));
            oyesPending.put(company[0] + ":" + str(body, "empId"), pending);
            String phone = str(emp, "phone");
            answer.addProperty("reset_pin", 0);
            answer.addProperty("plainPhoneNumber", phone);
            answer.addProperty("empPhoneNumber", phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 2));
            return ok(answer);
        });
        backend.route("POST", "/v3/customer/*/oyes/otp/verify", req -> {
            JsonObject body = req.json();
            String key = str(body, "comapanyName") + ":" + str(body, "empId");
            JsonObject pending = oyesPending.get(key);
            if (pending == null || !req.wildcards.get(0).equals(str(pending, "customer"))) {
                return error("404", "Add the account again");
            }
            if (!str(pending, "code").equals(str(body, "otp"))) {
                return error("401", "The code is not correct");
            }
            oyesPending.remove(key);
            JsonObject emp = EMPLOYEES.get(key);
            String upid = "OY" + (nextId++);
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId++);
            a.addProperty("upid", upid);
            a.addProperty("customer", req.wildcards.get(0));
            a.addProperty("nickname", "Oyes " + str(body, "empId"));
            a.addProperty("accountNo", str(body, "empId"));
            a.addProperty("bank", "Oyes");
            a.addProperty("bankShortName", "OYES");
            a.addProperty("empId", str(body, "empId"));
            a.addProperty("comapanyName", str(body, "comapanyName"));
            a.addProperty("plainPhoneNumber", str(emp, "phone"));
            a.addProperty("nominatingBankAccUpId", str(pending, "nominatingBankAccUpId"));
            a.addProperty("balance", str(emp, "balance"));
            a.addProperty("status", "A");
            a.addProperty("isVerified", "Y");
            a.addProperty("isDefault", "N");
            a.addProperty("isDbaAccount", "N");
            oyesAccounts.put(upid, a);
            JsonObject answer = new JsonObject();
            answer.addProperty("isOtpVerified", "Y");
            return ok(answer);
        });
        backend.route("POST", "/v3/customer/*/oyes/otp/resend", req -> {
            JsonObject body = req.json();
            JsonObject pending = oyesPending.get(str(body, "comapanyName") + ":" + str(body, "empId"));
            if (pending == null) {
                return error("404", "Add the account again");
            }
            int resends = pending.get("resends").getAsInt() + 1;
            pending.addProperty("resends", resends);
            JsonObject answer = new JsonObject();
            if (resends > 3) {
                answer.addProperty("isResendAttOver", "Y");
                answer.addProperty("message", "No more codes can be sent");
            } else {
                pending.addProperty("code", String.format("%04d", random.nextInt(10000)));
                answer.addProperty("isResendAttOver", "N");
                answer.addProperty("message", "A new code was sent");
            }
            return ok(answer);
        });
        backend.route("PUT", "/v3/customer/*/oyes/nominatingAccount", req -> {
            JsonObject body = req.json();
            JsonObject oyes = oyesAccounts.get(str(body, "upId"));
            String nominated = str(body, "newOyesNominatingAccUpId");
            if (oyes == null || !req.wildcards.get(0).equals(str(oyes, "customer")) || !owns(req.wildcards.get(0), nominated)) {
                return error("404", "No such account");
            }
            oyes.addProperty("nominatingBankAccUpId", nominated);
            return ok(message("Nominated account changed"));
        });
        backend.route("POST", "/v3/customer/*/oyes/pin", req -> {
            JsonObject body = req.json();
            for (JsonObject emp : EMPLOYEES.values()) {
                if (emp.get("id").getAsString().equals(str(body, "emp_id"))) {
                    if (!str(emp, "pin").equals(str(body, "oldPin"))) {
                        return error("401", "The current PIN is not correct");
                    }
                    emp.addProperty("pin", str(body, "pin"));
                    emp.addProperty("resetPin", "N");
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", "success");
                    return ok(answer);
                }
            }
            return error("404", "No such employee");
        });

        backend.route("GET", "/v3/customer/*/ipayAccounts", req -> {
            JsonObject account = new JsonObject();
            account.addProperty("ipayAccountId", Integer.parseInt(req.wildcards.get(0)));
            account.addProperty("primaryAccount", true);
            JsonArray list = new JsonArray();
            list.add(account);
            return ok(list);
        });
        backend.route("GET", "/v3/customer/*/ekyc/supportedDocuments", req -> {
            JsonArray list = new JsonArray();
            list.add(document("NIC", "National identity card"));
            list.add(document("PP", "Passport"));
            return ok(list);
        });
        backend.route("GET", "/v3/customer/*/paymentSources", req -> ok(paymentSources(req.wildcards.get(0))));
    }

    /** A speed draft waiting for its SMS code; its upid. */
    private static String newSpeedDraft(String customer, String contract, String nickname) {
        String upid = "SD" + (nextId++);
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId++);
        d.addProperty("upid", upid);
        d.addProperty("customer", customer);
        d.addProperty("contractNo", contract);
        d.addProperty("nickname", nickname);
        d.addProperty("logo", SharedArea.image("speed-draft.png")); // the 48dp box each list of payment sources shows it in
        d.addProperty("availableAmount", "50000.00");
        d.addProperty("interestOutstanding", "0.0");
        d.addProperty("accStatus", "P");
        d.addProperty("isExpired", "N");
        d.addProperty("isExpriyed", "N"); // the same flag under the name the payment sources read (AssociatedRenreZo)
        d.addProperty("status", "P");
        d.addProperty("isVerified", "N");
        d.addProperty("isDefault", "N");
        d.addProperty("accountNo", "SDA" + contract.replaceAll("\\W", ""));
        d.addProperty("approvedLimit", "50000.00");
        d.addProperty("capitalOutstanding", "0.00");
        d.addProperty("totalOutstanding", "0.00");
        d.addProperty("expDate", LocalDate.now().plusYears(1) + "T00:00:00+0530");
        d.addProperty("nxtReviewDate", LocalDate.now().plusMonths(6) + "T00:00:00+0530");
        speedDrafts.put(upid, d);
        codes.put(upid, String.format("%06d", random.nextInt(1000000)));
        return upid;
    }

    /** A speed draft the customer linked and verified earlier (a test's starting state); its upid. */
    public static synchronized String linkedSpeedDraft(int customer, String contract, String nickname) {
        String upid = newSpeedDraft(String.valueOf(customer), contract, nickname);
        codes.remove(upid);
        JsonObject d = speedDrafts.get(upid);
        d.addProperty("accStatus", "A");
        d.addProperty("status", "A");
        d.addProperty("isVerified", "Y");
        return upid;
    }

    /** A card scheme the customer may link: its number pattern, BIN range and number length. */
    private static JsonObject scheme(String name, String regex, String bins, String lengths) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("logo", cardLogo(name));
        c.addProperty("cardRegex", regex);
        JsonArray binRange = new JsonArray();
        binRange.add(bins);
        c.add("binRange", binRange);
        JsonArray lengthRange = new JsonArray();
        lengthRange.add(lengths);
        c.add("cardLengthRange", lengthRange);
        return c;
    }

    private static JsonObject document(String type, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("documetType", type);
        d.addProperty("documetName", name);
        d.addProperty("accountAssociationSupported", "Y");
        return d;
    }

    /** The upid of the customer's default account, else of their first verified one: where payments to them go (null when none). */
    public static synchronized String defaultAccountOf(String customer) {
        JsonObject a = defaultAccount(customer);
        for (JsonObject other : accounts.values()) {
            a = a == null && customer.equals(str(other, "customer")) && "Y".equals(str(other, "isVerified")) ? other : a;
        }
        return a == null ? null : str(a, "upid");
    }

    private static JsonObject defaultAccount(String customer) {
        for (JsonObject a : accounts.values()) {
            if (customer.equals(str(a, "customer")) && "Y".equals(str(a, "isDefault"))) {
                return a;
            }
        }
        return null;
    }

    private static JsonArray owned(Map<String, JsonObject> items, String customer) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) {
            if (customer.equals(str(item, "customer"))) {
                JsonObject copy = item.deepCopy();
                copy.remove("customer");
                list.add(copy);
            }
        }
        return list;
    }

    /** Renames the item whose id ends the path. */
    private static StubBackend.Reply rename(Map<String, JsonObject> items, StubBackend.Request req) {
        String nickname = str(req.json(), "nickname");
        for (JsonObject item : items.values()) {
            if (req.wildcards.get(0).equals(str(item, "id"))) {
                if (nickname == null || nickname.trim().isEmpty()) {
                    return error("400", "Enter a name");
                }
                item.addProperty("nickname", nickname);
                return ok(message("Name changed"));
            }
        }
        return error("404", "No such account");
    }

    private static StubBackend.Reply makeDefault(Map<String, JsonObject> items, String upid) {
        JsonObject chosen = items.get(upid);
        if (chosen == null) {
            return error("404", "No such account");
        }
        for (JsonObject item : items.values()) {
            if (str(item, "customer").equals(str(chosen, "customer"))) {
                item.addProperty("isDefault", item == chosen ? "Y" : "N");
            }
        }
        JsonObject copy = chosen.deepCopy();
        copy.remove("customer");
        return ok(copy);
    }
}
