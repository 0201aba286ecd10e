/*
 * Stand-in for the app's backend (test and demo use only): the members of the stand-in server,
 * their tokens and everything stored per member (profile, progressions, favorites, podcasts, app
 * events, engagements, coaching stats, subscriptions), and what is computed from them (profile
 * fields, rankings). Kept in memory; the data directory seeds it.
 */
package com.jaldevan.balthazar.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class Accounts {

    static final String NOMAD_PLUS_VENDOR_ID = "NOMADPLUS";
    private static final String NOMAD_PLUS_PLAN = "5e5fd3ca8ffba0f818cd8ecf";

    /**
     * Per-member state. It is created only through Accounts.create, which sets email, password,
     * associatedAppId and refreshToken right after the constructor.
     */
    static final class Member {
        final String id;
        final String userId;
        String email;
        String password;
        final JsonObject user = new JsonObject();
        /**
         * Taken from Json.now() when the Member is constructed. Among the methods here, only
         * applyProfiling moves updatedAt forward.
         */
        final String createdAt = Json.now();
        String updatedAt = createdAt;
        String associatedAppId;
        /** Profile values by field name: profiling answers (option values) and member fields. */
        final Map<String, JsonElement> profile = new LinkedHashMap<>();
        /**
         * Access tokens of this member. They mirror the entries in Accounts.byToken, and
         * issueToken, revokeTokens and revokeToken change both together.
         */
        final Set<String> tokens = new HashSet<>();
        /**
         * The member's single refresh token. byRefreshToken maps only this value to the member,
         * and renewRefreshToken swaps both.
         */
        String refreshToken;
        final List<JsonObject> progressions = new ArrayList<>();
        final List<JsonObject> favorites = new ArrayList<>();
        final List<JsonObject> podcasts = new ArrayList<>();
        final List<JsonObject> appEvents = new ArrayList<>();
        final List<JsonObject> engagements = new ArrayList<>();
        final List<JsonObject> coachingStats = new ArrayList<>();
        /** Subscription expiry dates by product vendor id, only set by a test. */
        final Map<String, Instant> subscriptions = new LinkedHashMap<>();

        /**
         * The id and userId share one number from Accounts.sequence. That counter also numbers
         * progressions and bookmarks, so member numbers can skip. For example, a first seed with a
         * profile becomes member-1, its submitted progression takes progression-2, and the next
         * seed becomes member-3.
         */
        Member(int number) {
            id = "member-" + number;
            userId = "user-" + number;
        }
    }

    private final Content content;
    private final List<Member> members = new ArrayList<>();
    /**
     * Lookup from access token to member. It must stay in step with Member.tokens so that a
     * revoked token stops resolving.
     */
    private final Map<String, Member> byToken = new LinkedHashMap<>();
    /**
     * Lookup from refresh token to member. Each member has one entry, replaced by
     * renewRefreshToken.
     */
    private final Map<String, Member> byRefreshToken = new LinkedHashMap<>();
    /**
     * One counter for member numbers, progression ids and bookmark ids, so ids are unique across
     * all three kinds.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    final List<JsonObject> externalLeads = new ArrayList<>();

    /**
     * Each seed member is registered through create. A seed with a profile is then treated as
     * having submitted the first profiling form of the content for the configured app. This needs
     * content.profilingForms to be non-empty whenever a seed has a profile.
     */
    Accounts(Content content) {
        this.content = content;
        for (JsonElement e : content.members) {
            JsonObject seed = e.getAsJsonObject();
            // The seed itself is passed as the signup values. create's exclusions keep identifier,
            // email, password, profile and coachingStats out of the member's profile map.
            Member m = create(Json.str(seed, "email"), Json.str(seed, "password"), seed);
            if (seed.has("profile")) {
                // a member without one has not answered the profiling form yet
                JsonObject answers = seed.getAsJsonObject("profile").deepCopy();
                answers.addProperty("profilingId", Json.str(content.profilingForms.get(0).getAsJsonObject(), "id"));
                applyProfiling(m, answers, Json.str(content.appConfiguration, "appId"));
            }
            for (JsonElement stat : Json.arr(seed, "coachingStats")) {
                JsonObject s = stat.getAsJsonObject().deepCopy();
                // Each stat is copied before its historyDate is passed through Json.resolveDate,
                // so the seed keeps its own value.
                s.addProperty("historyDate", Json.resolveDate(Json.str(s, "historyDate")));
                m.coachingStats.add(s);
            }
        }
    }

    // ----- accounts and tokens -----

    synchronized Member byEmail(String email) {
        // This is a linear, case-insensitive scan in registration order, so the first match wins.
        // The input is trimmed, and a null email is compared as the empty string.
        for (Member m : members) {
            if (m.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return m;
            }
        }
        return null;
    }

    synchronized Member byToken(String token) {
        // A null token gives null instead of a map lookup.
        return token == null ? null : byToken.get(token);
    }

    /** Registers a member from the signup values; user fields go to the user, others to the profile. */
    synchronized Member create(String email, String password, JsonObject values) {
        // No check for an existing email is made here, so callers must test byEmail first to avoid
        // duplicates. The email must not be null.
        Member m = new Member(sequence.incrementAndGet());
        // The stored form is trimmed and lower-cased, matching the normalisation byEmail applies
        // to its input.
        m.email = email.trim().toLowerCase(Locale.ROOT);
        m.password = password;
        m.associatedAppId = Json.str(content.defaultMemberApp(), "id");
        // A refresh token is issued at creation. No access token is issued, so callers need
        // issueToken before the member can authenticate.
        m.refreshToken = UUID.randomUUID().toString();
        byRefreshToken.put(m.refreshToken, m);
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            String key = value.getKey();
            // These three keys go into the user object even when their value is JSON null.
            if ("firstname".equals(key) || "lastname".equals(key) || "birthdate".equals(key)) {
                m.user.add(key, value.getValue());
            } else if (!"identifier".equals(key) && !"email".equals(key) && !"password".equals(key)
                    && !"profile".equals(key) && !"coachingStats".equals(key) && !value.getValue().isJsonNull()) {
                // Every remaining key with a non-null value becomes a profile field. Values are
                // stored as given, not copied.
                m.profile.put(key, value.getValue());
            }
        }
        members.add(m);
        return m;
    }

    /** A new access token; the member's other access tokens stay valid. */
    synchronized String issueToken(Member m) {
        // Each call adds one more random token. A member may therefore hold several valid tokens
        // at once, until revokeTokens or revokeToken removes them.
        String token = UUID.randomUUID().toString();
        m.tokens.add(token);
        byToken.put(token, m);
        return token;
    }

    synchronized Member byRefreshToken(String refreshToken) {
        return refreshToken == null ? null : byRefreshToken.get(refreshToken);
    }

    synchronized void revokeTokens(Member m) {
        // Only access tokens are dropped. The refresh token stays valid, so the member can still
        // obtain new access tokens.
        for (String token : m.tokens) {
            byToken.remove(token);
        }
        m.tokens.clear();
    }

    /** A new refresh token for the member; the old one is refused from now on. */
    synchronized void renewRefreshToken(Member m) {
        // The old value is removed from the index first, so byRefreshToken refuses it from now on.
        byRefreshToken.remove(m.refreshToken);
        m.refreshToken = UUID.randomUUID().toString();
        byRefreshToken.put(m.refreshToken, m);
    }

    synchronized void revokeToken(String token) {
        // An unknown token removes nothing and leaves every member unchanged.
        Member m = byToken.remove(token);
        if (m != null) {
            m.tokens.remove(token);
        }
    }

    // ----- JSON views -----

    JsonObject memberJson(Member m, String token) {
        // associatedAppCachedApiKey is looked up again on each call from the app the member is
        // associated with.
        JsonObject json = Json.obj("id", m.id, "user", m.userId, "createdAt", m.createdAt, "updatedAt", m.updatedAt,
                "associatedAppId", m.associatedAppId,
                "associatedAppCachedApiKey", Json.str(content.app(m.associatedAppId), "apiKey"));
        // Only these nine profile fields are copied, and only when their value is a JSON
        // primitive. A field stored as an object or array is left out.
        for (String field : new String[]{"displayName", "avatar", "phone", "levelOfEducation", "currentDegree", "major", "minor", "branch", "lv1"}) {
            JsonElement value = m.profile.get(field);
            if (value != null && value.isJsonPrimitive()) {
                json.add(field, value);
            }
        }
        // Credentials appear only when a token is passed. With a null token the member view
        // carries neither token nor refreshToken.
        if (token != null) {
            json.addProperty("token", token);
            json.addProperty("refreshToken", m.refreshToken);
        }
        return json;
    }

    JsonObject userJson(Member m, String token) {
        // The view is built on a copy of the user object. Adding id, email and the rest does not
        // alter the member's stored user fields.
        JsonObject json = m.user.deepCopy();
        json.addProperty("id", m.userId);
        json.addProperty("username", m.email);
        json.addProperty("email", m.email);
        json.addProperty("createdAt", m.createdAt);
        json.addProperty("updatedAt", m.updatedAt);
        json.addProperty("memberId", m.id);
        json.add("member", memberJson(m, token));
        return json;
    }

    /** The user form (firstname, lastname, e-mail as "identifier", birthdate, display name, avatar) with the member's current values. */
    JsonArray userForm(Member m) {
        // Values are ordered as user fields, then the e-mail under identifier, then displayName
        // and avatar from the profile. They are filled into a copy of the content's user form, so
        // the shared form is never changed.
        Map<String, JsonElement> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : m.user.entrySet()) {
            values.put(e.getKey(), e.getValue());
        }
        values.put("identifier", new JsonPrimitive(m.email));
        for (String field : new String[]{"displayName", "avatar"}) {
            if (m.profile.containsKey(field)) {
                values.put(field, m.profile.get(field));
            }
        }
        return Content.fillMemberValues(content.userForm.deepCopy(), values);
    }

    /** /profile: one field per stored value, plus the app association and the subscriptions. */
    synchronized JsonArray profile(Member m) {
        JsonArray fields = new JsonArray();
        // Fields come out in the order they were first stored, since the profile is a
        // LinkedHashMap.
        for (Map.Entry<String, JsonElement> e : m.profile.entrySet()) {
            JsonObject definition = content.profilingField(e.getKey());
            // The label is the profiling field's own label when one is defined. Otherwise
            // displayName, avatar and phone get fixed labels, and any other key is its own label.
            String label = definition != null ? Json.str(definition, "label")
                    : "displayName".equals(e.getKey()) ? "Pseudo" : "avatar".equals(e.getKey()) ? "Avatar"
                    : "phone".equals(e.getKey()) ? "Téléphone" : e.getKey();
            // A stored option value is shown by its option name, with the raw value under valueId.
            // For example, a stored value "2" matching an option whose value is "2" shows that
            // option's name.
            JsonObject option = definition == null || !e.getValue().isJsonPrimitive() ? null
                    : Content.find(Json.arr(definition, "options"), "value", e.getValue().getAsString());
            // An avatar value is looked up by id among the content's media, so its title can be
            // shown.
            JsonObject avatar = "avatar".equals(e.getKey()) && e.getValue().isJsonPrimitive()
                    ? Content.find(content.media, "id", e.getValue().getAsString()) : null;
            if (option != null) {
                fields.add(Json.obj("name", e.getKey(), "label", label, "value", Json.str(option, "name"), "valueId", e.getValue()));
            } else if (avatar != null) {
                // a chosen avatar: its id under valueId, its title under value
                fields.add(Json.obj("name", e.getKey(), "label", label, "value", Json.str(avatar, "title"), "valueId", e.getValue()));
            } else {
                fields.add(Json.obj("name", e.getKey(), "label", label, "value", e.getValue()));
            }
        }
        // These two fields always follow the profile fields, whether or not the member has any.
        fields.add(Json.obj("name", "associatedAppId", "label", "Application", "valueId", m.associatedAppId));
        fields.add(Json.obj("name", "associatedAppCachedApiKey", "label", "Clé", "valueId",
                Json.str(content.app(m.associatedAppId), "apiKey")));
        JsonArray products = new JsonArray();
        for (Map.Entry<String, Instant> s : m.subscriptions.entrySet()) {
            // There is one product entry per stored subscription. expired is computed against the
            // current time on every call.
            products.add(Json.obj("product", NOMAD_PLUS_PLAN, "vendorId", s.getKey(),
                    "expiresAt", Json.iso(s.getValue()), "expired", Instant.now().isAfter(s.getValue())));
        }
        fields.add(Json.obj("name", "productsDetails", "label", "Abonnements", "value", products));
        return fields;
    }

    /** Stores the answers of a profiling form, and a "submitted" progression of that form. */
    synchronized void applyProfiling(Member m, JsonObject values, String appId) {
        // profilingId only names the form and is not stored in the profile. Every other answer
        // overwrites the value of the same name.
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            if (!"profilingId".equals(e.getKey())) {
                m.profile.put(e.getKey(), e.getValue());
            }
        }
        m.updatedAt = Json.now();
        JsonObject state = Json.obj("appId", appId, "contentId", Json.str(values, "profilingId"),
                "contentModel", "profiling", "key", "state", "value", "submitted");
        // The state progression shares its appId, contentModel, contentId and key with earlier
        // submissions of the same form for the same app. Resubmitting therefore replaces the
        // stored entry instead of adding one.
        upsertProgression(m, state);
    }

    // ----- per member stores -----

    /** Adds a progression entry or replaces the one with the same id, or with the same target and key. */
    synchronized JsonObject upsertProgression(Member m, JsonObject entry) {
        // The caller's object is never stored. The returned copy is the stored entry and receives
        // its id.
        JsonObject copy = entry.deepCopy();
        for (int i = 0; i < m.progressions.size(); i++) {
            JsonObject old = m.progressions.get(i);
            boolean sameId = copy.has("id") && Json.str(copy, "id") != null && Json.str(copy, "id").equals(Json.str(old, "id"));
            // A match by id, or by the eight target and key fields, replaces the old entry in
            // place. The old id is kept, so an id sent in the new entry is overwritten by the
            // matched entry's id.
            if (sameId || progressionKey(old).equals(progressionKey(copy))) {
                copy.addProperty("id", Json.str(old, "id"));
                m.progressions.set(i, copy);
                return copy;
            }
        }
        // With no match, a fresh id from the shared sequence replaces any id the entry carried.
        copy.addProperty("id", "progression-" + sequence.incrementAndGet());
        m.progressions.add(copy);
        return copy;
    }

    private static String progressionKey(JsonObject p) {
        StringBuilder key = new StringBuilder();
        // The eight fields are joined with a bar. A field for which Json.str gives null is
        // appended as the text null, so it matches only another entry where that field is also
        // missing.
        for (String field : new String[]{"appId", "contentModel", "contentId", "contentType", "contextModel", "contextId", "parentId", "key"}) {
            key.append(Json.str(p, field)).append('|');
        }
        return key.toString();
    }

    /** Adds a favorite or podcast, or returns the one already held for the same content. */
    synchronized JsonObject addBookmark(List<JsonObject> list, JsonObject entry, String idPrefix) {
        // The duplicate test uses contextId and contentType only. On a match, the stored entry
        // itself is returned and nothing is added.
        for (JsonObject old : list) {
            if (String.valueOf(Json.str(old, "contextId")).equals(Json.str(entry, "contextId"))
                    && String.valueOf(Json.str(old, "contentType")).equals(Json.str(entry, "contentType"))) {
                return old;
            }
        }
        // Only contextId and contentType are kept from the request, under a new id made of the
        // prefix and the shared sequence.
        JsonObject copy = Json.obj("id", idPrefix + sequence.incrementAndGet(),
                "contextId", Json.str(entry, "contextId"), "contentType", Json.str(entry, "contentType"));
        list.add(copy);
        return copy;
    }

    synchronized boolean removeById(List<JsonObject> list, String id) {
        // Removes every entry with that id and reports whether any was removed. The id must not be
        // null.
        return list.removeIf(o -> id.equals(Json.str(o, "id")));
    }

    /** One day of study per app: a later post for the same day replaces the earlier one. */
    synchronized void putCoachingStats(Member m, JsonObject stats) {
        // Entries are grouped by the day Json.day derives from historyDate. Two posts for the same
        // day and app leave one entry, the later one.
        String day = Json.day(Json.str(stats, "historyDate"));
        String appId = Json.str(stats, "appId");
        m.coachingStats.removeIf(s -> String.valueOf(day).equals(Json.day(Json.str(s, "historyDate")))
                && String.valueOf(appId).equals(String.valueOf(Json.str(s, "appId"))));
        m.coachingStats.add(stats.deepCopy());
    }

    /**
     * Stores partner contact requests; each one also marks the partner as contacted in the
     * member's progressions (appointment requests keep the chosen dates as the state value).
     */
    synchronized void addEngagements(Member m, JsonArray leads, String appId) {
        for (JsonElement e : leads) {
            // Each lead is copied and stamped with createdAt before it is stored, so the caller's
            // array is left unchanged.
            JsonObject lead = e.getAsJsonObject().deepCopy();
            lead.addProperty("createdAt", Json.now());
            m.engagements.add(lead);
            String sponsor = Json.str(lead, "sponsor");
            // the app sends the sponsor info's id and the chosen dates under "source"
            JsonObject source = lead.has("source") && lead.get("source").isJsonObject() ? lead.getAsJsonObject("source") : new JsonObject();
            // Only a lead naming a sponsor also records a state progression. Repeating a lead for
            // the same sponsor and the same source id replaces that progression.
            if (sponsor != null) {
                boolean appointments = source.has("appointments") && source.get("appointments").isJsonArray();
                upsertProgression(m, Json.obj("appId", appId, "contentModel", "sponsor", "contentId", sponsor,
                        "contextModel", appointments ? "appointments" : "sponsorinfo", "contextId", Json.str(source, "id"),
                        "key", "state", "value", appointments ? Json.GSON.toJson(source.get("appointments")) : "submitted"));
            }
        }
    }

    // ----- rankings -----

    private static long studiedMinutes(Member m) {
        // Minutes are summed over all of the member's coaching stats, across every app and day.
        // The sum is recomputed on each call, including from inside the sort comparator.
        long minutes = 0;
        for (JsonObject s : m.coachingStats) {
            minutes += Json.num(s, "minutes");
        }
        return minutes;
    }

    private String schoolOf(Member m) {
        JsonElement school = m.profile.get("schoolInstitut");
        // Gives null when the member has no school answer or it is not a primitive. Such a member
        // counts for no school.
        return school != null && school.isJsonPrimitive() ? school.getAsString() : null;
    }

    private static String ordinal(int rank) {
        // For example, 1 gives 1er and 2 gives 2e.
        return rank == 1 ? "1er" : rank + "e";
    }

    private static String indicator(int rank, int count) {
        // Ranks are split into thirds, each bound rounded up. With 7 entries, ceil(7/3) is 3 and
        // ceil(14/3) is 5, so ranks 1 to 3 are high, 4 to 5 medium and 6 to 7 low.
        return rank <= Math.ceil(count / 3.0) ? "high" : rank <= Math.ceil(2 * count / 3.0) ? "medium" : "low";
    }

    /**
     * /memberRanking: the members of the member's school by minutes studied (from their coaching
     * stats), and the schools by the share of their students who are members.
     */
    synchronized JsonObject ranking(Member me) {
        String mySchool = schoolOf(me);
        List<JsonObject> schools = new ArrayList<>();
        for (JsonElement e : content.schools) {
            JsonObject school = e.getAsJsonObject();
            int memberCount = 0;
            for (Member m : members) {
                if (Json.str(school, "id").equals(schoolOf(m))) {
                    memberCount++;
                }
            }
            // numberStudent is raised to at least 1 so the share cannot divide by zero. The share
            // is rounded to one decimal: 3 members of 40 students gives round(75.0) / 10 = 7.5.
            long students = Math.max(1, Json.num(school, "numberStudent"));
            schools.add(Json.obj("id", Json.str(school, "id"), "name", Json.str(school, "name"), "numberMember", memberCount,
                    "numberStudent", students, "percentMember", Math.round(1000f * memberCount / students) / 10f));
        }
        // Sorts by falling share. List.sort is stable, so schools with equal shares keep the order
        // of content.schools.
        schools.sort(Comparator.comparingDouble((JsonObject s) -> -s.get("percentMember").getAsDouble()));
        JsonArray topState = new JsonArray();
        int schoolRank = 0;
        for (JsonObject s : schools) {
            topState.add(s);
            if (Json.str(s, "id").equals(mySchool)) {
                // The rank is the member's school's 1-based position. It stays 0 when the member
                // has no school or the school is not in content.schools.
                schoolRank = topState.size();
            }
        }

        List<Member> classmates = new ArrayList<>();
        for (Member m : members) {
            // The requesting member is included among the classmates whenever they have a school.
            if (mySchool != null && mySchool.equals(schoolOf(m))) {
                classmates.add(m);
            }
        }
        // Sorts by most minutes first. Ties fall back to comparing id strings, so member-10 sorts
        // before member-2.
        classmates.sort(Comparator.comparingLong((Member m) -> -studiedMinutes(m)).thenComparing(m -> m.id));
        JsonArray topUsers = new JsonArray();
        for (Member m : classmates) {
            JsonObject level = content.profilingField("levelOfEducation");
            JsonElement levelValue = m.profile.get("levelOfEducation");
            // The level is shown by its option name. It is null when the field or the member's
            // answer is missing, or when no option matches.
            JsonObject option = level == null || levelValue == null ? null
                    : Content.find(Json.arr(level, "options"), "value", levelValue.getAsString());
            // When the member has no displayName, the first name from the user fields is shown
            // instead.
            topUsers.add(Json.obj("displayName", m.profile.containsKey("displayName") ? m.profile.get("displayName")
                            : Json.tree(Json.str(m.user, "firstname")),
                    "avatarId", m.profile.get("avatar"), "levelOfEducation", option == null ? null : Json.str(option, "name"),
                    "minutes", studiedMinutes(m)));
        }
        // This gives 0 when the member has no school, since indexOf returns -1. Every member-rank
        // value in the labels and the result is then null.
        int myRank = classmates.indexOf(me) + 1;
        JsonObject schoolJson = Content.find(content.schools, "id", mySchool);
        String schoolName = schoolJson == null ? null : Json.str(schoolJson, "name");

        JsonObject labels = Json.obj(
                "rank", myRank > 0 ? ordinal(myRank) : null,
                "rankNumberStudents", schoolRank > 0 ? ordinal(schoolRank) : null,
                "resumeContent", myRank > 0 ? "<p>Tu es <b>" + ordinal(myRank) + "</b> sur " + classmates.size()
                        + " élèves de ton lycée en temps de révision.</p>" : null,
                "rankNextContent", "<p>Invite tes camarades pour faire monter ton lycée dans le classement !</p>",
                "rankStateContent", schoolRank > 0 ? "<p>Ton lycée est <b>" + ordinal(schoolRank) + "</b> sur " + schools.size()
                        + " au classement des lycées.</p>" : null,
                "engagement", "Rejoins-moi sur Bons Plans pour réviser le bac !");
        // The school part is always filled. studiedMinutes and total are present only when the
        // member is ranked among classmates.
        return Json.obj("labels", labels,
                "numberStudents", Json.obj("topState", topState, "total", schools.size(),
                        "rankIndicator", schoolRank > 0 ? indicator(schoolRank, schools.size()) : null),
                "studiedMinutes", myRank > 0 ? Json.obj("topUsers", topUsers, "rank", myRank,
                        "rankIndicator", indicator(myRank, classmates.size())) : null,
                "schoolInstitutId", mySchool, "schoolInstitutName", schoolName,
                "total", myRank > 0 ? classmates.size() : null);
    }
}
