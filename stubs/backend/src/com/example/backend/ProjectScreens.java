package com.example.backend;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project's own screens: its record and menu, its to-do list, its construction calendar, its
 * schedule (Gantt chart) and its material diary.
 */
final class ProjectScreens {
    static void register(Map<String, Service> services) {
        services.put("Enterprise.Project.GetProjectById", ProjectScreens::projectById);
        services.put("Enterprise.Project.GetMenu", ProjectScreens::menu);
        services.put("V3En.ToDoList.GetTodoList", ProjectScreens::todo);
        services.put("V3En.Construction.Calendar", ProjectScreens::calendar);
        services.put("V3En.Construction.CheckReportStatus", r -> {
            Map<String, Object> project = byProjectId(r, r.get("project_id"));
            String day = r.need("report_day", "请选择日期");
            Map<String, Object> shut = r.store.find("shut_dates", "project_id", r.get("project_id"), "date", day);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fill_status", String.valueOf(reported(r, project, day)));
            data.put("shutdate", shut == null ? "" : shut.get("kind"));
            data.put("tasks", tasks(r, r.get("project_id"), day));
            return data;
        });
        services.put("V3En.Construction.Report", ProjectScreens::report);
        services.put("V3En.Construction.GetInvalidDate", r -> {
            byProjectId(r, r.get("project_id"));
            List<Map<String, Object>> shut = new ArrayList<>();
            for (Map<String, Object> day : r.store.where("shut_dates", "project_id", r.get("project_id"))) {
                shut.add(Map.of("shut_date", day.get("date"), "reason", day.get("content")));
            }
            List<Object> reported = new ArrayList<>();
            for (Map<String, Object> log : r.store.where("construction_logs", "project_id", r.get("project_id"), "fill_status", "true")) {
                reported.add(log.get("date"));
            }
            return Map.of("shut_date", shut, "report_date", reported);
        });
        services.put("V3En.ProjectSurvey.GetHasOldSurvey", r -> "1".equals(byProjectId(r, r.get("project_id")).get("old_survey")));
        services.put("V3En.ProjectBoard.Progress", ProjectScreens::board);
        services.put("Task.Material.GetDiary", r -> {
            Projects.member(r, r.get("global_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("diary", BackendServer.pick(r.store.where("material_diaries", "global_id", r.get("global_id")), "date", "report"));
            return data;
        });
    }

    /** A project by its workflow id (project_id), for a member. */
    static Map<String, Object> byProjectId(Request r, String projectId) {
        Map<String, Object> project = r.store.find("projects", "project_id", projectId);
        if (project == null) {
            throw new Request.Fail(400, "项目不存在");
        }
        Projects.member(r, Store.text(project.get("global_id")));
        return project;
    }

    private static boolean reported(Request r, Map<String, Object> project, String day) {
        Map<String, Object> log = r.store.find("construction_logs", "project_id", Store.text(project.get("project_id")), "date", day);
        return log != null && "true".equals(log.get("fill_status"));
    }

    /**
     * The tasks begun by the day, each between the progress filled on the days before and after
     * it, with the files and acceptance photos kept for it that day.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tasks(Request r, String projectId, String day) {
        List<Map<String, Object>> logs = r.store.where("construction_logs", "project_id", projectId);
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Map<String, Object> task : r.store.where("gantt_tasks", "project_id", projectId)) {
            String start = Store.text(task.get("start")), end = Store.text(task.get("end")), name = Store.text(task.get("name"));
            if (start.compareTo(day) > 0) {
                continue;
            }
            int min = 0, max = 100;
            String filled = null;
            Map<?, ?> kept = Map.of();
            for (Map<String, Object> log : logs) {
                for (Object entry : (List<?>) log.getOrDefault("gantt", List.of())) {
                    if (name.equals(((Map<?, ?>) entry).get("name"))) {
                        int progress = (int) Double.parseDouble(Store.text(((Map<?, ?>) entry).get("real_progress")));
                        int when = Store.text(log.get("date")).compareTo(day);
                        min = when < 0 ? Math.max(min, progress) : min;
                        max = when > 0 ? Math.min(max, progress) : max;
                        filled = when == 0 ? String.valueOf(progress) : filled;
                        kept = when == 0 ? (Map<?, ?>) entry : kept;
                    }
                }
            }
            long span = ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.parse(end)) + 1;
            long done = ChronoUnit.DAYS.between(LocalDate.parse(start), LocalDate.parse(day)) + 1;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", name);
            item.put("name", name);
            item.put("progress", filled != null ? filled : String.valueOf(min));
            item.put("planProgress", String.valueOf(Math.min(100, done * 100 / span)));
            item.put("min", String.valueOf(min));
            item.put("max", String.valueOf(max));
            item.put("delete_allow", String.valueOf(end.compareTo(day) < 0));
            item.put("file", kept.get("file") instanceof List ? kept.get("file") : List.of());
            List<Object> checks = new ArrayList<>();
            for (Object check : (List<?>) task.getOrDefault("check", List.of())) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) check);
                for (Object stored : kept.get("check") instanceof List ? (List<?>) kept.get("check") : List.of()) {
                    if (copy.get("name").equals(((Map<?, ?>) stored).get("name")) && ((Map<?, ?>) stored).get("file") instanceof List) {
                        copy.put("file", ((Map<?, ?>) stored).get("file"));
                    }
                }
                checks.add(copy);
            }
            item.put("check", checks);
            tasks.add(item);
        }
        return tasks;
    }

    /** The day's log: each task's progress, files and acceptance photos, and the problems found that day. */
    @SuppressWarnings("unchecked")
    private static Object report(Request r) {
        Map<String, Object> project = byProjectId(r, r.get("project_id"));
        String projectId = Store.text(project.get("project_id")), day = r.need("report_day", "请选择日期");
        List<Map<String, Object>> gantt = new ArrayList<>();
        for (Object task : (List<?>) Json.parse(r.need("gantt", "请填写进度"))) {
            Map<?, ?> filled = (Map<?, ?>) task;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", filled.get("name"));
            entry.put("plan_progress", filled.get("planProgress"));
            entry.put("real_progress", filled.get("progress"));
            entry.put("file", filled.get("file"));
            List<Object> checks = new ArrayList<>();
            for (Object check : filled.get("check") instanceof List ? (List<?>) filled.get("check") : List.of()) {
                // The log keeps a check's sample images as keys of the file host, where its adapter reads them.
                Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) check);
                List<Object> samples = new ArrayList<>();
                for (Object image : (List<?>) item.getOrDefault("sampleImage", List.of())) {
                    samples.add(Map.of("url", Store.text(image).replaceAll("^.*/files/", "")));
                }
                item.put("standard_image", samples);
                checks.add(item);
            }
            entry.put("check", checks);
            gantt.add(entry);
        }
        Map<String, Object> log = r.store.find("construction_logs", "project_id", projectId, "date", day);
        if (log == null) {
            log = new LinkedHashMap<>();
            log.put("project_id", projectId);
            log.put("date", day);
            log.put("daily_id", String.valueOf(r.store.next("construction_logs", "daily_id")));
            log.put("project_name", project.get("project_name"));
            log.put("create_user", r.user.get("username"));
            r.store.insert("construction_logs", log);
        }
        log.put("fill_status", "true");
        log.put("gantt", gantt);
        List<Object> problems = new ArrayList<>((List<?>) log.getOrDefault("problem", List.of()));
        for (Object entry : (List<?>) Json.parse(r.get("problem").isEmpty() ? "[]" : r.get("problem"))) {
            problems.add(Problems.file(r, project, day, (Map<String, Object>) entry));
        }
        log.put("problem", problems);
        return null;
    }

