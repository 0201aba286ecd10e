/*
 * Stand-in for the app's backend (test and demo use only): the read-only data of the stand-in
 * server, loaded from the JSON files of its data directory, and the lists served from it.
 */
package com.jaldevan.balthazar.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Content {

    final JsonArray apps;
    final JsonObject appConfiguration;
    final JsonArray members;
    final JsonArray schools;
    final JsonArray objectives;
    final JsonArray signupForm;
    final JsonArray userForm;
    final JsonArray profilingForms;
    final JsonArray categories;
    final JsonArray posts;
    final JsonArray quizzes;
    final JsonArray questions = new JsonArray();
    final JsonArray media;
    final JsonArray events;
    final JsonArray sponsors;
    final JsonArray jobs;
    final JsonObject myFuture;
    final JsonObject library;

    Content(Path dir) throws IOException {
        apps = list(dir, "apps.json");
        appConfiguration = Json.read(dir.resolve("appconfiguration.json")).getAsJsonObject();
        members = list(dir, "members.json");
        schools = list(dir, "schools.json");
        objectives = list(dir, "objectives.json");
        signupForm = list(dir, "signup-form.json");
        userForm = list(dir, "user-form.json");
        profilingForms = list(dir, "profiling-form.json");
        categories = list(dir, "categories.json");
        posts = list(dir, "posts.json");
        quizzes = list(dir, "quizzes.json");
        // The questions of the job tests, in quizzes no category holds.
        quizzes.addAll(list(dir, "job-tests.json"));
        jobs = list(dir, "jobs.json");
        media = list(dir, "media.json");
        events = list(dir, "events.json");
        sponsors = list(dir, "sponsorinfos.json");
        myFuture = Json.read(dir.resolve("myfuture.json")).getAsJsonObject();
        library = Json.read(dir.resolve("library.json")).getAsJsonObject();
        linkParents();
        fillFormOptions();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            event.addProperty("dateStart", Json.resolveDate(Json.str(event, "dateStart")));
            event.addProperty("dateEnd", Json.resolveDate(Json.str(event, "dateEnd")));
        }
        library.addProperty("lastContentUpdatedAt", Json.resolveDate(Json.str(library, "lastContentUpdatedAt")));
    }

    private static JsonArray list(Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        return Files.exists(file) ? Json.read(file).getAsJsonArray() : new JsonArray();
    }

    /**
     * Gives every post, quiz and category the categories holding it ("categories"), and every
     * question its quiz, position and the quiz's categories, as the app reads them.
     */
    private void linkParents() {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonArray list : Arrays.asList(categories, posts, quizzes)) {
            for (JsonElement e : list) {
                byId.put(Json.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
        for (JsonElement e : categories) {
            JsonObject category = e.getAsJsonObject();
            for (JsonElement c : Json.arr(category, "children")) {
                JsonObject child = byId.get(Json.str(c.getAsJsonObject(), "id"));
                if (child != null) {
                    JsonArray parents = Json.arr(child, "categories");
                    parents.add(Json.obj("id", Json.str(category, "id"), "type", "category"));
                    child.add("categories", parents);
                }
            }
        }
        for (JsonElement e : quizzes) {
            JsonObject quiz = e.getAsJsonObject();
            JsonArray quizQuestions = Json.arr(quiz, "questions");
            for (int i = 0; i < quizQuestions.size(); i++) {
                JsonObject question = quizQuestions.get(i).getAsJsonObject();
                question.addProperty("quizzId", Json.str(quiz, "id"));
                question.addProperty("index", i);
                question.addProperty("name", Json.str(question, "title"));
                question.addProperty("allowMultipleResponses", false);
                question.add("categories", Json.arr(quiz, "categories").deepCopy());
                question.addProperty("appIds", Json.str(quiz, "appIds"));
                questions.add(question);
            }
        }
    }

    /** Fields whose "options" name another data list get one option per entry of that list. */
    private void fillFormOptions() {
        for (JsonElement form : profilingForms) {
            for (JsonElement step : Json.arr(form.getAsJsonObject(), "profiling_Schema")) {
                for (JsonElement f : Json.arr(step.getAsJsonObject(), "fields")) {
                    JsonObject field = f.getAsJsonObject();
                    String source = Json.str(field, "options");
                    JsonArray from = "schools".equals(source) ? schools : "objectives".equals(source) ? objectives : null;
                    if (from != null) {
                        JsonArray options = new JsonArray();
                        for (JsonElement entry : from) {
                            options.add(Json.obj("name", Json.str(entry.getAsJsonObject(), "name"),
                                    "value", Json.str(entry.getAsJsonObject(), "id")));
                        }
                        field.add("options", options);
                    }
                }
            }
        }
    }

    JsonObject app(String id) {
        return find(apps, "id", id);
    }

    JsonObject appForKey(String apiKey) {
        return apiKey == null ? null : find(apps, "apiKey", apiKey);
    }

    /** The content app new members are associated with. */
    JsonObject defaultMemberApp() {
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().has("membersDefault")) {
                return e.getAsJsonObject();
            }
        }
        return apps.get(0).getAsJsonObject();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(Json.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entries of a content list that belong to an app ("appId" or comma-separated "appIds"). */
    static JsonArray forApp(JsonArray list, String appId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String owners = item.has("appId") ? Json.str(item, "appId") : Json.str(item, "appIds");
            if (owners == null || owners.isEmpty() || Arrays.asList(owners.split("\\s*,\\s*")).contains(appId)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * With demoOnly, the entries held by a demo category ("isDemo") only: a book's demo, its
     * other chapters' posts and quizzes left out.
     */
    JsonArray demoOnly(JsonArray list, boolean demoOnly) {
        if (!demoOnly) {
            return list;
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            for (JsonElement parent : Json.arr(e.getAsJsonObject(), "categories")) {
                JsonObject category = find(categories, "id", Json.str(parent.getAsJsonObject(), "id"));
                if (category != null && category.has("isDemo") && category.get("isDemo").getAsBoolean()) {
                    result.add(e);
                    break;
                }
            }
        }
        return result;
    }

    /** Media with their file address under the server's base URL. */
    JsonArray media(String appId, String baseUrl) {
        JsonArray result = new JsonArray();
        for (JsonElement e : forApp(media, appId)) {
            result.add(withUrl(e.getAsJsonObject(), baseUrl));
        }
        return result;
    }

    static JsonObject withUrl(JsonObject medium, String baseUrl) {
        JsonObject copy = medium.deepCopy();
        for (String key : new String[]{"url", "urlCompressed"}) {
            String url = Json.str(copy, key);
            if (url != null && !url.contains("://")) {
                copy.addProperty(key, baseUrl + url);
            }
        }
        return copy;
    }

    JsonArray profilingFormFor(Map<String, JsonElement> memberValues) {
        JsonArray forms = profilingForms.deepCopy();
        for (JsonElement form : forms) {
            for (JsonElement step : Json.arr(form.getAsJsonObject(), "profiling_Schema")) {
                fillMemberValues(Json.arr(step.getAsJsonObject(), "fields"), memberValues);
            }
        }
        return forms;
    }

    static JsonArray fillMemberValues(JsonArray fields, Map<String, JsonElement> values) {
        for (JsonElement f : fields) {
            JsonElement value = values.get(Json.str(f.getAsJsonObject(), "name"));
            if (value != null && !value.isJsonNull()) {
                f.getAsJsonObject().add("memberValue", value);
            }
        }
        return fields;
    }

    /** The profiling form field of that name, or null. */
    JsonObject profilingField(String name) {
        for (JsonElement form : profilingForms) {
            for (JsonElement step : Json.arr(form.getAsJsonObject(), "profiling_Schema")) {
                JsonObject field = find(Json.arr(step.getAsJsonObject(), "fields"), "name", name);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /** A "my future" root with its sponsor ids replaced by the sponsor infos. */
    JsonObject expandMyFuture(JsonObject box) {
        JsonObject copy = box.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonElement child : Json.arr(box, "children")) {
            if (child.isJsonPrimitive()) {
                JsonObject sponsor = find(sponsors, "id", child.getAsString());
                if (sponsor != null) {
                    children.add(sponsor);
                }
            } else {
                children.add(expandMyFuture(child.getAsJsonObject()));
            }
        }
        copy.add("children", children);
        return copy;
    }

    /** The library tree, each book carrying the API key its content is requested with. */
    JsonObject libraryTree() {
        JsonObject tree = library.deepCopy();
        for (JsonObject book : books(tree, new ArrayList<>())) {
            JsonObject app = app(Json.str(book, "id"));
            if (app != null) {
                book.addProperty("cachedApiKey", Json.str(app, "apiKey"));
            }
        }
        return tree;
    }

    static List<JsonObject> books(JsonObject box, List<JsonObject> into) {
        for (JsonElement e : Json.arr(box, "children")) {
            JsonObject child = e.getAsJsonObject();
            if ("librarybook".equals(Json.str(child, "contentType"))) {
                into.add(child);
            } else {
                books(child, into);
            }
        }
        return into;
    }
}
