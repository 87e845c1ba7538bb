/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class DepositsLoansArea {

    private DepositsLoansArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        registerOpenings(backend);
        // Credit reports asked for, by identity number; each is generated later for a fee.
        cribRequests.clear();
        backend.route("POST", "/crib-reports", req -> {
            String nic = str(req.json(), "identityNumber").toUpperCase();
            if (!nic.matches("\\d{9}[VX]|\\d{12}")) {
                return HomeArea.error("400", "The identity number is not valid.");
            }
            if (cribRequests.contains(nic)) {
                return HomeArea.error("409", "A report for this identity number is already being prepared.");
            }
            cribRequests.add(nic);
            JsonObject reply = new JsonObject();
            reply.addProperty("identityNumber", nic);
            reply.addProperty("status", "P");
            return HomeArea.ok(reply);
        });
        registerLoans(backend);
        // The customer's CRIB state: KYC approved, registered and approved.
        backend.route("GET", "/crib", req -> {
            JsonObject kyc = new JsonObject();
            kyc.addProperty("kycMode", "KYC");
            kyc.addProperty("status", "A");
            JsonObject registration = new JsonObject();
            registration.addProperty("status", "A");
            JsonObject crib = new JsonObject();
            crib.add("kycEkycDetails", kyc);
            crib.addProperty("isExist", "Y");
            crib.add("cribRegistrationDetails", registration);
            crib.addProperty("initialRegister", "N");
            return HomeArea.ok(crib);
        });

        backend.route("GET", "/crib/reportTypes", req -> {
            JsonArray types = new JsonArray();
            types.add(reportType("1", "Personal credit report", "250.00"));
            types.add(reportType("2", "Credit score report", "150.00"));
            return HomeArea.ok(types);
        });

        // Fixed deposits of the customer named by the NIC: one deposit per NIC, numbered by it.
        backend.route("GET", "/fixed-deposit/inquiry", req -> {
            String nic = req.query.getOrDefault("nic", "");
            if (nic.isEmpty()) {
                return HomeArea.error("400", "NIC is required");
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("customerCode", "C" + nic);
            JsonObject fd = new JsonObject();
            fd.addProperty("fdNo", "FD" + nic);
            fd.addProperty("fdAmount", "100000.00");
            fd.addProperty("interestRate", "9.5");
            fd.addProperty("interestAmount", "791.67");
            fd.addProperty("payMode", "M");
            fd.addProperty("payModeDescription", "Monthly");
            fd.addProperty("startDate", "2026-01-01");
            fd.addProperty("endDate", "2027-01-01");
            fd.addProperty("numberOfMonths", "12");
            fd.addProperty("productCode", "FD01");
            fd.addProperty("productDescription", "Fixed deposit");
            fd.addProperty("isFdExist", "Y");
            fd.addProperty("blockStatus", "N");
            JsonArray fds = new JsonArray();
            fds.add(fd);
            JsonObject inquiry = new JsonObject();
            inquiry.add("inquiryCustomerDetails", customer);
            inquiry.add("inquiryFdDetails", fds);
            return HomeArea.ok(inquiry);
        });

        backend.route("GET", "/minimum-deposit-amount", req -> {
            JsonObject min = new JsonObject();
            min.addProperty("value", "FD01".equals(req.query.get("productCode")) ? "25000" : "10000");
            return HomeArea.ok(min);
        });

        backend.route("GET", "/fixed-deposit/termination/modes", req -> {
            JsonArray modes = new JsonArray();
            modes.add(mode("Refund the total deposit", "F"));
            modes.add(mode("Refund part, renew the rest", "P"));
            modes.add(mode("Renew the total deposit", "R"));
            JsonObject body = new JsonObject();
            body.addProperty("responseCode", "000");
            body.add("responseObject", modes);
            return StubBackend.Reply.ok(body);
        });
    }

    private static JsonObject reportType(String id, String name, String amount) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("reportName", name);
        t.addProperty("reportAmount", amount);
        return t;
    }

    private static JsonObject mode(String text, String code) {
        JsonObject m = new JsonObject();
        m.addProperty("mode", text);
        m.addProperty("code", code);
        return m;
    }

    /** Deposit openings sent by the app, newest last; each waits for its payment (reference). */
    static final List<JsonObject> fdRequests = new ArrayList<>();
    /** Identity numbers whose credit report was asked for. */
    public static final List<String> cribRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Loan requests sent by the app, newest last. */
    static final List<JsonObject> loanRequests = new ArrayList<>();

    /** The reference of the latest deposit opening, or null when none was made. */
    public static synchronized String lastFdReference() {
        return fdRequests.isEmpty() ? null : str(fdRequests.get(fdRequests.size() - 1), "referenceId");
    }

    /** The latest loan request as sent (null when none), e.g. its "name" or "requestedAmount". */
    public static synchronized JsonObject lastLoanRequest() {
        return loanRequests.isEmpty() ? null : loanRequests.get(loanRequests.size() - 1);
    }

    private static void registerOpenings(StubBackend backend) {
        fdRequests.clear();
        backend.route("POST", "/fixed-deposit", req -> {
            JsonObject fd = req.json();
            double amount;
            try {
                amount = Double.parseDouble(str(fd, "fdAmount"));
            } catch (NumberFormatException e) {
                return HomeArea.error("400", "The deposit amount is not valid");
            }
            if (amount < ("FD01".equals(str(fd, "product")) ? 25000 : 10000)) {
                return HomeArea.error("400", "The deposit amount is below the product's minimum");
            }
            if (!fd.has("nomineeDetails") || fd.getAsJsonArray("nomineeDetails").size() == 0) {
                return HomeArea.error("400", "At least one nominee is required");
            }
            String reference = "FDR" + (5000 + fdRequests.size() + 1);
            fd.addProperty("referenceId", reference);
            fdRequests.add(fd);
            JsonObject reply = new JsonObject();
            reply.addProperty("referenceId", reference);
            return HomeArea.ok(reply);
        });
    }

    private static void registerLoans(StubBackend backend) {
        loanRequests.clear();
        final String[][] products = {{"1", "GOLD_LOAN", "Gold loan"}, {"2", "PERSONAL_LOAN", "Personal loan"}};
        backend.route("GET", "/loan-products", req -> {
            JsonArray list = new JsonArray();
            for (String[] p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p[0]);
                o.addProperty("loanCode", p[1]);
                o.addProperty("description", p[2]);
                o.addProperty("loanLogoPath", "");
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/loan-info-sources", req -> {
            JsonArray list = new JsonArray();
            for (String s : new String[]{"Newspaper", "Social media", "A friend"}) {
                JsonObject o = new JsonObject();
                o.addProperty("description", s);
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/v3/customer/*/profile", req -> {
            JsonObject profile = OnboardingArea.profile(req.wildcards.get(0));
            return profile == null ? HomeArea.error("102", "No such customer.") : HomeArea.ok(profile);
        });
        backend.route("POST", "/gold-loan-request", req -> {
            JsonObject loan = req.json();
            if (str(loan, "name").isEmpty() || str(loan, "mobile").isEmpty() || str(loan, "requestedAmount").isEmpty()) {
                return HomeArea.error("400", "Name, mobile number and amount are required");
            }
            loan.addProperty("referenceNum", "LN" + (7000 + loanRequests.size() + 1));
            loan.addProperty("status", "P");
            loanRequests.add(loan);
            JsonObject reply = new JsonObject();
            reply.addProperty("referenceNum", str(loan, "referenceNum"));
            return HomeArea.ok(reply);
        });
        // The requests made for one product, as its history.
        backend.route("GET", "/loan-products/*/history", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject loan : loanRequests) {
                if (req.wildcards.get(0).equals(str(loan, "loanId"))) {
                    JsonObject h = new JsonObject();
                    h.addProperty("id", str(loan, "referenceNum"));
                    h.addProperty("referenceNum", str(loan, "referenceNum"));
                    h.addProperty("status", str(loan, "status"));
                    h.addProperty("applicantName", str(loan, "name"));
                    h.addProperty("amount", str(loan, "requestedAmount"));
                    h.addProperty("createdDate", "2026-12-13T10:00:00+0530");
                    h.addProperty("loanType", "1".equals(str(loan, "loanId")) ? "Gold loan" : "Personal loan");
                    h.addProperty("customerRating", str(loan, "customerRating"));
                    list.add(h);
                }
            }
            return HomeArea.ok(list);
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
