/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import backend.StubBackend.Reply;

public final class BookingHealthArea {

    private BookingHealthArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
        // Doctors: {docNo, docName, specID, specName, hosID, hosName}; each has one session a day
        // with 20 places, and booked appointments take the next number.
        final String[][] doctors = {
                {"D1", "Dr. Amal Perera", "S1", "Cardiology", "H1", "City Hospital"},
                {"D2", "Dr. Nadee Silva", "S2", "Paediatrics", "H1", "City Hospital"},
                {"D3", "Dr. Ruwan Fernando", "S1", "Cardiology", "H2", "Lake Hospital"},
        };
        appointments.clear();

        // Merchant bookings by reference: one the merchant moved to another time (waiting for the
        // customer's answer) and one already served (waiting for the customer's rating).
        bookings.clear();
        bookings.put("BK1001", "RESCHEDULED");
        bookings.put("BK1002", "COMPLETED");
        backend.route("POST", "/appointments/approval", req -> {
            JsonObject a = req.json();
            String ref = str(a, "bookingRefNumber");
            String answer = str(a, "approvalStatus").toUpperCase();
            if (!"RESCHEDULED".equals(bookings.get(ref))) {
                return HomeArea.error("404", "There is no rescheduled booking " + ref + ".");
            }
            if (!answer.equals("APPROVED") && !answer.equals("REJECTED")) {
                return HomeArea.error("400", "Answer APPROVED or REJECTED.");
            }
            bookings.put(ref, answer);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "A");
            reply.addProperty("message", "Booking " + ref + " " + answer.toLowerCase());
            return HomeArea.ok(reply);
        });
        backend.route("POST", "/appointments/ratings", req -> {
            JsonObject r = req.json();
            String ref = str(r, "bookingRefNumber");
            if (!"COMPLETED".equals(bookings.get(ref))) {
                return HomeArea.error("400", "Only a served booking can be rated.");
            }
            bookings.put(ref, "RATED " + str(r, "merchantRatingValue") + "/" + str(r, "serviceRatingValue"));
            JsonObject reply = new JsonObject();
            reply.addProperty("message", "Thank you for rating your visit.");
            return HomeArea.ok(reply);
        });

        // Service categories that take bookings, and the merchants of each: {category, description}
        // and {category, merchantId, branchId, name, open, rating, lat, lng, contact}. The merchant ids
        // and branches are PaymentsArea's, whose branch services are booked.
        final String[][] categories = {{"RESTAURANT", "Restaurants"}, {"SALON", "Salons"}};
        final String[][] bookable = {
                {"RESTAURANT", "1", "11", "Green Leaf Cafe Main Street", "Y", "4.3", "6.9147", "79.8530", "0112345678"},
                {"RESTAURANT", "1", "12", "Green Leaf Cafe Lake Side", "N", "4.0", "7.2906", "80.6337", "0812345678"},
        };
        backend.route("GET", "/merchant-service-categories", req -> {
            String name = req.query.getOrDefault("name", "").toLowerCase();
            JsonArray list = new JsonArray();
            for (String[] c : categories) {
                if (c[1].toLowerCase().contains(name)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("category", c[0]);
                    o.addProperty("description", c[1]);
                    o.addProperty("categoryIcon", "");
                    list.add(o);
                }
            }
            return HomeArea.ok(list);
        });
        // By name (locationEnabled=N&query=) or within searchRangeInKm of lat/lng.
        backend.route("GET", "/merchants/appointment-enabled", req -> {
            String query = req.query.getOrDefault("query", "").toLowerCase();
            boolean near = "Y".equals(req.query.get("locationEnabled"));
            JsonArray list = new JsonArray();
            for (String[] m : bookable) {
                boolean match = m[0].equals(req.query.get("category"));
                if (near) {
                    double dLat = Double.parseDouble(m[6]) - Double.parseDouble(req.query.getOrDefault("lat", "0"));
                    double dLng = Double.parseDouble(m[7]) - Double.parseDouble(req.query.getOrDefault("lng", "0"));
                    match &= Math.hypot(dLat, dLng) * 111 <= Double.parseDouble(req.query.getOrDefault("searchRangeInKm", "5"));
                } else {
                    match &= m[3].toLowerCase().contains(query);
                }
                if (match) {
                    JsonObject o = new JsonObject();
                    o.addProperty("merchantId", m[1]);
                    o.addProperty("merchantBranchId", m[2]);
                    o.addProperty("name", m[3]);
                    o.addProperty("isShopOpen", m[4]);
                    o.addProperty("shopRating", m[5]);
                    o.addProperty("latitude", m[6]);
                    o.addProperty("longitude", m[7]);
                    o.addProperty("contactNo", m[8]);
                    list.add(o);
                }
            }
            return HomeArea.ok(list);
        });

        // The staff of a branch who give a service: merchant/branch/service.
        backend.route("GET", "/available-staff/*/*/*", req -> {
            JsonArray list = new JsonArray();
            String[][] staff = {{"11", "31", "Nisha"}, {"11", "32", "Kamal"}, {"12", "33", "Ruwan"}};
            for (String[] st : staff) {
                if (st[0].equals(req.wildcards.get(1))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Integer.parseInt(st[1]));
                    o.addProperty("name", st[2]);
                    list.add(o);
                }
            }
            return HomeArea.ok(list);
        });

        // A staff member's day: the branch opens 09:00-18:00 every day but Sunday; slots already
        // taken are the checked times of that date.
        checked.clear();
        backend.route("GET", "/staff-schedule/*/*/*/*", req -> {
            JsonArray hours = new JsonArray();
            for (java.time.DayOfWeek d : java.time.DayOfWeek.values()) {
                JsonObject h = new JsonObject();
                h.addProperty("workingDay", d.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
                h.addProperty("isWorkingDay", d == java.time.DayOfWeek.SUNDAY ? "N" : "Y");
                h.addProperty("startTime", "09:00:00");
                h.addProperty("endTime", "18:00:00");
                hours.add(h);
            }
            JsonObject day = new JsonObject();
            day.add("staffTimeScheduleResponses", new JsonArray());
            day.add("operatingHoursDetails", hours);
            day.addProperty("holiday", false);
            return HomeArea.ok(day);
        });
        // Whether the staff member is free at that time: a time already checked for a booking is not.
        backend.route("GET", "/staff-availability/*/*", req -> {
            String key = req.wildcards.get(1) + "/" + req.query.get("staffId") + "/" + req.query.get("appointmentDateTime");
            JsonObject status = new JsonObject();
            status.addProperty("status", checked.add(key) ? "Y" : "N");
            return HomeArea.ok(status);
        });

        // The health status figures, as last reported (local, then global).
        backend.route("GET", "/health/corona-stat", req -> {
            JsonObject stat = new JsonObject();
            stat.addProperty("update_date_time", "2026-12-13 08:00:00");
            long[] figures = {3412, 27, 118, 3189, 0, 13, 1523470, 20411, 1283344, 312, 92211};
            String[] names = {"local_total_cases", "local_new_cases", "local_total_number_of_individuals_in_hospitals",
                    "local_recovered", "local_new_deaths", "local_deaths", "global_total_cases", "global_new_cases",
                    "global_recovered", "global_new_deaths", "global_deaths"};
            for (int i = 0; i < names.length; i++) {
                stat.addProperty(names[i], String.valueOf(figures[i]));
            }
            return HomeArea.ok(stat);
        });

        // The names, specialities and hospitals the search screen suggests, from the same doctors.
        backend.route("GET", "/doctor-list", req -> {
            JsonArray list = new JsonArray();
            for (String[] d : doctors) {
                String[] name = d[1].split(" ", 3);
                JsonObject doc = new JsonObject();
                doc.addProperty("docFName", name[0] + " " + name[1]);
                doc.addProperty("docLName", name[2]);
                list.add(doc);
            }
            JsonObject data = new JsonObject();
            data.add("doctorList", list);
            return dataReply(data);
        });
        backend.route("POST", "/speciality-list", req -> dataReply(map("specialityMap", doctors, 2, 3)));
        backend.route("POST", "/hospital-list", req -> dataReply(map("hospitalMap", doctors, 4, 5)));

        backend.route("POST", "/echannel/doctor/availability", req -> {
            JsonObject q = req.json();
            JsonArray list = new JsonArray();
            for (String[] d : doctors) {
                if (matches(q, "doctorName", d[1]) && matches(q, "specID", d[2]) && matches(q, "hosID", d[4])) {
                    JsonObject doc = new JsonObject();
                    doc.addProperty("doctorNo", d[0]);
                    doc.addProperty("docName", d[1]);
                    doc.addProperty("specializationId", d[2]);
                    doc.addProperty("specName", d[3]);
                    doc.addProperty("hosCode", d[4]);
                    doc.addProperty("hosName", d[5]);
                    doc.addProperty("hosTown", "H1".equals(d[4]) ? "Colombo" : "Kandy");
                    doc.addProperty("doctorNotes", "");
                    list.add(doc);
                }
            }
            return listReply(list);
        });

        backend.route("POST", "/echannel/doctor/sessions", req -> {
            JsonObject q = req.json();
            String docNo = str(q, "docNo");
            String hosId = str(q, "hosId");
            JsonArray dates = new JsonArray();
            for (String date : new String[]{"2026-12-20", "2026-12-21"}) {
                int booked = 0;
                for (JsonObject a : appointments) {
                    if (docNo.equals(str(a, "docNo")) && hosId.equals(str(a, "hosId")) && date.equals(str(a, "appDate"))) {
                        booked++;
                    }
                }
                JsonObject session = new JsonObject();
                session.addProperty("nextNo", booked + 1);
                session.addProperty("maxPatient", 20);
                session.addProperty("startTime", "17:00");
                session.addProperty("hosId", hosId);
                session.addProperty("docNo", docNo);
                session.addProperty("appDay", date.endsWith("20") ? "Sunday" : "Monday");
                session.addProperty("appDate", date);
                session.addProperty("remarks", booked < 20 ? "AVAILABLE" : "FULL");
                JsonArray sessions = new JsonArray();
                sessions.add(session);
                JsonObject day = new JsonObject();
                day.addProperty("sessionDate", date);
                day.add("list", sessions);
                dates.add(day);
            }
            return listReply(dates);
        });

        // The customer's channelling appointments, each waiting for its payment (30 minutes).
        backend.route("GET", "/my-appointments", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : appointments) {
                JsonObject h = new JsonObject();
                for (String[] d : doctors) {
                    if (d[0].equals(str(a, "docNo"))) {
                        h.addProperty("docName", d[1]);
                        h.addProperty("specialization", d[3]);
                        h.addProperty("hosName", d[5]);
                    }
                }
                String[] ymd = str(a, "appDate").split("-");
                h.addProperty("appoDate", ymd.length == 3 ? ymd[2] + "-" + ymd[1] + "-" + ymd[0] : str(a, "appDate"));
                h.addProperty("startTime", str(a, "startTime"));
                h.addProperty("patientNo", str(a, "patientNo"));
                h.addProperty("echannellingRefNo", str(a, "echannellingRefNo"));
                h.addProperty("totalAmount", str(a, "totalAmount"));
                h.addProperty("createdDate", str(a, "createdDate"));
                h.addProperty("exipireTime", "30");
                h.addProperty("status", "PENDING");
                h.addProperty("isExpire", "N");
                list.add(h);
            }
            return HomeArea.ok(list);
        });
        backend.route("GET", "/v3/utilities/merchants/ECHA", req -> echannellingMerchant());
        backend.route("GET", "/merchant-details/ECHA", req -> echannellingMerchant());
        backend.route("POST", "/echannel/appointment", req -> {
            JsonObject a = req.json();
            if (str(a, "patientName").isEmpty() || str(a, "patientMobile").isEmpty()) {
                return HomeArea.error("400", "Patient name and mobile number are required");
            }
            int number = 1;
            for (JsonObject other : appointments) {
                if (str(a, "docNo").equals(str(other, "docNo")) && str(a, "appDate").equals(str(other, "appDate"))) {
                    number++;
                }
            }
            JsonObject appointment = a.deepCopy();
            appointment.addProperty("patientNo", String.valueOf(number));
            appointment.addProperty("echannellingRefNo", "ECH" + (1000 + appointments.size() + 1));
            appointment.addProperty("appoDate", str(a, "appDate"));
            appointment.addProperty("status", "P");
            appointment.addProperty("docCharge", "2000.00");
            appointment.addProperty("hosCharge", "300.00");
            appointment.addProperty("echCharge", "200.00");
            appointment.addProperty("totalAmount", "2500.00");
            appointment.addProperty("createdDate", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")));
            appointments.add(appointment);
            return HomeArea.ok(appointment);
        });
    }

    /** Booking times checked free and so held: branch/staff/date-time. */
    public static final java.util.Set<String> checked = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Merchant bookings by reference and their state (RESCHEDULED, APPROVED, REJECTED, COMPLETED, RATED m/s). */
    private static final java.util.Map<String, String> bookings = new java.util.concurrent.ConcurrentHashMap<>();

    /** The state of a merchant booking (null when there is none). */
    public static String booking(String ref) {
        return bookings.get(ref);
    }

    /** Channelling appointments booked, newest last. */
    private static final List<JsonObject> appointments = new ArrayList<>();

    /** The latest channelling appointment booked (null when none), as the backend holds it. */
    public static synchronized JsonObject lastAppointment() {
        return appointments.isEmpty() ? null : appointments.get(appointments.size() - 1);
    }

    private static boolean matches(JsonObject q, String key, String value) {
        String wanted = str(q, key);
        return wanted.isEmpty() || value.equalsIgnoreCase(wanted) || value.toLowerCase().contains(wanted.toLowerCase());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The utility merchant that channelling appointments are paid to. */
    private static Reply echannellingMerchant() {
        JsonObject m = new JsonObject();
        m.addProperty("utilityMerchantId", 41);
        m.addProperty("utilityMerchantName", "E-channelling");
        m.addProperty("utilityCode", "ECHA");
        m.addProperty("utilityProviderId", 8);
        m.addProperty("referenceAccountLabel", "Appointment reference");
        return HomeArea.ok(m);
    }

    private static Reply listReply(JsonArray list) {
        JsonObject common = new JsonObject();
        common.add("list", list);
        return HomeArea.ok(common);
    }

    private static JsonObject map(String name, String[][] doctors, int id, int text) {
        JsonObject map = new JsonObject();
        for (String[] d : doctors) {
            map.addProperty(d[id], d[text]);
        }
        JsonObject data = new JsonObject();
        data.add(name, map);
        return data;
    }

    private static Reply dataReply(JsonObject data) {
        JsonObject common = new JsonObject();
        common.add("data", data);
        return HomeArea.ok(common);
    }
}
