/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 * Bookings of merchants' services (PaymentsArea keeps the appointments made by paying their fee),
 * health figures and e-channelling (doctors, sessions, channelling appointments).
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
        searchRange = null;
        synchronized (SmeBillsArea.class) {
            SmeBillsArea.utilityMerchants.put(ECHANNELLING, new String[] {"E-channelling", "ECH\\d+", "ECHA", "Channelling", "Appointment reference"});
        }

        // Two earlier bookings of the cafe's table, Nimal's (customer 1001): one the merchant moved to another time (waiting
        // for the customer's answer) and one served (waiting for the customer's rating).
        synchronized (PaymentsArea.class) {
            for (String[] b : new String[][] {{"BK1001", "RESCHEDULED", "2026-12-20T10:30:00+0530"}, {"BK1002", "COMPLETED", "2026-12-01T10:30:00+0530"}}) {
                JsonObject a = new JsonObject();
                a.addProperty("bookingRefNumber", b[0]);
                a.addProperty("status", b[1]);
                a.addProperty("merchantId", "1");
                a.addProperty("merchantName", "Green Leaf Cafe");
                a.addProperty("merchantBranchId", "11");
                a.addProperty("merchantBranchName", "Main Street");
                a.addProperty("merchantServiceId", "31");
                a.addProperty("merchantServiceName", "Table for four");
                a.addProperty("merchantStaffId", "0");
                a.addProperty("bookingFee", "500.00");
                a.addProperty("bookingStartTime", b[2]);
                a.addProperty("bookingEndTime", endOf(b[2], "90"));
                a.addProperty("customerName", "Nimal Perera");
                a.addProperty("customer", "1001");
                a.addProperty("isShopRating", "N");
                a.addProperty("isServiceRating", "N");
                PaymentsArea.appointments.add(a);
            }
        }
        // Merchant bookings are PaymentsArea's appointments (made by paying their fee). The merchant
        // approves, rejects, moves (RESCHEDULED, with a new bookingStartTime) or completes one.
        backend.route("PUT", "/merchant/appointments/*", req -> {
            JsonObject change = req.json();
            String status = str(change, "status").toUpperCase();
            synchronized (PaymentsArea.class) {
                JsonObject a = appointment(req.wildcards.get(0));
                if (a == null) {
                    return HomeArea.error("404", "No such appointment.");
                }
                if (!java.util.List.of("APPROVED", "REJECTED", "RESCHEDULED", "COMPLETED").contains(status)) {
                    return HomeArea.error("400", "Answer APPROVED, REJECTED, RESCHEDULED or COMPLETED.");
                }
                if ("RESCHEDULED".equals(status)) {
                    a.addProperty("bookingStartTime", str(change, "bookingStartTime"));
                }
                if ("COMPLETED".equals(status)) { // served: it ended now
                    a.addProperty("bookingEndTime", new java.text.SimpleDateFormat(APP_TIME, java.util.Locale.ENGLISH).format(new java.util.Date()));
                }
                a.addProperty("status", status);
                return HomeArea.ok(a);
            }
        });
        backend.route("POST", "/appointments/approval", req -> {
            JsonObject a = req.json();
            String ref = str(a, "bookingRefNumber");
            String answer = str(a, "approvalStatus").toUpperCase();
            synchronized (PaymentsArea.class) {
                JsonObject booking = own(req, ref);
                if (booking == null || !"RESCHEDULED".equals(str(booking, "status"))) {
                    return HomeArea.error("404", "There is no rescheduled booking " + ref + ".");
                }
                if (!answer.equals("APPROVED") && !answer.equals("REJECTED")) {
                    return HomeArea.error("400", "Answer APPROVED or REJECTED.");
                }
                booking.addProperty("status", answer);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "A");
            reply.addProperty("message", "Booking " + ref + " " + answer.toLowerCase());
            return HomeArea.ok(reply);
        });
        backend.route("POST", "/appointments/ratings", req -> {
            JsonObject r = req.json();
            synchronized (PaymentsArea.class) {
                JsonObject booking = own(req, str(r, "bookingRefNumber"));
                if (booking == null || !"APPROVED".equals(str(booking, "status")) && !"COMPLETED".equals(str(booking, "status"))
                        || "Y".equals(str(booking, "isShopRating"))) {
                    return HomeArea.error("400", "Only a served booking can be rated, once.");
                }
                booking.addProperty("isShopRating", "Y");
                booking.addProperty("isServiceRating", "Y");
                booking.addProperty("shopRating", str(r, "merchantRatingValue"));
                booking.addProperty("serviceRating", str(r, "serviceRatingValue"));
            }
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
                    o.addProperty("categoryIcon", SharedArea.image(c[0].toLowerCase() + ".png"));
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
            if (near) {
                searchRange = req.query.get("searchRangeInKm");
            }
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
                    o.addProperty("shopRating", m[1].equals(String.valueOf(MarketGiftsArea.MERCHANT_ID)) ? MarketGiftsArea.merchantRating() : m[5]); // as the market rates it
                    o.addProperty("latitude", m[6]);
                    o.addProperty("longitude", m[7]);
                    o.addProperty("contactNo", m[8]);
                    list.add(o);
                }
            }
            return HomeArea.ok(list);
        });

        // The ratings of a branch (?branchId): the market's merchant's are the market's votes, the mean the list shows; or of one
        // of its services (&serviceId): the service ratings given to its served bookings there.
        backend.route("GET", "/appointments/ratings", req -> {
            String branch = req.query.getOrDefault("branchId", ""), service = req.query.get("serviceId");
            List<Integer> stars = new ArrayList<>();
            synchronized (PaymentsArea.class) {
                for (JsonObject a : PaymentsArea.appointments) {
                    if (service != null && service.equals(str(a, "merchantServiceId")) && branch.equals(str(a, "merchantBranchId")) && !str(a, "serviceRating").isEmpty()) {
                        stars.add(Integer.parseInt(str(a, "serviceRating")));
                    }
                }
            }
            synchronized (MarketGiftsArea.class) {
                for (String[] m : bookable) {
                    if (service == null && m[2].equals(branch) && m[1].equals(String.valueOf(MarketGiftsArea.MERCHANT_ID))) {
                        stars.addAll(MarketGiftsArea.merchantRatings);
                    }
                }
                return HomeArea.ok(MarketGiftsArea.ratingSummary(stars));
            }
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

        // A staff member's day (merchant/staff/branch/yyyy-MM-dd): the branch opens 09:00-18:00 every
        // day but Sunday; the staff member's bookings of that date are taken.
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
            JsonArray slots = new JsonArray();
            java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH);
            for (JsonObject a : booked(req.wildcards.get(2), req.wildcards.get(1))) {
                java.util.Date start = parse(str(a, "bookingStartTime"));
                if (start != null && dayFormat.format(start).equals(req.wildcards.get(3))) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("startTime", time.format(start));
                    slot.addProperty("endTime", time.format(parse(str(a, "bookingEndTime"))));
                    slots.add(slot);
                }
            }
            JsonArray schedules = new JsonArray();
            if (slots.size() > 0) {
                JsonObject staff = new JsonObject();
                staff.add("timeSlots", slots);
                schedules.add(staff);
            }
            JsonObject day = new JsonObject();
            day.add("staffTimeScheduleResponses", schedules);
            day.add("operatingHoursDetails", hours);
            day.addProperty("holiday", false);
            return HomeArea.ok(day);
        });
        // Whether the staff member is free at that time (merchant/branch?appointmentDateTime&staffId):
        // not when one of their bookings covers it.
        backend.route("GET", "/staff-availability/*/*", req -> {
            java.util.Date at = parse(req.query.get("appointmentDateTime"));
            boolean free = at != null;
            for (JsonObject a : booked(req.wildcards.get(1), req.query.get("staffId"))) {
                java.util.Date start = parse(str(a, "bookingStartTime"));
                java.util.Date end = parse(str(a, "bookingEndTime"));
                free &= start == null || end == null || at.before(start) || !at.before(end) && !at.equals(start);
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", free ? "Y" : "N");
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
            for (String date : new String[]{"20-12-2026", "21-12-2026"}) { // dd-MM-yyyy, as the sessions screen reads them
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
                session.addProperty("appDay", java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                        .getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH));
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
                h.addProperty("appoDate", str(a, "appDate"));
                h.addProperty("startTime", str(a, "startTime"));
                h.addProperty("patientNo", str(a, "patientNo"));
                h.addProperty("echannellingRefNo", str(a, "echannellingRefNo"));
                h.addProperty("totalAmount", str(a, "totalAmount"));
                h.addProperty("createdDate", str(a, "createdDate"));
                h.addProperty("exipireTime", "30");
                boolean paid;
                synchronized (SmeBillsArea.class) {
                    paid = SmeBillsArea.utilityPaid.containsKey(ECHANNELLING + "/" + str(a, "echannellingRefNo"));
                }
                h.addProperty("status", paid ? "ACTIVE" : "PENDING");
                h.addProperty("isExpire", !paid && parse(str(a, "createdDate")).getTime() + 30 * 60_000 < System.currentTimeMillis() ? "Y" : "N");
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
            appointment.addProperty("createdDate", new java.text.SimpleDateFormat(APP_TIME, java.util.Locale.ENGLISH).format(new java.util.Date()));
            appointments.add(appointment);
            return HomeArea.ok(appointment);
        });
    }

    /** Times as the app writes and reads them (DateUtils). */
    static final String APP_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static java.util.Date parse(String time) {
        try {
            return time == null ? null : new java.text.SimpleDateFormat(APP_TIME, java.util.Locale.ENGLISH).parse(time);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** When a booking starting then ends, the service's minutes later (the start when it can't be read). */
    static String endOf(String start, String minutes) {
        java.util.Date from = parse(start);
        return from == null ? start : new java.text.SimpleDateFormat(APP_TIME, java.util.Locale.ENGLISH)
                .format(new java.util.Date(from.getTime() + Long.parseLong(minutes) * 60_000));
    }

    /** The signed-in customer's booking with this reference (null when none: another's is not theirs to answer or rate). */
    static JsonObject own(StubBackend.Request req, String ref) {
        JsonObject a = appointment(ref);
        return a != null && String.valueOf(EkycArea.signedIn(req)).equals(str(a, "customer")) ? a : null;
    }

    /** A merchant booking by reference (PaymentsArea's appointments; call under its lock), or null. */
    private static JsonObject appointment(String ref) {
        for (JsonObject a : PaymentsArea.appointments) {
            if (ref.equals(str(a, "bookingRefNumber"))) {
                return a;
            }
        }
        return null;
    }

    /** The bookings of a branch's staff member that hold their time (not rejected). */
    private static List<JsonObject> booked(String branchId, String staffId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (PaymentsArea.class) {
            for (JsonObject a : PaymentsArea.appointments) {
                if (str(a, "merchantBranchId").equals(branchId) && str(a, "merchantStaffId").equals(staffId)
                        && !"REJECTED".equals(str(a, "status"))) {
                    list.add(a.deepCopy());
                }
            }
        }
        return list;
    }

    /** A merchant booking as the backend holds it now (status, ratings...; null when there is none). */
    public static JsonObject booking(String ref) {
        synchronized (PaymentsArea.class) {
            JsonObject a = appointment(ref);
            return a == null ? null : a.deepCopy();
        }
    }

    /** Channelling appointments booked, newest last. */
    private static final List<JsonObject> appointments = new ArrayList<>();

    /** The distance of the latest nearby search of bookable merchants, as the app sent it (null when none). */
    private static volatile String searchRange;

    public static String lastSearchRange() {
        return searchRange;
    }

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

    /** The utility merchant (of the bills area) that channelling appointments are paid to, by their reference. */
    static final int ECHANNELLING = 43;

    /** The utility merchant that channelling appointments are paid to. */
    private static Reply echannellingMerchant() {
        JsonObject m = new JsonObject();
        m.addProperty("utilityMerchantId", ECHANNELLING);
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
