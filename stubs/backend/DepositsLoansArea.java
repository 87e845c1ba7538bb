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
        registerWizard(backend);
        registerWithdrawals(backend);
        registerMotorPolicy(backend);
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
        // The customer's CRIB state: KYC approved; the registration as the bureau holds it
        // (approved unless a test names another state: "" not registered, "P" pending, "R" rejected).
        cribRegistrationStatus = "A";
        backend.route("GET", "/crib", req -> {
            JsonObject kyc = new JsonObject();
            kyc.addProperty("kycMode", "KYC");
            kyc.addProperty("status", "A");
            JsonObject crib = new JsonObject();
            crib.add("kycEkycDetails", kyc);
            crib.addProperty("isExist", cribRegistrationStatus.isEmpty() ? "N" : "Y");
            JsonObject own = OnboardingArea.profile(String.valueOf(EkycArea.signedIn(req))); // the signed-in customer's
            if (!cribRegistrationStatus.isEmpty() && own != null) {
                JsonObject registration = new JsonObject();
                registration.addProperty("status", cribRegistrationStatus);
                registration.addProperty("email", str(own, "email"));
                registration.addProperty("mobile", str(own, "phone"));
                registration.addProperty("nic", str(own, "nic"));
                registration.addProperty("title", "Mr.");
                String first = str(own, "firstName");
                registration.addProperty("fullName", (first + " " + str(own, "lastName")).trim());
                registration.addProperty("nameWithInitials", first.isEmpty() ? str(own, "lastName") : first.charAt(0) + ". " + str(own, "lastName"));
                registration.addProperty("gender", "Male");
                registration.addProperty("dob", "1990-03-05");
                registration.addProperty("address", "12 lake road, colombo");
                crib.add("cribRegistrationDetails", registration);
            }
            crib.addProperty("initialRegister", "N");
            return HomeArea.ok(crib);
        });

        // Score reports of the identity numbers asked for: prepared by the time they are listed.
        backend.route("GET", "/crib-reports", req -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < cribRequests.size(); i++) {
                JsonObject r = new JsonObject();
                r.addProperty("isCribLofinReport", "Y");
                r.addProperty("cribLofinReportId", "LS" + (100 + i + 1));
                r.addProperty("cribLofinReportStatus", "A");
                r.addProperty("cribLofinReportCreatedDate", "2026-12-13T10:00:00+0530");
                r.addProperty("nic", cribRequests.get(i));
                list.add(r);
            }
            return HomeArea.ok(list);
        });
        // Credit reports generated for a fee: each waits for its payment (transaction pending).
        cribReports.clear();
        backend.route("POST", "/crib/report", req -> {
            JsonObject q = req.json();
            String[] type = null;
            for (String[] t : REPORT_TYPES) {
                if (t[0].equals(str(q, "reportId"))) {
                    type = t;
                }
            }
            if (type == null) {
                return HomeArea.error("404", "No such report type.");
            }
            if (str(q, "email").isEmpty() || str(q, "mobile").isEmpty()) {
                return HomeArea.error("400", "The report is sent to a registered email and mobile number.");
            }
            JsonObject report = new JsonObject();
            report.addProperty("ipayRefNo", "CR" + (9000 + cribReports.size() + 1));
            report.addProperty("amount", type[2]);
            report.addProperty("reportType", type[1]);
            report.addProperty("isCribLofinReport", "N");
            report.addProperty("status", "P");
            report.addProperty("transactionId", "");
            report.addProperty("transactionStatus", "P");
            report.addProperty("submitedDate", new java.text.SimpleDateFormat(BookingHealthArea.APP_TIME, java.util.Locale.ENGLISH).format(new java.util.Date()));
            report.addProperty("email", str(q, "email"));
            JsonObject own = OnboardingArea.profile(String.valueOf(EkycArea.signedIn(req)));
            report.addProperty("nic", own == null ? null : str(own, "nic"));
            report.addProperty("refrenceNo", "");
            report.addProperty("mobile", str(q, "mobile"));
            cribReports.add(report);
            JsonObject reply = new JsonObject();
            reply.addProperty("ipayCribReportRefNo", str(report, "ipayRefNo"));
            reply.addProperty("amount", type[2]);
            return HomeArea.ok(reply);
        });
        backend.route("GET", "/crib/report", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject report : cribReports) {
                JsonObject r = report.deepCopy();
                synchronized (SmeBillsArea.class) { // paid as a bill of the bureau: generated
                    if (SmeBillsArea.utilityPaid.containsKey(CRIB + "/" + str(r, "ipayRefNo"))) {
                        r.addProperty("transactionId", "TX" + str(r, "ipayRefNo"));
                        r.addProperty("transactionStatus", "S");
                        r.addProperty("status", "A");
                    }
                }
                list.add(r);
            }
            return HomeArea.ok(list);
        });
        // A prepared score report (reportId as /crib-reports lists them) as a PDF naming its identity number.
        backend.route("GET", "/crib-report", req -> {
            String id = req.query.getOrDefault("reportId", "");
            int i = id.matches("LS\\d+") ? Integer.parseInt(id.substring(2)) - 101 : -1;
            if (i < 0 || i >= cribRequests.size()) {
                return HomeArea.error("404", "No such report.");
            }
            return new StubBackend.Reply(200, pdf("Score report " + id + " for " + cribRequests.get(i)))
                    .header("Content-Type", "application/pdf");
        });
        synchronized (SmeBillsArea.class) { // reports are paid as bills of the bureau, by their reference
            SmeBillsArea.utilityMerchants.put(CRIB, new String[] {"Credit Information Bureau", "CR\\d+", "CRIB", "Credit reports", "Report reference"});
        }
        backend.route("GET", "/v3/utilities/merchants/CRIB", req -> {
            JsonObject m = new JsonObject();
            m.addProperty("utilityMerchantId", CRIB);
            m.addProperty("utilityMerchantName", "Credit Information Bureau");
            m.addProperty("utilityCode", "CRIB");
            m.addProperty("utilityProviderId", 7);
            m.addProperty("referenceAccountLabel", "Report reference");
            return HomeArea.ok(m);
        });

        backend.route("GET", "/crib/reportTypes", req -> {
            JsonArray types = new JsonArray();
            for (String[] t : REPORT_TYPES) {
                types.add(reportType(t[0], t[1], t[2]));
            }
            return HomeArea.ok(types);
        });

        // Fixed deposits of the customer named by the NIC: those held before and those opened (and paid) through the app.
        backend.route("GET", "/fixed-deposit/inquiry", req -> {
            String nic = req.query.getOrDefault("nic", "");
            if (nic.isEmpty()) {
                return HomeArea.error("400", "NIC is required");
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("customerCode", "C" + nic);
            JsonArray fds = new JsonArray();
            synchronized (deposits) {
                deposits.values().stream().filter(fd -> nic.equals(str(fd, "nic"))).forEach(fds::add);
            }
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

    /** The utility merchant (of the bills area) that credit reports are paid to. */
    static final int CRIB = 31;

    /** A one-page PDF showing the text, a line of the page for each of its lines. */
    static String pdf(String text) {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        String stream = "BT /F1 14 Tf 18 TL 50 780 Td (" + text.replaceAll("[()\\\\]", "").replace("\n", ") Tj T* (") + ") Tj ET";
        objects[3] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        return out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    private static final String[][] REPORT_TYPES = {{"1", "Personal credit report", "250.00"}, {"2", "Credit score report", "150.00"}};
    /** Credit reports generated, newest last (ipayRefNo, reportType, amount, status...). */
    public static final List<JsonObject> cribReports = new java.util.concurrent.CopyOnWriteArrayList<>();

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
    /** The customer's CRIB registration status: "A" approved, "P" pending, "R" rejected, "" not registered. */
    public static volatile String cribRegistrationStatus = "A";
    /** Identity numbers whose credit report was asked for. */
    public static final List<String> cribRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Loan requests sent by the app, newest last. */
    static final List<JsonObject> loanRequests = new ArrayList<>();

    /** The reference of the latest deposit opening, or null when none was made. */
    public static synchronized String lastFdReference() {
        return fdRequests.isEmpty() ? null : str(fdRequests.get(fdRequests.size() - 1), "referenceId");
    }

    /** The customer's rating of a loan request (empty when not rated), by its reference. */
    public static synchronized String loanRating(String referenceNum) {
        for (JsonObject loan : loanRequests) {
            if (str(loan, "referenceNum").equals(referenceNum)) {
                return str(loan, "customerRating");
            }
        }
        return null;
    }

    /** The latest loan request as sent (null when none), e.g. its "name" or "requestedAmount". */
    public static synchronized JsonObject lastLoanRequest() {
        // The first one is the earlier request the area starts with, not one the app sent.
        return loanRequests.size() <= 1 ? null : loanRequests.get(loanRequests.size() - 1);
    }

    /** The deposits at the bank by number, each with its holder's NIC. */
    static final java.util.Map<String, JsonObject> deposits = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());

    /** Records a deposit; its interest (monthly, or for the whole term paid at maturity) at the product's rate. */
    private static void deposit(String nic, String fdNo, double amount, String product, int months,
                                java.time.LocalDate start, String payMode, JsonArray nominees) {
        double rate = Double.parseDouble(fdProduct(product)[3]);
        JsonObject fd = new JsonObject();
        fd.addProperty("nic", nic);
        fd.addProperty("fdNo", fdNo);
        fd.addProperty("fdAmount", money(amount));
        fd.addProperty("interestRate", fdProduct(product)[3]);
        fd.addProperty("interestAmount", money(amount * rate / 100 / 12 * ("P".equals(payMode) ? months : 1)));
        fd.addProperty("payMode", payMode);
        fd.addProperty("payModeDescription", "P".equals(payMode) ? "At maturity" : "Monthly");
        fd.addProperty("startDate", start.toString());
        fd.addProperty("endDate", start.plusMonths(months).toString());
        fd.addProperty("numberOfMonths", String.valueOf(months));
        fd.addProperty("productCode", product);
        fd.addProperty("productDescription", fdProduct(product)[1]);
        fd.addProperty("isFdExist", "Y");
        fd.addProperty("blockStatus", "N");
        fd.addProperty("fdCurrency", "LKR");
        fd.add("nominiDetails", nominees);
        deposits.put(fdNo, fd);
    }

    /** Settling a deposit at maturity: {capital, interest for the term, 5% tax on it, the payment}. */
    private static double[] settlement(JsonObject fd) {
        double capital = Double.parseDouble(str(fd, "fdAmount"));
        double interest = capital * Double.parseDouble(str(fd, "interestRate")) / 100 * Integer.parseInt(str(fd, "numberOfMonths")) / 12;
        return new double[]{capital, interest, interest * 0.05, capital + interest * 0.95};
    }

    /**
     * Withdrawing an amount of a deposit before maturity, on the day: {the amount, its interest at the rate,
     * at the rate less a 2% penalty, 5% tax on that, the payment, the days since the start}.
     */
    private static double[] termination(JsonObject fd, String amount, String day) {
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(str(fd, "startDate")), java.time.LocalDate.parse(day));
        double capital = Double.parseDouble(amount);
        double rate = Double.parseDouble(str(fd, "interestRate"));
        double interest = capital * (rate - 2) / 100 * days / 365;
        return new double[]{capital, capital * rate / 100 * days / 365, interest, interest * 0.05, capital + interest - interest * 0.05, days};
    }

    private static void registerOpenings(StubBackend backend) {
        fdRequests.clear();
        deposits.clear();
        // The deposit the demo customer (NIC 199012345678) held before.
        JsonArray held = new JsonArray();
        JsonObject kamala = new JsonObject();
        kamala.addProperty("title", "Mrs.");
        kamala.addProperty("name", "kamala perera");
        kamala.addProperty("nic", "196512345678");
        kamala.addProperty("address", "12 lake road,null,, colombo");
        kamala.addProperty("ratio", "100");
        held.add(kamala);
        deposit("199012345678", "FD199012345678", 100000, "FD01", 12, java.time.LocalDate.parse("2026-01-01"), "1", held);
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
            JsonArray nominees = new JsonArray();
            for (com.google.gson.JsonElement n : fd.getAsJsonArray("nomineeDetails")) {
                JsonObject given = n.getAsJsonObject();
                JsonObject nominee = new JsonObject();
                for (String key : new String[]{"title", "name", "nic", "ratio"}) {
                    nominee.addProperty(key, str(given, key));
                }
                nominee.addProperty("address", str(given, "addressLine1") + "," + str(given, "addressLine2"));
                nominees.add(nominee);
            }
            fd.add("nominees", nominees); // the deposit is made when the opening is paid
            JsonObject reply = new JsonObject();
            reply.addProperty("referenceId", reference);
            return HomeArea.ok(reply);
        });
        backend.route("POST", "/payments/fixed-deposit/fee", req -> {
            JsonObject fee = new JsonObject();
            fee.addProperty("transactionFee", "0.00");
            return PaymentsArea.opened(req) == null ? HomeArea.error("148", "The device is not registered") : HomeArea.ok(fee);
        });
        // The payment of an opening (by its reference): its amount from the payer's account.
        backend.route("POST", "/payments/fixed-deposit", req -> {
            JsonObject payment = PaymentsArea.opened(req);
            JsonObject fd = null;
            synchronized (DepositsLoansArea.class) {
                for (JsonObject o : fdRequests) {
                    fd = payment != null && str(o, "referenceId").equals(str(payment, "referenceId")) && !o.has("paid") ? o : fd;
                }
            }
            if (fd == null || Math.abs(Double.parseDouble(str(payment, "amount").replace(",", "")) - Double.parseDouble(str(fd, "fdAmount"))) > 0.001) {
                return HomeArea.error("400", "This deposit can't be paid");
            }
            JsonObject answer = new JsonObject();
            if (!BankArea.post(str(payment, "payer"), -Double.parseDouble(str(fd, "fdAmount")), "Fixed deposit " + str(fd, "referenceId"))) {
                answer.addProperty("code", "F");
                answer.addProperty("message", "Not enough money in the account");
                return HomeArea.ok(answer);
            }
            fd.addProperty("paid", true);
            deposit(str(fd, "nic"), "FD" + str(fd, "referenceId").substring(3), Double.parseDouble(str(fd, "fdAmount")), str(fd, "product"),
                    Integer.parseInt(str(fd, "noOfMonth")), java.time.LocalDate.now(), str(fd, "payMode"), fd.getAsJsonArray("nominees"));
            answer.addProperty("code", "A");
            answer.addProperty("message", "Payment successful");
            answer.addProperty("transactionId", str(fd, "referenceId"));
            return HomeArea.ok(answer);
        });
    }

    private static void registerLoans(StubBackend backend) {
        loanRequests.clear();
        // An earlier gold loan request, approved and paid out to its loan account.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("loanId", "1");
        earlier.addProperty("name", "Nimal Perera");
        earlier.addProperty("requestedAmount", "80000");
        earlier.addProperty("referenceNum", "LN7000");
        earlier.addProperty("status", "A");
        earlier.addProperty("loanAccNo", "GL10020030");
        earlier.addProperty("customerRating", "");
        earlier.addProperty("customerId", "1001");
        earlier.addProperty("createdDate", "2026-11-20T10:00:00+0530");
        loanRequests.add(earlier);
        // A rating of a decided (approved or rejected) request, by its reference.
        backend.route("POST", "/gold-loan-rating", req -> {
            JsonObject r = req.json();
            for (JsonObject loan : loanRequests) {
                if (str(loan, "referenceNum").equals(str(r, "loanId"))) {
                    if (!"A".equals(str(loan, "status")) && !"R".equals(str(loan, "status"))) {
                        return HomeArea.error("400", "Only a decided request can be rated.");
                    }
                    loan.addProperty("customerRating", str(r, "customerRating"));
                    loan.addProperty("comment", str(r, "comment"));
                    return HomeArea.ok(new JsonObject());
                }
            }
            return HomeArea.error("404", "No such loan request.");
        });
        final String[][] products = {{"1", "GOLD_LOAN", "Gold loan"}, {"2", "PERSONAL_LOAN", "Personal loan"}};
        backend.route("GET", "/loan-products", req -> {
            JsonArray list = new JsonArray();
            for (String[] p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p[0]);
                o.addProperty("loanCode", p[1]);
                o.addProperty("description", p[2]);
                o.addProperty("loanLogoPath", SharedArea.image("loan-product" + p[0] + ".png"));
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
        // The insured's details as the bank knows them, with the identity card image of the profile.
        backend.route("GET", "/customer-lookup/*", req -> {
            JsonObject profile = OnboardingArea.profile(req.wildcards.get(0));
            if (profile == null) {
                return HomeArea.error("102", "No such customer.");
            }
            JsonObject found = profile.deepCopy();
            // the customer's own upload (the object store's address) where there is one
            String uploaded = str(found, "nicImagePath");
            found.addProperty("nicImagePath", uploaded != null && !uploaded.isEmpty() ? SharedArea.base + "objects/" + uploaded
                    : SharedArea.image("kyc/" + req.wildcards.get(0) + "/nic-front.png"));
            return HomeArea.ok(found);
        });
        backend.route("POST", "/gold-loan-request", req -> {
            JsonObject loan = req.json();
            if (str(loan, "name").isEmpty() || str(loan, "mobile").isEmpty() || str(loan, "requestedAmount").isEmpty()) {
                return HomeArea.error("400", "Name, mobile number and amount are required");
            }
            loan.addProperty("referenceNum", "LN" + (7000 + loanRequests.size() + 1));
            loan.addProperty("status", "P");
            loan.addProperty("customerId", EkycArea.signedIn(req));
            loan.addProperty("createdDate", new java.text.SimpleDateFormat(BookingHealthArea.APP_TIME, java.util.Locale.ENGLISH).format(new java.util.Date()));
            loanRequests.add(loan);
            JsonObject reply = new JsonObject();
            reply.addProperty("referenceNum", str(loan, "referenceNum"));
            return HomeArea.ok(reply);
        });
        // The requests the signed-in customer made for one product, as its history.
        backend.route("GET", "/loan-products/*/history", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject loan : loanRequests) {
                if (req.wildcards.get(0).equals(str(loan, "loanId")) && str(loan, "customerId").equals(EkycArea.signedIn(req))) {
                    JsonObject h = new JsonObject();
                    h.addProperty("id", str(loan, "referenceNum"));
                    h.addProperty("referenceNum", str(loan, "referenceNum"));
                    h.addProperty("status", str(loan, "status"));
                    h.addProperty("applicantName", str(loan, "name"));
                    h.addProperty("amount", str(loan, "requestedAmount"));
                    h.addProperty("createdDate", str(loan, "createdDate"));
                    h.addProperty("loanType", "1".equals(str(loan, "loanId")) ? "Gold loan" : "Personal loan");
                    h.addProperty("customerRating", str(loan, "customerRating"));
                    h.addProperty("loanAccNo", str(loan, "loanAccNo"));
                    list.add(h);
                }
            }
            return HomeArea.ok(list);
        });
    }

    /** The deposit products: {code, description, calMethod, annual rate}. */
    static final String[][] FD_PRODUCTS = {{"FD01", "Fixed deposit", "N", "9.5"}, {"FD02", "Senior citizen deposit", "N", "10.5"}};

    static String[] fdProduct(String code) {
        for (String[] p : FD_PRODUCTS) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** The first steps of opening a deposit: products, terms, reasons, the interest it earns. */
    private static void registerWizard(StubBackend backend) {
        backend.route("GET", "/fd-reasons/*", req -> {
            String[] texts = "NEW".equals(req.wildcards.get(0))
                    ? new String[]{"Savings", "Education", "Retirement"}
                    : new String[]{"Urgent expense", "Better investment", "Other"};
            JsonArray list = new JsonArray();
            for (String t : texts) {
                JsonObject r = new JsonObject();
                r.addProperty("reason", t);
                list.add(r);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/fixed-deposit/product-types", req -> {
            JsonArray list = new JsonArray();
            for (String[] p : FD_PRODUCTS) {
                JsonObject o = new JsonObject();
                o.addProperty("productCode", p[0]);
                o.addProperty("productDescription", p[1]);
                o.addProperty("calMethod", p[2]);
                list.add(o);
            }
            JsonObject body = new JsonObject();
            body.add("fdProductDetails", list);
            return HomeArea.ok(body);
        });
        // Terms of 6 and 12 months, each paying at maturity (P) or monthly (1).
        backend.route("GET", "/fixed-deposit/products/*", req -> {
            if (fdProduct(req.wildcards.get(0)) == null) {
                return HomeArea.error("404", "No such product.");
            }
            JsonArray terms = new JsonArray();
            for (int months : new int[]{6, 12}) {
                JsonArray modes = new JsonArray();
                for (String code : new String[]{"P", "1"}) {
                    JsonObject m = new JsonObject();
                    m.addProperty("payModeCode", code);
                    m.addProperty("feeRate", "0");
                    m.addProperty("minimumAmount", 25000);
                    modes.add(m);
                }
                JsonObject t = new JsonObject();
                t.addProperty("period", months);
                t.add("payModes", modes);
                terms.add(t);
            }
            JsonObject body = new JsonObject();
            body.add("terms", terms);
            return HomeArea.ok(body);
        });
        // The interest of the amount for the term at the product's rate: all at maturity or monthly.
        backend.route("POST", "/fixed-deposit/interest", req -> {
            JsonObject q = req.json();
            String[] product = fdProduct(str(q, "fdProduct"));
            if (product == null) {
                return HomeArea.error("404", "No such product.");
            }
            double amount = Double.parseDouble(str(q, "amount"));
            int months = Integer.parseInt(str(q, "noOfMonths"));
            double rate = Double.parseDouble(product[3]);
            double monthly = amount * rate / 100 / 12;
            JsonObject r = new JsonObject();
            r.addProperty("status", "S");
            r.addProperty("intRate", product[3]);
            r.addProperty("intAmount", String.format(java.util.Locale.ROOT, "%.2f", "P".equals(str(q, "payMode")) ? monthly * months : monthly));
            r.addProperty("endDate", java.time.LocalDate.parse(str(q, "startDate")).plusMonths(months).toString());
            return HomeArea.ok(r);
        });
        // "A" when the customer holds a verified bank account, else "N" (no associated account).
        backend.route("POST", "/v3/customer/*/accounts/check", req -> {
            boolean verified = false;
            for (com.google.gson.JsonElement a : BankArea.paymentSources(req.wildcards.get(0)).getAsJsonArray("bankAccounts")) {
                verified |= "Y".equals(str(a.getAsJsonObject(), "isVerified"));
            }
            JsonObject r = new JsonObject();
            r.addProperty("accountStatus", verified ? "A" : "N");
            return HomeArea.ok(r);
        });
    }

    /** The customer's savings accounts at the bank, where withdrawn deposits are paid: upid -> balance. */
    static final java.util.Map<String, Double> savings = new java.util.concurrent.ConcurrentHashMap<>();
    /** Deposits withdrawn: deposit number -> the latest request sent (prematureMode, refundAmount, renewAmount, remark...). */
    public static final java.util.Map<String, JsonObject> withdrawals = new java.util.concurrent.ConcurrentHashMap<>();

    /** The balance of the savings account a withdrawal pays into. */
    public static Double savingsBalance(String upid) {
        return savings.get(upid);
    }

    /** Rates of withdrawing the customer's deposits, from each deposit's capital, rate and dates. */
    private static void registerWithdrawals(StubBackend backend) {
        savings.clear();
        withdrawals.clear();
        savings.put("SA1001", 0.0);
        backend.route("GET", "/remittance-accounts", req -> {
            JsonArray list = new JsonArray();
            for (String upid : savings.keySet()) {
                JsonObject a = new JsonObject();
                a.addProperty("nickname", "Savings " + upid.substring(2));
                a.addProperty("upid", upid);
                a.addProperty("accountNo", "1002003" + upid.substring(2));
                a.addProperty("status", "A");
                a.addProperty("isVerified", "Y");
                a.addProperty("beneficiaryName", "Deposit holder");
                list.add(a);
            }
            return HomeArea.ok(list);
        });
        // Before maturity, for what is withdrawn (part or all of the deposit): its interest so far at the rate less a 2% penalty, less 5% tax.
        backend.route("POST", "/fd-termination/rates", req -> {
            JsonObject q = req.json();
            if (withdrawals.containsKey(str(q, "fdNo")) && !deposits.containsKey(str(q, "fdNo"))) {
                return HomeArea.error("409", "This deposit was already withdrawn.");
            }
            JsonObject fd = deposits.get(str(q, "fdNo"));
            if (fd == null) {
                return HomeArea.error("404", "No such deposit.");
            }
            double[] t = termination(fd, "P".equals(str(q, "terminationMode")) ? str(q, "refundAmount") : str(fd, "fdAmount"), str(q, "terminationDate"));
            JsonObject d = new JsonObject();
            d.addProperty("capital", money(t[0]));
            d.addProperty("termInt", money(t[1]));
            d.addProperty("balInt", money(t[2]));
            d.addProperty("balWHT", money(t[3]));
            d.addProperty("tTot", money(t[4]));
            d.addProperty("penalIntRate", String.valueOf(Double.parseDouble(str(fd, "interestRate")) - 2));
            d.addProperty("termDays", String.valueOf((long) t[5]));
            JsonObject rates = new JsonObject();
            rates.add("successResponseDetails", d);
            JsonObject r = new JsonObject();
            r.add("fdTerminationRateResponse", rates);
            r.addProperty("refundAmount", str(q, "refundAmount"));
            return HomeArea.ok(r);
        });
        backend.route("POST", "/fd-settlement/rates", req -> {
            JsonObject fd = deposits.get(str(req.json(), "fdNo"));
            if (fd == null) {
                return HomeArea.error("404", "No such deposit.");
            }
            double[] settled = settlement(fd);
            JsonObject r = new JsonObject();
            r.addProperty("capital", money(settled[0]));
            r.addProperty("asAtStlInterestProfit", money(settled[1]));
            r.addProperty("asAtStlWHT", money(settled[2]));
            r.addProperty("finalPayment", money(settled[3]));
            return HomeArea.ok(r);
        });
        StubBackend.Handler withdraw = req -> {
            JsonObject q = req.json();
            String fdNo = str(q, "fdNo");
            if (withdrawals.containsKey(fdNo) && !deposits.containsKey(fdNo)) {
                return HomeArea.error("409", "This deposit was already withdrawn.");
            }
            JsonObject payout = q.getAsJsonArray("payoutDetails").get(0).getAsJsonObject();
            String upid = str(payout, "payOutBankAccNo");
            if (!savings.containsKey(upid)) {
                return HomeArea.error("404", "Choose the account to pay the deposit into.");
            }
            JsonObject fd = deposits.get(fdNo);
            if (fd == null) {
                return HomeArea.error("404", "No such deposit.");
            }
            double paid = q.has("prematureMode") ? (str(q, "refundAmount").isEmpty() ? 0 : termination(fd, str(q, "refundAmount"), str(q, "terminationDate"))[4]) : settlement(fd)[3];
            savings.merge(upid, paid, Double::sum);
            withdrawals.put(fdNo, q);
            // Part withdrawn: the rest renewed as the deposit's capital; withdrawn in full: no longer held.
            double renewed = str(q, "renewAmount").isEmpty() ? 0 : Double.parseDouble(str(q, "renewAmount"));
            if (q.has("prematureMode") && renewed > 0) {
                deposit(str(fd, "nic"), fdNo, renewed, str(fd, "productCode"), Integer.parseInt(str(fd, "numberOfMonths")),
                        java.time.LocalDate.parse(str(fd, "startDate")), str(fd, "payMode"), fd.getAsJsonArray("nominiDetails"));
            } else {
                deposits.remove(fdNo);
            }
            JsonObject r = new JsonObject();
            r.addProperty("message", "Deposit " + fdNo + " withdrawn: Rs. " + money(paid) + " paid to " + upid + ".");
            return HomeArea.ok(r);
        };
        backend.route("POST", "/fd-termination", withdraw);
        backend.route("POST", "/fd-settlement", withdraw);
    }

    /** Vehicle usages {code, description, body types as code:description,...}, products and makes. */
    private static final String[][] USAGES = {{"P", "Private", "CAR:Car,VAN:Van"}, {"H", "Hiring", "TW:Three wheeler,CAR:Car"}};
    private static final String[][] MAKE_MODELS = {{"TOY", "AXI", "Toyota Axio"}, {"TOY", "PRI", "Toyota Prius"},
            {"SUZ", "ALT", "Suzuki Alto"}, {"BAJ", "RE", "Bajaj RE"}};

    /** Personal accident policies applied for, newest last (as sent, with their utility account). */
    public static final List<JsonObject> policies = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The insurance products sold {id, type, name, price, utility merchant, code}: prices as numbers, as the payment screen reads them. */
    private static final String[][] PLANS = {{"3", "Insurance", "Personal accident cover", "1500.00", "51", "PAC"},
            {"4", "Motor_Insurance", "Motor insurance", "", "52", "MOTOR"}};

    private static void registerMotorPolicy(StubBackend backend) {
        policies.clear();
        // A policy application waits for its payment, made to the insurer's utility account.
        backend.route("POST", "/insurance/products/*/policies", req -> {
            JsonObject p = req.json();
            if (str(p, "idenNo").isEmpty() || str(p, "insuredAdd1").isEmpty()) {
                return HomeArea.error("400", "The insured's identity and address are required.");
            }
            p.addProperty("productId", req.wildcards.get(0));
            p.addProperty("utilityAccountNo", "PAC" + (6000 + policies.size() + 1));
            policies.add(p);
            JsonObject reply = new JsonObject();
            reply.addProperty("utilityAccountNo", str(p, "utilityAccountNo"));
            reply.addProperty("productDetailId", policies.size());
            return HomeArea.ok(reply);
        });
        // A policy's premium paid from the payer's account: the policy (by its utility account) is in force from then on.
        backend.route("POST", "/payments/insurance", req -> {
            JsonObject payment = PaymentsArea.opened(req);
            if (payment == null) {
                return HomeArea.error("148", "The device is not registered");
            }
            JsonObject policy = null;
            for (JsonObject p : policies) {
                if (str(p, "utilityAccountNo").equals(str(payment, "utilityCustAccountNo")) && !"A".equals(str(p, "status"))) {
                    policy = p;
                }
            }
            String price = null;
            for (String[] plan : PLANS) {
                price = policy != null && plan[0].equals(str(policy, "productId")) ? plan[3] : price;
            }
            if (price == null || price.isEmpty() || Math.abs(Double.parseDouble(str(payment, "amount").replace(",", "")) - Double.parseDouble(price)) > 0.001) {
                return HomeArea.error("400", "No policy waits for this payment.");
            }
            JsonObject answer = new JsonObject();
            if (!BankArea.post(str(payment, "payer"), -Double.parseDouble(price), "Insurance premium " + str(policy, "utilityAccountNo"))) {
                answer.addProperty("code", "F");
                answer.addProperty("message", "Not enough money in the account");
                return HomeArea.ok(answer);
            }
            policy.addProperty("status", "A");
            answer.addProperty("transactionId", "IN" + str(policy, "utilityAccountNo").substring(3));
            HomeArea.paymentRecorded(str(payment, "payer"), null, Double.parseDouble(price), "UTILITY_PAYMENT", "Insurance premium",
                    str(policy, "utilityAccountNo"), str(answer, "transactionId"));
            answer.addProperty("code", "A");
            answer.addProperty("message", "Payment successful");
            return HomeArea.ok(answer);
        });
        // The insurance products sold: personal accident cover at a fixed price, motor insurance quoted.
        backend.route("GET", "/product-plans", req -> {
            JsonArray list = new JsonArray();
            for (String[] p : PLANS) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p[0]);
                o.addProperty("productType", p[1]);
                o.addProperty("productName", p[2]);
                o.addProperty("price", p[3]);
                o.addProperty("utilityMerchant", p[4]);
                o.addProperty("productCode", p[5]);
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/motor-policy/usages", req -> {
            JsonArray list = new JsonArray();
            for (String[] u : USAGES) {
                JsonObject o = new JsonObject();
                o.addProperty("vehicleUsageCode", u[0]);
                o.addProperty("vehicleUsageDescription", u[1]);
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/motor-policy/usages/*/body-types", req -> {
            for (String[] u : USAGES) {
                if (u[0].equals(req.wildcards.get(0))) {
                    JsonArray list = new JsonArray();
                    for (String type : u[2].split(",")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("vehicleBodyTypeCode", type.split(":")[0]);
                        o.addProperty("vehicleBodyTypeDescription", type.split(":")[1]);
                        list.add(o);
                    }
                    return HomeArea.ok(list);
                }
            }
            return HomeArea.error("404", "No such vehicle usage.");
        });
        backend.route("GET", "/motor-policy/products", req -> {
            JsonArray list = new JsonArray();
            String[][] products = "H".equals(req.query.get("usage"))
                    ? new String[][]{{"TP", "Third party"}} : new String[][]{{"COMP", "Comprehensive"}, {"TP", "Third party"}};
            for (String[] p : products) {
                JsonObject o = new JsonObject();
                o.addProperty("vehicleProductCode", p[0]);
                o.addProperty("vehicleProductDescription", p[1]);
                list.add(o);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/motor-policy/make-models", req -> {
            String query = req.query.getOrDefault("query", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (String[] m : MAKE_MODELS) {
                if (m[2].toLowerCase().contains(query)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("vehicleMakeCode", m[0]);
                    o.addProperty("vehicleModelCode", m[1]);
                    o.addProperty("vehicleMakeModel", m[2]);
                    list.add(o);
                }
            }
            return HomeArea.ok(list);
        });
    }

    /** Whether the object store holds a document of this bucket whose key ends with the given text. */
    public static boolean documentStored(String bucket, String keyEnd) {
        return EkycArea.OBJECTS.keySet().stream().anyMatch(k -> k.startsWith(bucket + "/") && k.endsWith(keyEnd));
    }

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