    private static Object projectById(Request r) {
        Map<String, Object> project = Projects.project(r, r.get("global_id"));
        Map<String, Object> member = Projects.member(r, r.get("global_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", project.get("project_id"));
        data.put("name", project.get("project_name"));
        data.put("project_name", project.get("origin_name"));
        for (String key : List.of("stage", "data_version", "notice", "last_upload_time")) {
            data.put(key, project.get(key));
        }
        data.put("address", project.get("project_address"));
        data.put("duty", member.get("position"));
        data.put("todo", r.store.where("jobs", "uid", r.uid(), "global_project_id", r.get("global_id"), "status", "false").size());
        return data;
    }

    /** The user's menu, the same in each of their projects: every entry once, in order, each with the entries under it. */
    private static Object menu(Request r) {
        Projects.member(r, r.get("global_id"));
        List<Map<String, Object>> entries = r.store.where("project_menu", "uid", r.uid());
        List<Map<String, Object>> menu = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            Map<String, Object> item = new LinkedHashMap<>(BackendServer.pick(List.of(entry), "id", "name", "attribute", "auth").get(0));
            item.put("children", BackendServer.pick(under(entries, entry, "children"), "id", "name", "auth"));
            item.put("button", BackendServer.pick(under(entries, entry, "button"), "id", "name", "auth"));
            menu.add(item);
        }
        return menu;
    }

