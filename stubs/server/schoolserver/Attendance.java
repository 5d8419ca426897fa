// The school server replacement (stubs/server): a class's attendance for a day, a week or a month and
// the day's board, computed from the students' check-in/check-out records ("checkins") and their
// approved leave requests ("leaves", state "1"). The school days are Monday to Friday and any other day
// on which the class checked in; "attendance" holds the check-in and check-out times.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Attendance {
    /** the categories of a check-in and of a check-out, as the app names them */
    private static final String[] IN = {"coming", "late", "notto"};
    private static final String[] OUT = {"leaving", "early", "notback"};

    static void register(final SchoolServer server) {
        server.on("zktea/attendance/getdateatcount", true, req -> day(server.store, req.p("classid"), dayOf(req)));
        server.on("zktea/attendance/getweekatcount", true, req -> {
            Calendar from = dayOf(req);
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
            return period(server.store, req.p("classid"), from, to,
                    format("yyyy-MM-dd", from.getTimeInMillis()) + " 至 " + format("yyyy-MM-dd", to.getTimeInMillis() - 1));
        });
        server.on("zktea/attendance/getmonthatcount", true, req -> {
            Calendar from = dayOf(req);
            from.set(Calendar.DAY_OF_MONTH, 1);
            Calendar to = (Calendar) from.clone();
            to.add(Calendar.MONTH, 1);
            return period(server.store, req.p("classid"), from, to, format("yyyy年MM月", from.getTimeInMillis()));
        });
        server.on("zktea/attendance/getattendances", true, req -> board(server.store, req.p("classid"), dayOf(req)));
    }

    /** the day's statistics: the students on leave and, per check time, the students of each category */
    static JSONObject day(Store store, String classId, Calendar day) throws Exception {
        Map<String, JSONArray> lists = new LinkedHashMap<>();
        JSONArray leaveinfo = new JSONArray();
        for (String category : concat(IN, OUT)) {
            lists.put(category, new JSONArray());
        }
        for (JSONObject student : schoolDay(store, classId, day) ? students(store, classId) : new ArrayList<JSONObject>()) {
            JSONObject leave = leaveOn(store, student, day.getTimeInMillis(), next(day));
            if (leave != null) {
                leaveinfo.put(person(student, "name").put("studentid", student.getString("studentid")).put("times", leaveTimes(leave)));
                continue;
            }
            for (Object[] check : new Object[][]{checkIn(store, student, day), checkOut(store, student, day)}) {
                lists.get((String) check[0]).put(person(student, "name").put("userid", student.getString("studentid"))
                        .put("attime", format("HH:mm", (Long) check[1])));
            }
        }
        JSONObject in = new JSONObject().put("time", checkTime(store, "checkin"));
        JSONObject out = new JSONObject().put("time", checkTime(store, "checkout"));
        for (String category : IN) {
            in.put(category + "num", String.valueOf(lists.get(category).length())).put(category + "info", lists.get(category));
        }
        for (String category : OUT) {
            out.put(category + "num", String.valueOf(lists.get(category).length())).put(category + "info", lists.get(category));
        }
        int arrived = lists.get("coming").length() + lists.get("late").length();
        return SchoolServer.ok().put("data", new JSONObject().put("leavenum", String.valueOf(leaveinfo.length()))
                .put("atnum", String.valueOf(arrived)).put("date", format("yyyy-MM-dd EEEE", day.getTimeInMillis()))
                .put("leaveinfo", leaveinfo).put("atinfo", new JSONArray().put(in).put(out)));
    }

    /** per category the students with how often and when, over the days [from, to); atnum = the class's size */
    static JSONObject period(Store store, String classId, Calendar from, Calendar to, String title) throws Exception {
        List<JSONObject> students = students(store, classId);
        Map<String, Map<String, JSONObject>> persons = new LinkedHashMap<>();
        for (String category : concat(IN, OUT)) {
            persons.put(category, new LinkedHashMap<String, JSONObject>());
        }
        persons.put("leave", new LinkedHashMap<String, JSONObject>());
        for (Calendar day = (Calendar) from.clone(); day.before(to); day.add(Calendar.DAY_OF_MONTH, 1)) {
            if (!schoolDay(store, classId, day)) {
                continue;
            }
            for (JSONObject student : students) {
                if (leaveOn(store, student, day.getTimeInMillis(), next(day)) == null) {
                    for (Object[] check : new Object[][]{checkIn(store, student, day), checkOut(store, student, day)}) {
                        occurrence(persons.get((String) check[0]), student)
                                .put(new JSONObject().put("attime", format("yyyy-MM-dd HH:mm", (Long) check[1])));
                    }
                }
            }
        }
        for (JSONObject student : students) {
            for (JSONObject leave : store.each("leaves")) {
                if (approvedFor(leave, student) && ms(leave, "stime") < to.getTimeInMillis() && ms(leave, "etime") >= from.getTimeInMillis()) {
                    occurrence(persons.get("leave"), student).put(new JSONObject().put("times", leaveTimes(leave)));
                }
            }
        }
        JSONObject data = new JSONObject().put("date", title).put("atnum", students.size());
        for (Map.Entry<String, Map<String, JSONObject>> e : persons.entrySet()) {
            JSONArray info = new JSONArray();
            for (JSONObject p : e.getValue().values()) {
                info.put(p.put("atnum", p.getJSONArray("info").length()));
            }
            data.put(e.getKey() + "num", info.length()).put(e.getKey() + "info", info);
        }
        return SchoolServer.ok().put("data", data);
    }

    /** the day's board: arrived on time, left, late or absent, left early, on leave */
    static JSONObject board(Store store, String classId, Calendar day) throws Exception {
        Map<String, JSONArray> lists = new LinkedHashMap<>();
        for (String category : new String[]{"coming", "vacation", "leaving", "early_leave", "late_absence"}) {
            lists.put(category, new JSONArray());
        }
        for (JSONObject student : schoolDay(store, classId, day) ? students(store, classId) : new ArrayList<JSONObject>()) {
            JSONObject leave = leaveOn(store, student, day.getTimeInMillis(), next(day));
            if (leave != null) {
                lists.get("vacation").put(person(student, "studentname").put("times", leaveTimes(leave)));
                continue;
            }
            String in = (String) checkIn(store, student, day)[0];
            String out = (String) checkOut(store, student, day)[0];
            lists.get("coming".equals(in) ? "coming" : "late_absence").put(person(student, "studentname")
                    .put("times", hours(records(store, student, "in", day))));
            if (!"notback".equals(out)) {
                // the app reads the early leavers' names under "name"
                lists.get("leaving".equals(out) ? "leaving" : "early_leave").put(person(student, "leaving".equals(out) ? "studentname" : "name")
                        .put("times", hours(records(store, student, "out", day))));
            }
        }
        JSONObject board = new JSONObject();
        for (Map.Entry<String, JSONArray> e : lists.entrySet()) {
            board.put(e.getKey(), e.getValue());
        }
        return SchoolServer.ok().put("islose", "1").put("data", new JSONArray().put(board));
    }

    /** {category, time}: the first check-in against the check-in time (absent: the time it was due) */
    private static Object[] checkIn(Store store, JSONObject student, Calendar day) throws Exception {
        List<Long> ins = records(store, student, "in", day);
        long due = at(day, checkTime(store, "checkin"));
        return ins.isEmpty() ? new Object[]{"notto", due} : new Object[]{ins.get(0) <= due ? "coming" : "late", ins.get(0)};
    }

    /** {category, time}: the last check-out against the check-out time (none: the time it was due) */
    private static Object[] checkOut(Store store, JSONObject student, Calendar day) throws Exception {
        List<Long> outs = records(store, student, "out", day);
        long due = at(day, checkTime(store, "checkout"));
        if (outs.isEmpty()) {
            return new Object[]{"notback", due};
        }
        long last = outs.get(outs.size() - 1);
        return new Object[]{last >= due ? "leaving" : "early", last};
    }

    /** the times of a student's records of one type ("in"/"out") on the day, in order */
    private static List<Long> records(Store store, JSONObject student, String type, Calendar day) throws Exception {
        List<Long> times = new ArrayList<>();
        for (JSONObject r : store.each("checkins")) {
            long t = ms(r, "time");
            if (r.getString("studentid").equals(student.getString("studentid")) && type.equals(r.getString("type"))
                    && t >= day.getTimeInMillis() && t < next(day)) {
                times.add(t);
            }
        }
        Collections.sort(times);
        return times;
    }

    /** Monday to Friday, or a day on which some student of the class has a record */
    private static boolean schoolDay(Store store, String classId, Calendar day) throws Exception {
        if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            return true;
        }
        for (JSONObject student : students(store, classId)) {
            if (!records(store, student, "in", day).isEmpty() || !records(store, student, "out", day).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject leaveOn(Store store, JSONObject student, long from, long to) throws Exception {
        for (JSONObject leave : store.each("leaves")) {
            if (approvedFor(leave, student) && ms(leave, "stime") < to && ms(leave, "etime") >= from) {
                return leave;
            }
        }
        return null;
    }

    private static boolean approvedFor(JSONObject leave, JSONObject student) throws Exception {
        return "1".equals(leave.getString("state")) && leave.getString("studentid").equals(student.getString("studentid"));
    }

    /** when it was asked for, when it starts, when it ends */
    private static JSONArray leaveTimes(JSONObject leave) throws Exception {
        return new JSONArray().put(format("yyyy-MM-dd HH:mm", ms(leave, "ctime")))
                .put(format("yyyy-MM-dd HH:mm", ms(leave, "stime"))).put(format("yyyy-MM-dd HH:mm", ms(leave, "etime")));
    }

    private static List<JSONObject> students(Store store, String classId) {
        List<JSONObject> students = new ArrayList<>();
        for (JSONObject s : store.each("students")) {
            if (classId.equals(s.optString("classid"))) {
                students.add(s);
            }
        }
        return students;
    }

    private static JSONObject person(JSONObject student, String nameKey) throws Exception {
        return new JSONObject().put(nameKey, student.getString("studentname")).put("picpath", student.optString("picpath"));
    }

    /** the student's entry of a category over a period, made on first use */
    private static JSONArray occurrence(Map<String, JSONObject> category, JSONObject student) throws Exception {
        JSONObject p = category.get(student.getString("studentid"));
        if (p == null) {
            p = person(student, "name").put("info", new JSONArray());
            category.put(student.getString("studentid"), p);
        }
        return p.getJSONArray("info");
    }

    private static JSONArray hours(List<Long> times) {
        JSONArray hours = new JSONArray();
        for (long t : times) {
            hours.put(format("HH:mm", t));
        }
        return hours;
    }

    private static String checkTime(Store store, String which) throws Exception {
        return store.seed.getJSONObject("attendance").getString(which);
    }

    /** the start of the day of the "time" asked for (ms) */
    private static Calendar dayOf(SchoolServer.Req req) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Long.parseLong(req.p("time")));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static long next(Calendar day) {
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        return next.getTimeInMillis();
    }

    /** the time "HH:mm" of the day */
    private static long at(Calendar day, String hhmm) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(format("yyyy-MM-dd ", day.getTimeInMillis()) + hhmm).getTime();
    }

    /** a seeded time: "yyyy-MM-dd HH:mm" or milliseconds */
    private static long ms(JSONObject o, String key) throws Exception {
        String value = o.getString(key);
        return value.matches("\\d+") ? Long.parseLong(value) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(value).getTime();
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(ms);
    }

    private static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
