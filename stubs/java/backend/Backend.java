// Stands in for the app's remote backend: its data, kept in memory and seeded from
// /backend-seed.json, and the answer of each /api path (see BackendServer).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Backend {

    static final String PHOTO_BASE = "https://www.dating.example/photos/";
    /** A read date before year 1900: the app counts such a message as unread. */
    static final String UNREAD = "/Date(-62135596800000)/";
    static final int START_POINTS = 500;
    static final ZoneId ZONE = ZoneId.of("America/Montreal");

    static class Photo { String id, memberId, url; long time; }
    static class Hashtag { String id, label; Set<String> subscribers = new LinkedHashSet<>(); }
    static class Feed { String id, hashtagId, memberId, content, photo; long time; Set<String> likes = new LinkedHashSet<>(); }
    static class Comment { String id, feedId, memberId, text; long time; }
    static class Message { String id, senderId, receiverId, text, lon, lat; boolean photo, gps; long time, readTime; Set<String> hiddenFor = new HashSet<>(); }
    static class Notification { String id, senderId, receiverId, text, icon, gift = "", giftId = "0", giftValue = "0"; int category; long time; boolean seen; }
    static class Gift { String id, name, photo; int value; }
    static class GiftSent { String senderId, receiverId, giftId; long time; }
    static class Report { String memberId, receiverId, reason, detail; long time; }

    /** A member's fields, under the names login answers with, plus AccessToken, Nationality and MainPhotoID. */
    final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Hashtag> hashtags = new LinkedHashMap<>();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final List<GiftSent> giftsSent = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    /** "a>b": a likes b; a blocked b. */
    final Set<String> likes = new HashSet<>();
    final Set<String> blocks = new HashSet<>();
    int nextId = 1000;
    int nextUpload = 1;

    Backend(InputStream seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(seedFile.readAllBytes(), StandardCharsets.UTF_8));
        long now = now();
        JSONArray a = seed.getJSONArray("members");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Map<String, String> m = newMember(o.getString("MemberID"), o.getString("AccessToken"));
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!key.equals("Photos"))
                    m.put(key, o.getString(key));
            }
            m.put("Onboarded", "1");
            JSONArray p = o.getJSONArray("Photos");
            for (int j = 0; j < p.length(); j++)
                addPhoto(m, PHOTO_BASE + p.getString(j), now - (30 - j) * 86400000L);
        }
        a = seed.getJSONArray("gifts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Gift g = new Gift();
            g.id = o.getString("GiftID");
            g.name = o.getString("Gift");
            g.photo = PHOTO_BASE + o.getString("Photo");
            g.value = o.getInt("GiftValue");
            gifts.put(g.id, g);
        }
        a = seed.getJSONArray("likes");
        for (int i = 0; i < a.length(); i++)
            like(a.getJSONArray(i).getString(0), a.getJSONArray(i).getString(1), now - (4000 - i) * 60000L);
        a = seed.getJSONArray("hashtags");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Hashtag h = new Hashtag();
            h.id = o.getString("HashtagID");
            h.label = o.getString("Hashtag");
            JSONArray s = o.getJSONArray("Subscribers");
            for (int j = 0; j < s.length(); j++)
                h.subscribers.add(s.getString(j));
            hashtags.put(h.id, h);
        }
        a = seed.getJSONArray("discussions");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Feed f = new Feed();
            f.id = o.getString("FeedID");
            f.hashtagId = o.getString("HashtagID");
            f.memberId = o.getString("MemberID");
            f.content = o.getString("Feed");
            f.photo = o.getString("Photo").isEmpty() ? "" : PHOTO_BASE + o.getString("Photo");
            f.time = now - o.getLong("MinutesAgo") * 60000L;
            JSONArray l = o.getJSONArray("Likes");
            for (int j = 0; j < l.length(); j++)
                f.likes.add(l.getString(j));
            feeds.put(f.id, f);
            JSONArray c = o.getJSONArray("Comments");
            for (int j = 0; j < c.length(); j++) {
                JSONObject co = c.getJSONObject(j);
                addComment(f.id, co.getString("MemberID"), co.getString("Comment"), now - co.getLong("MinutesAgo") * 60000L);
            }
        }
        a = seed.getJSONArray("messages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            long time = now - o.getLong("MinutesAgo") * 60000L;
            Message msg = addMessage(o.getString("SenderID"), o.getString("ReceiverID"), o.getString("Text"), false, "0", "0", time);
            if (o.getBoolean("Read")) {
                msg.readTime = time + 60000L;
                notifications.get(notifications.size() - 1).seen = true;
            }
        }
        a = seed.getJSONArray("giftsSent");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            sendGift(o.getString("SenderID"), o.getString("ReceiverID"), o.getString("GiftID"), now - o.getLong("MinutesAgo") * 60000L);
        }
    }

    /** The answer of /api/<path> to the form fields q, or null for a 404. */
    synchronized String answer(String path, Map<String, String> q) throws JSONException {
        if (path.equals("login"))
            return login(q);
        Map<String, String> me = members.get(v(q, "MemberID"));
        if (path.equals("onboarding") && me == null)
            me = byToken(v(q, "AccessToken"));
        if (me == null)
            return null;
        String id = me.get("MemberID");
        if (path.startsWith("interestcomment/"))
            return comments(path.substring("interestcomment/".length())).toString();
        switch (path) {
            case "onboarding": return onboarding(me, q);
            case "list": return list(id, q).toString();
            case "match": return match(id).toString();
            case "memberview": return memberView(id, v(q, "vMemberID"));
            case "profilelike": return profileLike(id, v(q, "ReceiverID"));
            case "sendgift": return sendGift(id, v(q, "ReceiverID"), v(q, "GiftID"), now()) ? "{}" : null;
            case "listfeed": return listFeed(id, v(q, "HashtagID"), sortBy(id, q)).toString();
            case "PostDiscusions": return postDiscussion(id, q);
            case "CommentDiscussions": return commentDiscussion(id, q);
            case "DeleteDiscusions": return deleteDiscussion(id, q);
            case "LikeDiscussions": return likeDiscussion(id, v(q, "FeedID"));
            case "HashtagSubscribe": return subscribe(id, v(q, "HashtagID"));
            case "hashtag": return obj("lstHashtag", hashtagList(null)).toString();
            case "messagelist": return conversations(id).toString();
            case "Addmessage": return addMessage(id, q);
            case "MessageForReceiver": return messagesWith(id, v(q, "ReceiverID")).toString();
            case "messagedelete": return deleteMessage(id, v(q, "MessageID"));
            case "messagedeleteall": return deleteConversation(id, v(q, "ReceiverID"));
            case "reporting": return report(id, q);
            case "blocking": return block(id, v(q, "ReceiverID"));
            case "notification": return notificationList(id).toString();
            case "mainphoto": return mainPhoto(me, v(q, "PhotoID"));
            case "photodelete": return deletePhoto(me, v(q, "PhotoID"));
            case "photolist": return photoList(id).toString();
            case "uploadphoto": return uploadPhoto(me, v(q, "strPhotoB64"));
            case "giftlist": return giftList(id).toString();
            case "profileupdate": return update(me, q, "BioGraphy", "Ethnic", "StatutMarital", "Apparance", "Birthday");
            case "personalupdate": return update(me, q, "Occupation", "Scolarity", "Ethnic", "StatutMarital", "Apparance", "Orientation", "Height");
            case "parametersupdate": return update(me, q, "Gender", "LookingFor", "LookingForGender", "AgeMin", "AgeMax", "Distance",
                    "Firstname", "Birthday", "NoNotificationPhone", "NoNotificationEmail");
            default: return null;
        }
    }

    /** The bytes of /photos/<name>: an uploaded photo, or a seed photo from the classpath. */
    byte[] photo(String name) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(name))
                return uploads.get(name);
        }
        try (InputStream in = Backend.class.getResourceAsStream("/photos/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    // ---- members and profiles

    private String login(Map<String, String> q) throws JSONException {
        String token = v(q, "AccessToken");
        if (token.isEmpty())
            return null;
        Map<String, String> m = byToken(token);
        if (m == null)
            m = newMember(String.valueOf(nextId++), token);
        for (String key : new String[]{"DeviceID", "MyLon", "MyLat", "Location"})
            if (!v(q, key).isEmpty())
                m.put(key, q.get(key));
        String id = m.get("MemberID");
        m.put("SortBy", "Cercle");
        JSONObject member = new JSONObject();
        for (String key : new String[]{"MemberID", "FacebookID", "Firstname", "Password", "StatutMarital", "Email", "Age", "AgeMin",
                "AgeMax", "Gender", "LookingForGender", "LookingFor", "Distance", "Occupation", "Scolarity", "Location", "Point",
                "BioGraphy", "Ethnic", "Orientation", "Apparance", "Birthday", "Height", "NoNotificationPhone", "NoNotificationEmail",
                "Onboarded"})
            member.put(key, m.get(key));
        member.put("PhotoID", mainPhotoUrl(id));
        member.put("AchivementPhoto", photoList(id).length() > 0 ? "1" : "0");
        member.put("AchivementBasic", !m.get("Ethnic").isEmpty() && !m.get("StatutMarital").isEmpty() && !m.get("Apparance").isEmpty() ? "1" : "0");
        member.put("AchivementBiography", m.get("BioGraphy").isEmpty() ? "0" : "1");
        JSONArray lstGift = new JSONArray();
        for (Gift g : gifts.values())
            lstGift.put(giftJson(g, received(id, g.id)));
        return obj("Member", member,
                "AppVersion", obj("AndroidID", "1", "AndroidIDNext", "1"),
                "lstFeed", listFeed(id, "all", "Cercle").getJSONArray("lstFeed"),
                "lstHashtag", hashtagList(null),
                "lstGift", lstGift,
                "lstInterest", hashtagList(id)).toString();
    }

    private String onboarding(Map<String, String> m, Map<String, String> q) throws JSONException {
        update(m, q, "DeviceID", "FacebookID", "Location", "Gender", "LookingFor", "LookingForGender", "AgeMin", "AgeMax", "Distance",
                "Firstname", "Birthday", "MyLon", "MyLat");
        String[] urls = v(q, "Photos").split(";");
        for (int i = 1; i < urls.length; i++)
            if (!urls[i].isEmpty())
                addPhoto(m, urls[i], now());
        m.put("Onboarded", "1");
        return "{}";
    }

    /** Stores the fields of q named by keys; a Birthday (yyyy-MM-dd) sets the Age too. */
    private String update(Map<String, String> m, Map<String, String> q, String... keys) {
        for (String key : keys) {
            if (!q.containsKey(key))
                continue;
            String value = q.get(key);
            if (key.equals("Height"))
                value = value.trim().matches("\\d+") ? String.valueOf(Integer.parseInt(value.trim())) : "0";
            m.put(key, value);
            if (key.equals("Birthday")) {
                try {
                    m.put("Age", String.valueOf(Period.between(LocalDate.parse(value), LocalDate.now(ZONE)).getYears()));
                } catch (RuntimeException e) {
                    // not a yyyy-MM-dd date: the age stays as it was
                }
            }
        }
        return "{}";
    }

    private JSONArray list(String me, Map<String, String> q) throws JSONException {
        int min = v(q, "MinAge").isEmpty() ? 0 : Integer.parseInt(q.get("MinAge"));
        int max = v(q, "MaxAge").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(q.get("MaxAge"));
        String nationality = v(q, "FilterNationality");
        JSONArray rows = new JSONArray();
        for (Map<String, String> m : members.values()) {
            String id = m.get("MemberID");
            int age = Integer.parseInt(m.get("Age"));
            if (id.equals(me) || !m.get("Onboarded").equals("1") || blocked(me, id) || age < min || age > max
                    || (!nationality.isEmpty() && !nationality.equals(m.get("Nationality"))))
                continue;
            String lfg = m.get("LookingForGender");
            rows.put(obj("MemberID", id, "Fullname", m.get("Firstname"), "Gender", m.get("Gender"), "PhotoID", mainPhotoUrl(id),
                    "City", m.get("Location"), "Age", m.get("Age"), "Orientation", m.get("Orientation"),
                    "Nationality", m.get("Nationality"), "StatutMarital", m.get("StatutMarital"), "Occupation", m.get("Occupation"),
                    "Scolarity", m.get("Scolarity"), "Apparance", m.get("Apparance"), "BioGraphy", m.get("BioGraphy"),
                    "LookingForGenderValue", lfg.equals("A") ? "un homme ou une femme" : lfg.equals("M") ? "un homme" : lfg.equals("F") ? "une femme" : "",
                    "LookingForAgeRange", m.get("AgeMax").equals("0") ? "" : "entre " + m.get("AgeMin") + " et " + m.get("AgeMax"),
                    "Height", m.get("Height")));
        }
        return rows;
    }

    private JSONArray match(String me) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map<String, String> m : members.values()) {
            String id = m.get("MemberID");
            if (likes.contains(me + ">" + id) && likes.contains(id + ">" + me) && !blocked(me, id))
                rows.put(obj("MemberID", id, "Fullname", m.get("Firstname"), "Gender", m.get("Gender"), "PhotoID", mainPhotoUrl(id),
                        "City", m.get("Location"), "Age", m.get("Age"), "Orientation", m.get("Orientation"),
                        "Nationality", m.get("Nationality"), "StatutMarital", m.get("StatutMarital")));
        }
        return rows;
    }

    private String memberView(String me, String vid) throws JSONException {
        Map<String, String> m = members.get(vid);
        if (m == null)
            return null;
        JSONObject member = new JSONObject();
        for (String key : new String[]{"MemberID", "Firstname", "Age", "Location", "BioGraphy", "Occupation", "Scolarity", "Height",
                "Apparance", "Ethnic", "Orientation", "Gender", "StatutMarital", "LookingFor", "LookingForGender", "AgeMin", "AgeMax"})
            member.put(key, m.get(key));
        member.put("PhotoID", mainPhotoUrl(vid));
        member.put("Liked", likes.contains(me + ">" + vid) ? "1" : "0");
        return obj("Member", member, "lstPhoto", photoList(vid), "lstFeed", hashtagList(vid), "lstGift", giftList(vid)).toString();
    }

    private String profileLike(String me, String receiver) {
        if (!members.containsKey(receiver))
            return null;
        if (!likes.remove(me + ">" + receiver))
            like(me, receiver, now());
        return "{}";
    }

    private void like(String me, String receiver, long time) {
        likes.add(me + ">" + receiver);
        notify(me, receiver, 1, "like", members.get(me).get("Firstname") + " a aimé votre profil", null, time);
    }

    private boolean blocked(String a, String b) {
        return blocks.contains(a + ">" + b) || blocks.contains(b + ">" + a);
    }

    private String block(String me, String other) {
        if (!members.containsKey(other))
            return null;
        blocks.add(me + ">" + other);
        return "{}";
    }

    private String report(String me, Map<String, String> q) {
        Report r = new Report();
        r.memberId = me;
        r.receiverId = v(q, "ReceiverID");
        r.reason = v(q, "Reason");
        r.detail = v(q, "ReasonDetail");
        r.time = now();
        reports.add(r);
        return "{}";
    }

    // ---- photos

    private Photo addPhoto(Map<String, String> m, String url, long time) {
        Photo p = new Photo();
        p.id = String.valueOf(nextId++);
        p.memberId = m.get("MemberID");
        p.url = url;
        p.time = time;
        photos.put(p.id, p);
        if (!photos.containsKey(m.get("MainPhotoID")))
            m.put("MainPhotoID", p.id);
        return p;
    }

    /** Stores a Base64 JPEG and gives the URL this server serves it under. */
    private String storeUpload(String base64) {
        String name = "up-" + nextUpload++ + ".jpg";
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return PHOTO_BASE + name;
    }

    /** The URL of the member's main photo, or of a plain "no photo" picture while there is none. */
    private String mainPhotoUrl(String memberId) {
        Photo p = photos.get(members.get(memberId).get("MainPhotoID"));
        return p == null ? PHOTO_BASE + "nophoto.jpg" : p.url;
    }

    /** The member's photos, the main one first. */
    private JSONArray photoList(String memberId) throws JSONException {
        Map<String, String> m = members.get(memberId);
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values())
            if (p.memberId.equals(memberId))
                list.add(p.id.equals(m.get("MainPhotoID")) ? 0 : list.size(), p);
        JSONArray rows = new JSONArray();
        for (Photo p : list)
            rows.put(obj("PhotoID", p.id, "MemberID", memberId, "DateFormating", dateFormating(p.time), "Fullname", m.get("Firstname"),
                    "PhotoURL", p.url, "MainPhotoURL", mainPhotoUrl(memberId)));
        return rows;
    }

    private String uploadPhoto(Map<String, String> m, String base64) throws JSONException {
        if (base64.isEmpty())
            return null;
        addPhoto(m, storeUpload(base64), now());
        return photoList(m.get("MemberID")).toString();
    }

    private String mainPhoto(Map<String, String> m, String photoId) {
        Photo p = photos.get(photoId);
        if (p == null || !p.memberId.equals(m.get("MemberID")))
            return null;
        m.put("MainPhotoID", p.id);
        return "{}";
    }

    private String deletePhoto(Map<String, String> m, String photoId) {
        Photo p = photos.get(photoId);
        if (p == null || !p.memberId.equals(m.get("MemberID")))
            return null;
        photos.remove(photoId);
        if (photoId.equals(m.get("MainPhotoID"))) {
            m.put("MainPhotoID", "");
            for (Photo o : photos.values())
                if (o.memberId.equals(p.memberId)) {
                    m.put("MainPhotoID", o.id);
                    break;
                }
        }
        return "{}";
    }

    // ---- hashtags and discussions

    /** Every hashtag, or those memberId subscribes to. */
    private JSONArray hashtagList(String memberId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Hashtag h : hashtags.values())
            if (memberId == null || h.subscribers.contains(memberId))
                rows.put(obj("HashtagID", h.id, "Hashtag", h.label, "Subscriber", h.subscribers.size(), "Total", total(h.id)));
        return rows;
    }

    private int total(String hashtagId) {
        int n = 0;
        for (Feed f : feeds.values())
            if (f.hashtagId.equals(hashtagId))
                n++;
        return n;
    }

    /** A hashtag by id, or else by label (HashtagActivity.update sends a label as HashtagID). */
    private Hashtag hashtag(String idOrLabel) {
        return hashtags.containsKey(idOrLabel) ? hashtags.get(idOrLabel) : byLabel(idOrLabel.trim());
    }

    private Hashtag byLabel(String label) {
        for (Hashtag h : hashtags.values())
            if (h.label.equalsIgnoreCase(label))
                return h;
        return null;
    }

    /** The member's sort: a request's SortBy, which the member keeps, else the last one kept ("Cercle" from login on). */
    private String sortBy(String me, Map<String, String> q) {
        Map<String, String> member = members.get(me);
        if (q.containsKey("SortBy"))
            member.put("SortBy", q.get("SortBy"));
        return member.getOrDefault("SortBy", "Cercle");
    }

    private JSONObject listFeed(String me, String hashtagId, String sortBy) throws JSONException {
        boolean all = hashtagId.equals("all");
        Hashtag h = all ? null : hashtag(hashtagId);
        JSONObject header = all ? obj("Hashtag", JSONObject.NULL) : h == null ? null
                : obj("Hashtag", h.label, "Subscribed", h.subscribers.contains(me) ? "1" : "0", "HashtagID", h.id,
                "Total", total(h.id), "Subscriber", h.subscribers.size());
        List<Feed> list = new ArrayList<>();
        for (Feed f : feeds.values())
            if ((all || (h != null && f.hashtagId.equals(h.id)))
                    && (!sortBy.equals("Cercle") || f.memberId.equals(me) || likes.contains(me + ">" + f.memberId)))
                list.add(f);
        Comparator<Feed> newest = Comparator.comparingLong(f -> -f.time);
        list.sort(sortBy.equals("Cercle") ? newest : Comparator.<Feed>comparingInt(f -> -f.likes.size()).thenComparing(newest));
        JSONArray rows = new JSONArray();
        for (Feed f : list) {
            Map<String, String> author = members.get(f.memberId);
            Hashtag fh = hashtags.get(f.hashtagId);
            rows.put(obj("FeedID", f.id, "FeedDate", DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").format(Instant.ofEpochMilli(f.time).atZone(ZONE)),
                    "FeedPhoto", f.photo, "FeedContent", f.content, "LikeCount", f.likes.size(), "CommentCount", commentsOf(f.id).size(),
                    "Subscribed", fh.subscribers.contains(me) ? "1" : "0", "DateFormating", dateFormating(f.time),
                    "Liked", f.likes.contains(me) ? "1" : "0", "HashtagID", fh.id, "Hashtag", fh.label, "MemberID", f.memberId,
                    "MemberPhoto", mainPhotoUrl(f.memberId), "Member", author.get("Firstname"), "Occupation", author.get("Occupation"),
                    "Location", author.get("Location"), "Age", author.get("Age")));
        }
        return obj("Hashtag", header == null ? JSONObject.NULL : header, "lstFeed", rows);
    }

    private String postDiscussion(String me, Map<String, String> q) throws JSONException {
        String label = v(q, "Hashtag").trim();
        Hashtag h = label.isEmpty() ? hashtags.get(v(q, "HashtagID")) : byLabel(label);
        if (h == null && label.isEmpty())
            return null;
        if (h == null) {
            h = new Hashtag();
            h.id = String.valueOf(nextId++);
            h.label = label;
            hashtags.put(h.id, h);
        }
        Feed f = new Feed();
        f.id = String.valueOf(nextId++);
        f.hashtagId = h.id;
        f.memberId = me;
        f.content = v(q, "Feed");
        f.photo = v(q, "strPhotoB64").isEmpty() ? "" : storeUpload(q.get("strPhotoB64"));
        f.time = now();
        feeds.put(f.id, f);
        return listFeed(me, h.id, sortBy(me, q)).toString();
    }

    private String commentDiscussion(String me, Map<String, String> q) throws JSONException {
        if (!feeds.containsKey(v(q, "FeedID")))
            return null;
        addComment(q.get("FeedID"), me, v(q, "Comment"), now());
        return listFeed(me, v(q, "HashtagID"), sortBy(me, q)).toString();
    }

    private void addComment(String feedId, String memberId, String text, long time) {
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.feedId = feedId;
        c.memberId = memberId;
        c.text = text;
        c.time = time;
        comments.add(c);
    }

    private List<Comment> commentsOf(String feedId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments)
            if (c.feedId.equals(feedId))
                list.add(c);
        list.sort(Comparator.comparingLong(c -> c.time));
        return list;
    }

    private JSONArray comments(String feedId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Comment c : commentsOf(feedId)) {
            Map<String, String> m = members.get(c.memberId);
            rows.put(obj("FeedID", c.feedId, "FeedCommentID", c.id, "MemberID", c.memberId, "MemberPhoto", mainPhotoUrl(c.memberId),
                    "Member", m.get("Firstname"), "Occupation", m.get("Occupation"), "Comment", c.text, "Age", m.get("Age"),
                    "DateFormating", dateFormating(c.time)));
        }
        return rows;
    }

    private String deleteDiscussion(String me, Map<String, String> q) throws JSONException {
        Feed f = feeds.get(v(q, "FeedID"));
        if (f != null && f.memberId.equals(me)) {
            feeds.remove(f.id);
            comments.removeIf(c -> c.feedId.equals(f.id));
        }
        return listFeed(me, v(q, "HashtagID"), sortBy(me, q)).toString();
    }

    private String likeDiscussion(String me, String feedId) {
        Feed f = feeds.get(feedId);
        if (f == null)
            return null;
        if (!f.likes.remove(me))
            f.likes.add(me);
        return "{}";
    }

    private String subscribe(String me, String hashtagId) {
        Hashtag h = hashtags.get(hashtagId);
        if (h == null)
            return null;
        if (!h.subscribers.remove(me))
            h.subscribers.add(me);
        return "{}";
    }

    // ---- messages

    private Message addMessage(String sender, String receiver, String text, boolean photo, String lon, String lat, long time) {
        Message msg = new Message();
        msg.id = String.valueOf(nextId++);
        msg.senderId = sender;
        msg.receiverId = receiver;
        msg.text = text;
        msg.photo = photo;
        msg.lon = lon.isEmpty() ? "0" : lon;
        msg.lat = lat.isEmpty() ? "0" : lat;
        msg.gps = !photo && !msg.lon.equals("0") && !msg.lat.equals("0");
        msg.time = time;
        messages.add(msg);
        notify(sender, receiver, 3, "message", members.get(sender).get("Firstname") + " vous a envoyé un message", null, time);
        return msg;
    }

    private String addMessage(String me, Map<String, String> q) throws JSONException {
        String receiver = v(q, "ReceiverID");
        if (!members.containsKey(receiver))
            return null;
        if (!blocked(me, receiver)) {
            boolean photo = !v(q, "PhotoPrivate").isEmpty();
            addMessage(me, receiver, photo ? storeUpload(q.get("PhotoPrivate")) : v(q, "Message"), photo, v(q, "Lon"), v(q, "Lat"), now());
        }
        return conversations(me).toString();
    }

    /** Messages between me and other that me still sees, oldest first. */
    private List<Message> between(String me, String other) {
        List<Message> list = new ArrayList<>();
        if (blocked(me, other))
            return list;
        for (Message msg : messages)
            if (!msg.hiddenFor.contains(me) && (msg.senderId.equals(me) && msg.receiverId.equals(other)
                    || msg.senderId.equals(other) && msg.receiverId.equals(me)))
                list.add(msg);
        list.sort(Comparator.comparingLong(msg -> msg.time));
        return list;
    }

    /** The fields CONVERSATION and MESSAGE share, seen by me. */
    private JSONObject messageBase(Message msg, String me) throws JSONException {
        return obj("MemberID", me, "MessageID", msg.id, "SenderID", msg.senderId, "ReceiverID", msg.receiverId,
                "ChaterID", msg.senderId.equals(me) ? msg.receiverId : msg.senderId,
                "Sender", members.get(msg.senderId).get("Firstname"), "Receiver", members.get(msg.receiverId).get("Firstname"),
                "MessageText", msg.text, "DateFormating", dateFormating(msg.time), "Lon", msg.lon, "Lat", msg.lat, "Gps", msg.gps ? "1" : "0");
    }

    private JSONArray messagesWith(String me, String other) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Message msg : between(me, other)) {
            JSONObject row = messageBase(msg, me);
            row.put("Photo", msg.photo ? "1" : "0");
            row.put("MemberPhotoURL", mainPhotoUrl(msg.senderId));
            rows.put(row);
            if (msg.receiverId.equals(me) && msg.readTime == 0)
                msg.readTime = now();
        }
        return rows;
    }

    /** A row per member me exchanged messages with: the last message, newest first. */
    private JSONArray conversations(String me) throws JSONException {
        Set<String> others = new LinkedHashSet<>();
        for (Message msg : messages) {
            if (msg.senderId.equals(me))
                others.add(msg.receiverId);
            else if (msg.receiverId.equals(me))
                others.add(msg.senderId);
        }
        List<List<Message>> conversations = new ArrayList<>();
        for (String other : others) {
            List<Message> list = between(me, other);
            if (!list.isEmpty())
                conversations.add(list);
        }
        conversations.sort(Comparator.comparingLong(list -> -list.get(list.size() - 1).time));
        JSONArray rows = new JSONArray();
        for (List<Message> list : conversations) {
            Message last = list.get(list.size() - 1);
            JSONObject row = messageBase(last, me);
            JSONArray all = new JSONArray();
            for (Message msg : list) {
                JSONObject m = messageBase(msg, me);
                m.put("Photo", msg.photo ? "1" : "0");
                m.put("MemberPhotoURL", mainPhotoUrl(msg.senderId));
                all.put(m);
            }
            row.put("MemberPhotoURL", mainPhotoUrl(row.getString("ChaterID")));
            row.put("MessageDateRead", last.readTime == 0 ? UNREAD : "/Date(" + last.readTime + ")/");
            row.put("MessageAll", all);
            rows.put(row);
        }
        return rows;
    }

    /** The sender deletes the message; the receiver only stops seeing it. */
    private String deleteMessage(String me, String messageId) {
        for (Message msg : messages)
            if (msg.id.equals(messageId)) {
                if (msg.senderId.equals(me))
                    messages.remove(msg);
                else if (msg.receiverId.equals(me))
                    msg.hiddenFor.add(me);
                else
                    return null;
                return "{}";
            }
        return null;
    }

    private String deleteConversation(String me, String other) {
        for (Message msg : between(me, other))
            msg.hiddenFor.add(me);
        return "{}";
    }

    // ---- gifts and notifications

    private JSONObject giftJson(Gift g, int received) throws JSONException {
        return obj("GiftID", g.id, "Gift", g.name, "GiftPhoto", g.photo, "GiftValue", g.value, "Received", received);
    }

    private int received(String memberId, String giftId) {
        int n = 0;
        for (GiftSent s : giftsSent)
            if (s.receiverId.equals(memberId) && s.giftId.equals(giftId))
                n++;
        return n;
    }

    /** The gifts memberId received, one row per gift with how many. */
    private JSONArray giftList(String memberId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Gift g : gifts.values()) {
            int n = received(memberId, g.id);
            if (n > 0)
                rows.put(giftJson(g, n));
        }
        return rows;
    }

    /** Records the gift and takes its value from the sender's Point; false when unknown or too dear. */
    private boolean sendGift(String sender, String receiver, String giftId, long time) {
        Gift g = gifts.get(giftId);
        Map<String, String> s = members.get(sender);
        int points = Integer.parseInt(s.get("Point"));
        if (g == null || !members.containsKey(receiver) || points < g.value)
            return false;
        s.put("Point", String.valueOf(points - g.value));
        GiftSent gs = new GiftSent();
        gs.senderId = sender;
        gs.receiverId = receiver;
        gs.giftId = giftId;
        gs.time = time;
        giftsSent.add(gs);
        notify(sender, receiver, 2, "gift", s.get("Firstname") + " vous a envoyé un cadeau : " + g.name, g, time);
        return true;
    }

    private void notify(String sender, String receiver, int category, String icon, String text, Gift gift, long time) {
        Notification n = new Notification();
        n.id = String.valueOf(nextId++);
        n.senderId = sender;
        n.receiverId = receiver;
        n.category = category;
        n.icon = icon;
        n.text = text;
        if (gift != null) {
            n.gift = gift.photo;
            n.giftId = gift.id;
            n.giftValue = String.valueOf(gift.value);
        }
        n.time = time;
        notifications.add(n);
    }

    /** The member's notifications, newest first; they count as seen once listed. */
    private JSONArray notificationList(String me) throws JSONException {
        List<Notification> list = new ArrayList<>();
        for (int i = notifications.size() - 1; i >= 0; i--)
            if (notifications.get(i).receiverId.equals(me))
                list.add(notifications.get(i));
        list.sort(Comparator.comparingLong(n -> -n.time));
        JSONArray rows = new JSONArray();
        for (Notification n : list) {
            rows.put(obj("SenderID", n.senderId, "ReceiverID", n.receiverId, "NotificationID", n.id,
                    "Sender", members.get(n.senderId).get("Firstname"), "Receiver", members.get(n.receiverId).get("Firstname"),
                    "NotificationText", n.text, "Icon", n.icon, "Gift", n.gift, "SenderPhotoURL", mainPhotoUrl(n.senderId),
                    "UnSeen", n.seen ? "0" : "1", "CategoryID", n.category, "GiftID", n.giftId, "GiftValue", n.giftValue,
                    "DateFormating", dateFormating(n.time)));
            n.seen = true;
        }
        return rows;
    }

    // ---- helpers

    private Map<String, String> newMember(String id, String token) {
        Map<String, String> m = new HashMap<>();
        for (String key : new String[]{"FacebookID", "Firstname", "Password", "StatutMarital", "Email", "Gender", "LookingForGender",
                "LookingFor", "Occupation", "Scolarity", "Location", "BioGraphy", "Ethnic", "Orientation", "Apparance", "Birthday",
                "Nationality", "MainPhotoID", "DeviceID", "MyLon", "MyLat"})
            m.put(key, "");
        m.put("MemberID", id);
        m.put("AccessToken", token);
        m.put("Age", "0");
        m.put("AgeMin", "18");
        m.put("AgeMax", "99");
        m.put("Distance", "500");
        m.put("Height", "0");
        m.put("Point", String.valueOf(START_POINTS));
        m.put("NoNotificationPhone", "0");
        m.put("NoNotificationEmail", "0");
        m.put("Onboarded", "0");
        members.put(id, m);
        return m;
    }

    private Map<String, String> byToken(String token) {
        for (Map<String, String> m : members.values())
            if (m.get("AccessToken").equals(token))
                return m;
        return null;
    }

    private static String v(Map<String, String> q, String key) {
        String value = q.get(key);
        return value == null ? "" : value;
    }

    /** A JSON object of the given name/value pairs; numbers become strings, as the app reads them all with getString. */
    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.put((String) pairs[i], value instanceof Number ? value.toString() : value);
        }
        return o;
    }

    /** Wall-clock time (System.currentTimeMillis is faked in Robolectric's sandbox). */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    /** "à l'instant", "il y a 5 min", "il y a 3 h", then the date as dd/MM/yyyy. */
    private static String dateFormating(long time) {
        long minutes = (now() - time) / 60000L;
        if (minutes < 1)
            return "à l'instant";
        if (minutes < 60)
            return "il y a " + minutes + " min";
        if (minutes < 24 * 60)
            return "il y a " + minutes / 60 + " h";
        return DateTimeFormatter.ofPattern("dd/MM/yyyy").format(Instant.ofEpochMilli(time).atZone(ZONE));
    }
}
