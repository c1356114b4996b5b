package com.example.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes (变更/洽商) of a project.
 */
final class Changes {
    static void register(Map<String, Service> services) {
        services.put("Task.Change.Collect", Changes::collect);
        services.put("Task.Change.Items", Changes::items);
    }

    /** Does the change pass the filters: status names joined by commas, "1" mine, "2" joined? */
    static boolean matches(Request r, Map<String, Object> change, String statuses, String types) {
        if (!statuses.isEmpty() && !Arrays.asList(statuses.split(",")).contains(Store.text(change.get("status")))) {
            return false;
        }
        if (types.isEmpty()) {
            return true;
        }
        List<String> wanted = Arrays.asList(types.split(","));
        boolean mine = r.uid().equals(Store.text(change.get("created_uid")));
        boolean joined = ((List<?>) change.getOrDefault("participants", List.of())).contains(r.uid());
        return (wanted.contains("1") && mine) || (wanted.contains("2") && joined);
    }

    /** A project's changes, only those one contractor created when created_uid is given. */
    private static Object items(Request r) {
        String globalId = r.get("global_id");
        Projects.member(r, globalId);
        String creator = r.get("created_uid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> change : r.store.where("changes", "global_id", globalId)) {
            if (creator.isEmpty() || creator.equals(Store.text(change.get("created_uid")))) {
                items.add(change);
            }
        }
        return Map.of("items", items);
    }

    private static Object collect(Request r) {
        String globalId = r.get("global_id");
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> change : r.store.where("changes", "global_id", globalId)) {
            if (matches(r, change, r.get("status"), r.get("type"))) {
                items.add(change);
            }
        }
        Map<String, Object> rate = new LinkedHashMap<>();
        rate.put("rate", project.get("tax_rate"));
        rate.put("rate2", project.get("tax_rate2"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rate", rate);
        data.put("items", items);
        return data;
    }
}