    private static List<Map<String, Object>> under(List<Map<String, Object>> entries, Map<String, Object> parent, String place) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : entries) {
            if (Store.text(parent.get("id")).equals(entry.get("parent")) && place.equals(entry.getOrDefault("place", "children"))) {
                found.add(entry);
            }
        }
        return found;
    }

    /** What waits for the user in the project: logs to fill, problems, changes, acceptances, settlements and orders to handle. */
    private static Object todo(Request r) {
        return todo(r, byProjectId(r, r.get("project_id")));
    }

    private static Object todo(Request r, Map<String, Object> project) {
        String globalId = Store.text(project.get("global_id"));
        List<Object> diary = new ArrayList<>();
        for (Map<String, Object> day : calendarDays(r, project)) {
            if ("true".equals(day.get("is_allowed")) && !((List<?>) day.get("status")).contains("已填报")
                    && LocalDate.parse(Store.text(day.get("date"))).isAfter(LocalDate.now().minusDays(3))) {
                diary.add(item(day.get("date") + " 施工日志", "待填报", day.get("date"), "date", day.get("date")));
            }
        }
        List<Object> problem = new ArrayList<>();
        for (Map<String, Object> bill : r.store.where("problem_bills", "global_id", globalId, "status", "2", "type", "problem")) {
            problem.add(item(bill.get("content"), "待处理", bill.get("deadline"), "code", bill.get("code")));
        }
        List<Object> change = new ArrayList<>();
        for (Map<String, Object> c : r.store.where("changes", "global_id", globalId, "status", "待审批")) {
            if (r.uid().equals(Store.text(((Map<?, ?>) c.getOrDefault("next_user", Map.of())).get("uid")))) {
                change.add(item(c.get("reason"), c.get("status"), "", "code", c.get("code")));
            }
        }
        List<Object> materials = new ArrayList<>();
        for (Map<String, Object> m : r.store.where("material_controls", "global_id", globalId)) {
            materials.add(item(m.get("name"), m.get("state"), m.get("date"), "material_no", m.get("code")));
        }
        List<Object> rectify = new ArrayList<>();
        for (Map<String, Object> bill : r.store.where("problem_bills", "global_id", globalId, "status", "2", "type", "rectify")) {
            rectify.add(item(bill.get("content"), "待整改", bill.get("deadline"), "code", bill.get("code")));
        }
        List<Object> inspect = new ArrayList<>();
        for (Map<String, Object> bill : r.store.where("check_accept_bills", "project_id", Store.text(project.get("project_id")))) {
            Map<?, ?> base = (Map<?, ?>) bill.get("base");
            String list = "1".equals(base.get("status")) ? "workers_list" : "2".equals(base.get("status")) ? "pmmanager_list" : "";
            if (!list.isEmpty() && ProjectRecords.listed(r, base, list)) {
                inspect.add(item(base.get("name"), list.equals("workers_list") ? "待申请" : "待验收", "", "main_id", bill.get("main_id")));
            }
        }
        List<Object> completed = new ArrayList<>();
        for (Map<String, Object> bill : r.store.where("completed_bills", "global_id", globalId, "status", "1")) {
            completed.add(item(bill.get("task"), "待验收", "", "code", bill.get("code")));
        }
        Map<String, List<Object>> settlements = Map.of("竣工结算", new ArrayList<>(), "劳务结算", new ArrayList<>());
        for (Map<String, Object> bill : r.store.where("settlements", "global_id", globalId, "status", "待审批")) {
            Map<String, Object> row = item(bill.get("name"), bill.get("status"), bill.get("created_at"), "code", bill.get("code"));
            row.put("kind", bill.get("kind"));
            settlements.get(Store.text(bill.get("kind"))).add(row);
        }
        List<Object> orders = new ArrayList<>();
        for (Map<String, Object> order : r.store.where("cust_orders", "global_id", globalId, "state", "2")) {
            orders.add(item(order.get("ordersn"), "待处理", "", "ordersn", order.get("ordersn")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("diary", diary);
        data.put("problem", problem);
        data.put("rectify", rectify);
        data.put("qualityInspect", inspect);
        data.put("completed", completed);
        data.put("settlementJgjs", settlements.get("竣工结算"));
        data.put("settlementLwjs", settlements.get("劳务结算"));
        data.put("material", orders);
        data.put("change", change);
        data.put("task", Map.of("cl", materials));
        return data;
    }

    private static Map<String, Object> item(Object title, Object status, Object date, String key, Object value) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        item.put("status", status);
        item.put("date", date);
        item.put(key, value);
        return item;
    }

    /** Each day from the project's actual start to today: its state and whether it may be filled. */
    private static List<Map<String, Object>> calendarDays(Request r, Map<String, Object> project) {
        List<Map<String, Object>> days = new ArrayList<>();
        String start = Store.text(project.get("real_start"));
        if (start.isEmpty()) {
            return days;
        }
        String projectId = Store.text(project.get("project_id"));
        for (LocalDate day = LocalDate.parse(start); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            List<String> status = new ArrayList<>();
            Map<String, Object> shut = r.store.find("shut_dates", "project_id", projectId, "date", day.toString());
            if (shut != null) {
                status.add(Store.text(shut.get("kind")));
            }
            if (reported(r, project, day.toString())) {
                status.add("已填报");
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("date", day.toString());
            entry.put("status", status);
            entry.put("is_allowed", String.valueOf(shut == null));
            days.add(entry);
        }
        return days;
    }

    private static Object calendar(Request r) {
        return calendarDays(r, byProjectId(r, r.get("project_id")));
    }

    /**
     * The schedule: the days from the first task's start to the last task's end or the last
     * reported day, and the tasks at their latest reported progress; the project's planned and
     * real progress of today as a log's overview computes them; the forecast line, one point a
     * day from the first day through the last reported day, each as the overview computes it.
     */
    private static Object board(Request r) {
        Map<String, Object> project = byProjectId(r, r.get("project_id"));
        String projectId = Store.text(project.get("project_id"));
        List<Map<String, Object>> tasks = progress(r, projectId, LocalDate.now().toString(), "progress");
        String min = "", max = "";
        for (Map<String, Object> task : tasks) {
            String start = Store.text(task.get("start")), end = Store.text(task.get("end"));
            min = min.isEmpty() || start.compareTo(min) < 0 ? start : min;
            max = max.isEmpty() || end.compareTo(max) > 0 ? end : max;
        }
        String last = "";
        for (Map<String, Object> log : r.store.where("construction_logs", "project_id", projectId, "fill_status", "true")) {
            last = Store.text(log.get("date")).compareTo(last) > 0 ? Store.text(log.get("date")) : last;
        }
        max = last.compareTo(max) > 0 ? last : max;
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("shutdate", BackendServer.pick(r.store.where("shut_dates", "project_id", projectId), "date", "content"));
        base.put("end", project.get("plan_end"));
        base.put("date", Map.of("min", min, "max", max));
        base.put("progress", Map.of("plan", planPercent(r, project, LocalDate.now().toString()) / 100, "real", realProgress(tasks, project)));
        base.put("surplus", project.getOrDefault("surplus", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("base", base);
        data.put("data", Map.of("gantt", tasks));
        List<Object> points = new ArrayList<>();
        for (LocalDate day = min.isEmpty() ? null : LocalDate.parse(min); day != null && !last.isEmpty() && !day.isAfter(LocalDate.parse(last)); day = day.plusDays(1)) {
            points.add(Map.of("date", day.toString(), "plan", planPercent(r, project, day.toString()) / 100,
                    "real", realProgress(progress(r, projectId, day.toString(), "progress"), project)));
        }
        data.put("line", Map.of("gantt", Map.of("value", points)));
        return data;
    }

    /** The project's tasks at their progress of a day: reported ("progress") or planned ("planProgress"). */
    private static List<Map<String, Object>> progress(Request r, String projectId, String day, String field) {
        Map<Object, Object> reported = new LinkedHashMap<>();
        for (Map<String, Object> task : tasks(r, projectId, day)) {
            reported.put(task.get("name"), task.get(field));
        }
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Map<String, Object> row : r.store.where("gantt_tasks", "project_id", projectId)) {
            Map<String, Object> task = new LinkedHashMap<>(row);
            task.put("progress", reported.getOrDefault(task.get("name"), "0"));
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * A day's log with its overview (施工概况) computed from the records: the tasks' planned and
     * reported progress of the day, weighted by their days; the labour of the days up to it; the
     * days left to the planned end.
     */
    static Map<String, Object> overview(Request r, Map<String, Object> project, Map<String, Object> log) {
        String projectId = Store.text(project.get("project_id")), day = Store.text(log.get("date"));
        Map<String, Object> data = new LinkedHashMap<>(log);
        data.put("plan_progress", String.valueOf((int) planPercent(r, project, day)));
        data.put("real_progress", String.valueOf((int) (realProgress(progress(r, projectId, day, "progress"), project) * 100)));
        double plan = 0, real = 0;
        for (Map<String, Object> before : r.store.where("construction_logs", "project_id", projectId)) {
            for (Object labour : Store.text(before.get("date")).compareTo(day) <= 0 ? (List<?>) before.getOrDefault("labour", List.of()) : List.of()) {
                plan += Double.parseDouble(Store.text(((Map<?, ?>) labour).get("plan")));
                real += Double.parseDouble(Store.text(((Map<?, ?>) labour).get("real")));
            }
        }
        data.put("plan_worker", String.valueOf(plan));
        data.put("real_worker", String.valueOf((int) real));
        data.put("surplus", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(day), LocalDate.parse(Store.text(project.get("plan_end")))))));
        return data;
    }

    /** The project's planned progress (percent) of a day: its tasks' weighted by their days; without tasks, as the project records it. */
    private static double planPercent(Request r, Map<String, Object> project, String day) {
        List<Map<String, Object>> planned = progress(r, Store.text(project.get("project_id")), day, "planProgress");
        return planned.isEmpty() ? Double.parseDouble(Store.text(project.get("plan_progress"))) : realProgress(planned, project) * 100;
    }

    /** The project's real progress (0 to 1): its tasks' progress weighted by their days; without tasks, as the project records it. */
    private static double realProgress(List<Map<String, Object>> tasks, Map<String, Object> project) {
        double days = 0, done = 0;
        for (Map<String, Object> task : tasks) {
            long span = ChronoUnit.DAYS.between(LocalDate.parse(Store.text(task.get("start"))), LocalDate.parse(Store.text(task.get("end")))) + 1;
            days += span;
            done += span * Double.parseDouble(Store.text(task.get("progress"))) / 100;
        }
        return days == 0 ? Double.parseDouble(Store.text(project.get("real_progress"))) / 100 : done / days;
    }

    static String realProgress(Request r, Map<String, Object> project) {
        String projectId = Store.text(project.get("project_id"));
        return String.valueOf((int) (realProgress(progress(r, projectId, LocalDate.now().toString(), "progress"), project) * 100));
    }
}
