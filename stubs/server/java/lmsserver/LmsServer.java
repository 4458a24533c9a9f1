/*
 * Stand-in for the app's backend server, written for tests and tries; it is not the real server.
 * It starts from lmsserver/data.json and keeps everything in memory, per instance: it checks
 * credentials, stores password changes, profile edits, uploads, progress logs, feedback and
 * assessment attempts, and answers every path the app calls (routed by the last path segment,
 * whatever the host) from that data. It also serves the files its data names under /files/:
 * PDFs written here by hand, solid-colour PNGs (img_RRGGBB.png), a silent WAV, placeholder
 * video bytes and the files uploaded to it. "{base}" in the data becomes this server's URL.
 * Run on its own: java -cp <class path> lmsserver.LmsServer [port]
 */
package lmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class LmsServer {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** One file part of a multipart upload. */
    record Part(String fileName, byte[] bytes) {}

    interface Route {
        JSONObject answer(JSONObject request, Map<String, Part> files) throws Exception;
    }

    private final String dataText;
    private final JSONObject db;
    private final Map<String, JSONObject> index = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "lmsserver");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;

    public static LmsServer start(int port) throws IOException {
        return new LmsServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8181).url());
    }

    private LmsServer(int port) throws IOException {
        try (InputStream in = LmsServer.class.getResourceAsStream("data.json")) {
            dataText = new String(in.readAllBytes(), UTF_8);
            db = new JSONObject(dataText);
            for (JSONObject o : items("courses")) index.put("course:" + o.getString("course_id"), o);
            for (JSONObject o : items("modules")) index.put("module:" + o.getString("course_module_id"), o);
            for (JSONObject o : items("chapters")) index.put("chapter:" + o.getString("chapter_id"), o);
            for (JSONObject o : items("units")) index.put("unit:" + o.getString("course_unit_id"), o);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        addRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The app version this server's answers name as the current release. */
    public synchronized void setAppVersion(String appversion) throws JSONException {
        db.put("appversion", appversion);
    }

    // ---- the app's paths ----

    private void addRoutes() {
        Route login = (r, f) -> {
            JSONObject u = findUser(r.optString("user_name"));
            JSONObject out = new JSONObject().put("appversion", db.getString("appversion"));
            if (u == null || !u.getString("password").equals(r.optString("user_password"))) {
                return out.put("success", "0").put("error", "Invalid username or password");
            }
            return out.put("success", "1").put("userdata", u.getJSONObject("userdata")).put("student_data", u.getJSONObject("student_data"));
        };
        routes.put("bccapplogin", login);
        routes.put("applogin", login);
        routes.put("bccapppasswordresetreq", (r, f) -> {
            JSONObject u = findUser(r.optString("user_details"));
            if (u == null) return fail("No account matches these details");
            return ok().put("response", "Password reset instructions were sent to " + u.getJSONObject("userdata").getString("useremail"));
        });
        routes.put("bccapplogo", (r, f) -> {
            JSONObject u = findUser(r.optString("user_name"));
            JSONObject logos = u == null ? null : db.getJSONObject("logos").optJSONObject(u.getJSONObject("userdata").getString("center_id"));
            if (logos == null) return fail("No logos for this user");
            JSONObject out = ok();
            for (Iterator<String> k = logos.keys(); k.hasNext(); ) {
                String key = k.next();
                out.put(key, logos.get(key));
            }
            return out;
        });
        Route password = (r, f) -> {
            JSONObject u = user(r.optString("user_id"));
            if (u == null || !u.getString("password").equals(r.optString("user_old_password"))) return fail("Old password is incorrect");
            u.put("password", r.getString("user_new_password"));
            u.getJSONObject("userdata").put("user_default_pass_changed", "1");
            return ok().put("response", "Password changed");
        };
        routes.put("password_change", password);
        routes.put("bccapppass", password);
        routes.put("bccappprofileupdate", (r, f) -> {
            JSONObject u = user(r.optString("user_id"));
            if (u == null) return fail("Unknown user");
            copy(r, u.getJSONObject("userdata"), "user_name", "user_fullname");
            copy(r, u.getJSONObject("student_data"), "user_ph", "student_phone", "user_state", "student_state_id", "user_address", "student_address",
                    "user_city", "student_city", "user_pincode", "student_pincode", "user_aadhar", "student_aadhar");
            return ok().put("response", "Profile updated");
        });
        routes.put("bccappprofileparentupdate", (r, f) -> {
            JSONObject u = user(r.optString("student_id"));
            if (u == null) return fail("Unknown user");
            JSONObject guardian = u.getJSONObject("student_data").optJSONObject("guardian_data");
            if (guardian == null) u.getJSONObject("student_data").put("guardian_data", guardian = new JSONObject());
            copy(r, guardian, "user_father_name", "father_name", "user_father_email", "father_mail_address", "user_father_phone", "father_phone_no",
                    "user_mother_name", "mother_name", "user_mother_email", "mother_mail_address", "user_mother_phone", "mother_phone_no",
                    "user_guardian_name", "guardian_name", "user_guardian_email", "guardian_email", "user_guardian_phone", "guardian_phone",
                    "user_guardian_address", "guardian_address", "user_emergency_phone", "emergency_phone");
            return ok().put("response", "Details updated");
        });
        routes.put("bccappprofilepic", (r, f) -> {
            JSONObject u = user(r.optString("user_id"));
            Part image = f.get("profile_image");
            if (u == null || image == null) return fail("No picture or unknown user");
            String url = store("profile_" + u.getString("userid"), image);
            u.getJSONObject("student_data").put("student_image", url);
            return ok().put("file_relative_path", url);
        });
        routes.put("bccappstates", (r, f) -> ok().put("response", db.getJSONArray("states")));

        routes.put("bccappscourses", (r, f) -> ok().put("ilt_course_data", where("courses", "batch_id", r.optString("batch_id"))));
        routes.put("bccappscoursemodules", (r, f) -> ok().put("modules", children("modules", "course:" + r.optString("course_id"))));
        routes.put("bccappscoursechapters", (r, f) -> ok().put("course_details",
                new JSONObject().put("course_chapters", children("chapters", "course:" + r.optString("course_id")))));
        routes.put("bccappscoursemodulelinks", (r, f) -> {
            String key = "module:" + r.optString("module_id");
            return ok().put("module_details", new JSONObject().put("module_chapters", children("chapters", key))
                    .put("module_units", children("units", key)).put("module_sub_units", children("lessons", key)));
        });
        routes.put("bccappscourseunitssubunits", (r, f) -> {
            JSONObject course = index.get("course:" + r.optString("course_id"));
            if (course == null) return fail("Unknown course");
            return ok().put("course_details", new JSONObject(course.toString()).put("units", children("units", "course:" + course.getString("course_id")))
                    .put("sub_units", children("lessons", "course:" + course.getString("course_id"))));
        });
        routes.put("bccappscoursechapterdetails", (r, f) -> {
            JSONObject course = index.get("course:" + r.optString("course_id"));
            String key = "chapter:" + r.optString("chapter_id");
            if (course == null || !index.containsKey(key)) return fail("Unknown course or chapter");
            return ok().put("course_details", new JSONObject()
                    .put("course_chapter_links_data", new JSONObject().put("units", children("units", key)).put("sub_units", children("lessons", key)))
                    .put("course_data", course).put("chapter_data", index.get(key)).put("chapter_activities", children("activities", key)));
        });
        routes.put("bccappscoursesubunits", (r, f) -> {
            JSONObject course = index.get("course:" + r.optString("course_id"));
            if (course == null) return fail("Unknown course");
            String picture = course.getString("course_picture");
            return ok().put("sub_unit_details", new JSONObject().put("course_id", course.getString("course_id"))
                    .put("course_name", course.getString("course_name")).put("course_description", course.getString("course_description"))
                    .put("course_image", picture).put("course_image_org_name", picture.substring(picture.lastIndexOf('/') + 1))
                    .put("sub_units", children("lessons", "unit:" + r.optString("unit_id"))));
        });
        routes.put("bccappscoursechapteractivitydata", (r, f) -> {
            JSONObject trainer = new JSONObject();
            for (JSONObject u : items("users")) {
                JSONObject d = u.getJSONObject("userdata");
                if (d.getString("user_role_name").equals("trainer") && d.getString("batch_id").equals(r.optString("batch_id"))) {
                    trainer.put("user_fullname", d.getString("user_fullname"));
                }
            }
            return ok().put("activity_data", where("activity_questions", "activity_id", r.optString("activity_id"))).put("trainer_data", trainer);
        });

        Route stat = (r, f) -> {
            db.getJSONArray("stats").put(r);
            return ok().put("stored", 1);
        };
        routes.put("bccappuserstats", stat);
        routes.put("bccappuserstatsbulk", (r, f) -> {
            JSONArray logs = r.getJSONArray("user_datalog");
            for (int i = 0; i < logs.length(); i++) db.getJSONArray("stats").put(logs.getJSONObject(i));
            return ok().put("stored", logs.length());
        });
        routes.put("bccappmediastatdata", (r, f) -> {
            JSONObject u = user(r.optString("student_id"));
            if (u == null) return fail("Unknown user");
            String seeked = "0";
            for (JSONObject s : items("stats")) {
                if (s.optString("user_id").equals(u.getString("userid")) && s.optString("media_type").equals("2")
                        && s.optString("current_sub_unit_id").equals(r.optString("sub_unit_id"))
                        && Double.parseDouble(s.optString("media_seek", "0")) >= Double.parseDouble(seeked)) {
                    seeked = s.optString("media_seek", "0");
                }
            }
            return ok().put("user_blocked", u.getString("user_blocked")).put("stat_media_data", new JSONObject().put("media_seeked", seeked));
        });
        routes.put("bccappsattandancepercentage", (r, f) -> {
            JSONObject u = user(r.optString("user_id"));
            if (u == null) return fail("Unknown user");
            String userId = u.getString("userid");
            Set<String> courses = new HashSet<>();
            for (JSONObject c : items("courses")) {
                if (c.getString("batch_id").equals(r.optString("batch_id"))) courses.add("course:" + c.getString("course_id"));
            }
            JSONArray chart = new JSONArray();
            for (JSONObject m : items("modules")) {
                if (courses.contains(m.getString("parent"))) {
                    chart.put(new JSONObject().put("course_module_name", m.getString("course_module_name"))
                            .put("course_module_percentage", progress(userId, Set.of("module:" + m.getString("course_module_id")))));
                }
            }
            int days = 0, present = 0;
            for (JSONObject d : items("attendance")) {
                if (d.getString("user_id").equals(userId)) {
                    days++;
                    if (!d.getString("attendace_value").equals("2")) present++;
                }
            }
            int pending = 0;
            for (JSONObject a : items("assessments")) {
                if (a.getString("batch_id").equals(r.optString("batch_id")) && started(a) && !ended(a) && lastAttempt(userId, a.getString("assesment_id")) == null) pending++;
            }
            JSONObject meeting = first("meetings", "batch_id", r.optString("batch_id"));
            return ok().put("appversion", db.getString("appversion")).put("user_blocked", u.getString("user_blocked"))
                    .put("course_completion", progress(userId, courses)).put("attendance_percentage", String.valueOf(days == 0 ? 0 : present * 100 / days))
                    .put("pending_assessment", String.valueOf(pending)).put("dashboard_chart_data", chart)
                    .put("meeting_data", meeting == null ? new JSONObject() : meeting);
        });
        routes.put("appsattendance", (r, f) -> {
            String prefix = r.optString("year") + "-" + String.format(Locale.US, "%02d", Month.valueOf(r.optString("month").toUpperCase(Locale.US)).getValue());
            JSONArray out = new JSONArray();
            for (JSONObject d : items("attendance")) {
                if (d.getString("user_id").equals(r.optString("user_id")) && d.getString("course_id").equals(r.optString("course_id"))
                        && d.getString("created_at").startsWith(prefix)) out.put(d);
            }
            return ok().put("attendancedata", out);
        });
        routes.put("bccappmeetings", (r, f) -> {
            JSONObject u = user(r.optString("user_id"));
            return ok().put("meetings", u == null ? new JSONArray() : where("meetings", "batch_id", u.getJSONObject("userdata").getString("batch_id")));
        });

        Route feedbackQuestions = (r, f) -> ok().put("response", where("feedback_questions", "user_type", r.optString("user_type")));
        routes.put("bccappfeedbackqns", feedbackQuestions);
        routes.put("appfeedbackqns", feedbackQuestions);
        Route feedback = (r, f) -> {
            if (user(r.optString("user_id")) == null) return fail("Unknown user");
            db.getJSONArray("feedbacks").put(r);
            return ok().put("response", "Feedback submitted");
        };
        routes.put("bccappfeedbacks", feedback);
        routes.put("appfeedbacks", feedback);
        routes.put("manual", (r, f) -> {
            String url = db.getJSONObject("manuals").optString(r.optString("user_type"));
            return url.isEmpty() ? fail("No manual for this user type") : ok().put("response", url);
        });
        routes.put("bccappsassignments", (r, f) -> {
            JSONArray all = where("assignments", "batch_id", r.optString("batch")), page = new JSONArray();
            int from = Math.max(r.optInt("start", 1) - 1, 0);
            for (int i = from; i < all.length() && i < from + r.optInt("length", 20); i++) page.put(all.get(i));
            return ok().put("assignments", page);
        });
        routes.put("bccappassignmentupload", (r, f) -> {
            Part answer = f.get("file_path");
            if (user(r.optString("user_id")) == null || first("assignments", "assignment_id", r.optString("assignment_id")) == null || answer == null) {
                return fail("Unknown user or assignment, or no file sent");
            }
            r.put("file", store("assignment_" + r.getString("assignment_id") + "_" + r.getString("user_id"), answer));
            db.getJSONArray("assignment_answers").put(r);
            return ok().put("error", "Assignment answer uploaded");
        });

        Route assessments = (r, f) -> {
            String userId = r.optString("user_id");
            JSONArray out = new JSONArray();
            for (JSONObject a : items("assessments")) {
                if (!a.getString("batch_id").equals(r.optString("user_batch"))) continue;
                JSONObject last = lastAttempt(userId, a.getString("assesment_id"));
                JSONObject item = new JSONObject(a.toString()).put("is_assessment_open", started(a) ? 1 : 0)
                        .put("is_assessment_expire", ended(a) ? 1 : 0).put("is_assessment_done", last == null ? 0 : 1);
                if (last != null) item.put("assesment_unique_id", last.getString("unique_id")).put("assesment_given_date", last.getString("date"));
                if (last != null || !r.optString("data_list_type").equals("list")) out.put(item);
            }
            return ok().put("assesments", out);
        };
        routes.put("bccappscoreassesments", assessments);
        routes.put("scoreassesments", assessments);
        routes.put("bccappassesmentsdata", (r, f) -> {
            JSONObject a = first("assessments", "assesment_id", r.optString("assesment_id"));
            if (a == null) return fail("Unknown assessment");
            JSONObject out = ok().put("assesment_start_date", a.getString("assesment_start_date"));
            if (lastAttempt(r.optString("user_id"), a.getString("assesment_id")) != null) return out.put("response", "You have already taken this assessment");
            if (ended(a)) return out.put("response", "This assessment has closed");
            if (!started(a)) return out.put("response", "This assessment opens on " + a.getString("assesment_start_date"));
            return out.put("response", "0").put("assesment_questions", where("assessment_questions", "assesment_id", a.getString("assesment_id")));
        });
        routes.put("bccappassesmentsdatasend", (r, f) -> {
            JSONObject a = first("assessments", "assesment_id", r.optString("assesment_id"));
            if (a == null || user(r.optString("user_id")) == null) return fail("Unknown user or assessment");
            JSONObject given = r.optJSONObject("ans_data");
            JSONArray results = new JSONArray();
            int right = 0;
            for (JSONObject q : items("assessment_questions")) {
                if (q.getString("assesment_id").equals(a.getString("assesment_id"))) {
                    JSONObject result = score(q, given == null ? null : given.opt(q.getString("question_id")));
                    if (result.getString("user_answer_right_wrong").equals("1")) right++;
                    results.put(result);
                }
            }
            String unique = r.optString("assesment_unique_id", "0");
            db.getJSONArray("attempts").put(new JSONObject().put("user_id", r.getString("user_id")).put("assesment_id", a.getString("assesment_id"))
                    .put("unique_id", unique).put("date", LocalDate.now().format(DAY)).put("right", right).put("results", results));
            return ok().put("response", "Assessment submitted").put("assesment_unique_id", unique)
                    .put("assesment_percentage", String.valueOf(results.length() == 0 ? 0 : right * 100 / results.length()));
        });
        routes.put("scorecard", (r, f) -> {
            String userId = r.optString("user_id"), assessmentId = r.optString("assesment_id");
            JSONObject attempt = null;
            for (JSONObject t : items("attempts")) {
                if (t.getString("user_id").equals(userId) && t.getString("unique_id").equals(r.optString("unique_id"))) attempt = t;
            }
            if (attempt == null) attempt = lastAttempt(userId, assessmentId);
            JSONObject a = attempt == null ? null : first("assessments", "assesment_id", attempt.getString("assesment_id"));
            if (a == null) return fail("No attempt of this assessment");
            JSONArray results = attempt.getJSONArray("results");
            int right = attempt.getInt("right");
            return ok().put("assesment_start_date", a.getString("assesment_start_date")).put("assesment_end_date", a.getString("assesment_end_date"))
                    .put("assesment_percentage", String.valueOf(results.length() == 0 ? 0 : right * 100 / results.length()))
                    .put("assesment_total_questions", String.valueOf(results.length())).put("assesment_total_questions_right", String.valueOf(right))
                    .put("response", results);
        });
    }

    /** Scores one question: given is {answer id: flag} or [{answer id: flag}], where flag "2" means not chosen. */
    private static JSONObject score(JSONObject question, Object given) throws JSONException {
        if (given instanceof JSONArray) given = ((JSONArray) given).opt(0);
        Set<String> chosen = new HashSet<>(), correct = new HashSet<>();
        if (given instanceof JSONObject) {
            for (Iterator<String> k = ((JSONObject) given).keys(); k.hasNext(); ) {
                String id = k.next();
                if (!((JSONObject) given).optString(id).equals("2")) chosen.add(id);
            }
        }
        List<String> chosenValues = new ArrayList<>(), correctValues = new ArrayList<>();
        JSONArray answers = question.getJSONArray("assesment_ans");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            if (answer.getString("answer_right_wrong").equals("1")) {
                correct.add(answer.getString("question_ans_id"));
                correctValues.add(answer.getString("answer_value"));
            }
            if (chosen.contains(answer.getString("question_ans_id"))) chosenValues.add(answer.getString("answer_value"));
        }
        return new JSONObject().put("assesment_question", question.getString("assesment_question"))
                .put("user_answer_right_wrong", chosen.isEmpty() ? "2" : chosen.equals(correct) ? "1" : "0")
                .put("user_answer_value", chosenValues.isEmpty() ? "null" : String.join(", ", chosenValues))
                .put("correct_answers", String.join(", ", correctValues));
    }

    /** Percentage of the lessons under any of the given keys that the user has a progress log for. */
    private String progress(String userId, Set<String> keys) throws JSONException {
        Set<String> seen = new HashSet<>();
        for (JSONObject s : items("stats")) {
            if (s.optString("user_id").equals(userId)) seen.add(s.optString("current_sub_unit_id"));
        }
        int all = 0, done = 0;
        for (JSONObject lesson : items("lessons")) {
            String parent = lesson.getString("parent");
            while (!parent.isEmpty() && !keys.contains(parent)) {
                JSONObject up = index.get(parent);
                parent = up == null ? "" : up.optString("parent");
            }
            if (parent.isEmpty()) continue;
            all++;
            if (seen.contains(lesson.getString("media_type_data_id"))) done++;
        }
        return String.valueOf(all == 0 ? 0 : done * 100 / all);
    }

    private JSONObject lastAttempt(String userId, String assessmentId) throws JSONException {
        JSONObject last = null;
        for (JSONObject t : items("attempts")) {
            if (t.getString("user_id").equals(userId) && t.getString("assesment_id").equals(assessmentId)) last = t;
        }
        return last;
    }

    private static boolean started(JSONObject assessment) throws JSONException {
        return !LocalDate.now().isBefore(LocalDate.parse(assessment.getString("assesment_start_date"), DAY));
    }

    private static boolean ended(JSONObject assessment) throws JSONException {
        return LocalDate.now().isAfter(LocalDate.parse(assessment.getString("assesment_end_date"), DAY));
    }

    /** A user by sign-in name, e-mail or phone number. */
    private JSONObject findUser(String name) throws JSONException {
        for (JSONObject u : items("users")) {
            if (u.getString("login").equalsIgnoreCase(name.trim()) || u.getJSONObject("userdata").getString("useremail").equalsIgnoreCase(name.trim())
                    || u.getJSONObject("student_data").optString("student_phone", "-").equals(name.trim())) return u;
        }
        return null;
    }

    private JSONObject user(String userId) {
        return first("users", "userid", userId);
    }

    /** Stores an uploaded file and returns its URL. */
    private String store(String prefix, Part part) {
        String name = "uploads/" + prefix + "_" + (uploads.size() + 1) + "_" + part.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, part.bytes());
        return "{base}/files/" + name;
    }

    /** Copies request fields to target keys, given as pairs (request key, target key). */
    private static void copy(JSONObject request, JSONObject target, String... pairs) throws JSONException {
        for (int i = 0; i < pairs.length; i += 2) {
            if (request.has(pairs[i])) target.put(pairs[i + 1], request.getString(pairs[i]));
        }
    }

    private List<JSONObject> items(String name) {
        JSONArray array = db.optJSONArray(name);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    private JSONArray where(String name, String key, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject o : items(name)) if (o.optString(key).equals(value)) out.put(o);
        return out;
    }

    private JSONArray children(String name, String parent) {
        return where(name, "parent", parent);
    }

    private JSONObject first(String name, String key, String value) {
        for (JSONObject o : items(name)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    private static JSONObject fail(String error) throws JSONException {
        return new JSONObject().put("success", "0").put("error", error);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host == null ? url() : "http://" + host;
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Route route = routes.get(path.substring(path.lastIndexOf('/') + 1));
            if (route == null) {
                send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(UTF_8));
                return;
            }
            JSONObject request = new JSONObject();
            Map<String, Part> files = new HashMap<>();
            readRequest(exchange, request, files);
            String answer;
            synchronized (this) {
                answer = route.answer(request, files).toString();
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.replace("{base}", base).getBytes(UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void readRequest(HttpExchange exchange, JSONObject request, Map<String, Part> files) throws IOException, JSONException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (exchange.getRequestURI().getRawQuery() != null) readForm(exchange.getRequestURI().getRawQuery(), request);
        if (!type.startsWith("multipart/")) {
            readForm(new String(body, UTF_8), request);
            return;
        }
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd), content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName != null) files.put(name, new Part(fileName, content.getBytes(ISO_8859_1)));
            else if (name != null) field(name, new String(content.getBytes(ISO_8859_1), UTF_8), request);
        }
    }

    /**
     * Reads a form body, a query or a JSON body. NetworkOps sends "data_json=" followed by raw,
     * unencoded JSON; that is taken as it is when it parses, else the body is URL-decoded.
     */
    private static void readForm(String text, JSONObject request) throws IOException, JSONException {
        String t = text.trim();
        if (t.startsWith("{")) {
            field("data_json", t, request);
            return;
        }
        if (t.startsWith("data_json={")) {
            try {
                field("data_json", new JSONObject(t.substring("data_json=".length())).toString(), request);
                return;
            } catch (JSONException encoded) {
                // not raw JSON: decoded below
            }
        }
        for (String pair : t.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            field(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8), request);
        }
    }

    /** Puts a form field into the request; the data_json field's own keys are put instead of it. */
    private static void field(String name, String value, JSONObject request) throws JSONException {
        if (!name.equals("data_json")) {
            request.put(name, value);
            return;
        }
        JSONObject json = new JSONObject(value);
        for (Iterator<String> k = json.keys(); k.hasNext(); ) {
            String key = k.next();
            request.put(key, json.get(key));
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = name.startsWith("uploads/") ? uploads.get(name) : dataText.contains("/files/" + name + "\"") ? makeFile(name) : null;
        if (bytes == null) {
            send(exchange, 404, "text/plain", ("No such file: " + name).getBytes(UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = Map.of("pdf", "application/pdf", "png", "image/png", "jpg", "image/jpeg", "wav", "audio/wav", "mp4", "video/mp4")
                .getOrDefault(ext, "application/octet-stream");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (!m.matches()) {
            send(exchange, 200, type, bytes);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        if (from >= bytes.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, type, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        send(exchange, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    // ---- files ----

    private static byte[] makeFile(String name) throws IOException {
        if (name.endsWith(".pdf")) return pdf(name.replaceAll("[^A-Za-z0-9]", " "));
        if (name.endsWith(".wav")) return wav();
        if (name.matches("img_[0-9a-f]{6}\\.png")) return png(Integer.parseInt(name.substring(4, 10), 16));
        return video();
    }

    /**
     * The placeholder video: ten seconds of silent MPEG audio frames (mono, 32 kHz, 32 kbit/s,
     * 144 bytes each), so a player learns its length and plays it through, showing no picture.
     */
    private static byte[] video() {
        byte[] out = new byte[278 * 144];
        for (int i = 0; i < out.length; i += 144) {
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = 0x18;
            out[i + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** A two-page PDF, letter size, with the title on each page. */
    private static byte[] pdf(String title) {
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>"));
        for (int page = 1; page <= 2; page++) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents " + (5 + page) + " 0 R >>");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int page = 1; page <= 2; page++) {
            String text = "BT /F1 24 Tf 72 700 Td (" + title + " - page " + page + ") Tj ET";
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(ISO_8859_1);
    }

    /** One second of silence: 8 kHz, 8-bit, mono. */
    private static byte[] wav() {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + samples).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 128);
        return b.array();
    }

    /** A 96x96 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
