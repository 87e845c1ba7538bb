/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DepositsLoansArea {

    private DepositsLoansArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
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
            modes.add(mode("Refund the total deposit", "T"));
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
}
