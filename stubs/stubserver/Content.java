// Part of the stand-in for the app's own server (see StubServer): the catalogue's articles, health
// themes, little videos, images and fonts (paging by query_direction/publish_time, searches by word,
// ranks), the users' uploads, and the weather server's XML.
package stubserver;

import stubserver.StubServer.Req;
import stubserver.StubServer.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Handlers.map;
import static stubserver.Handlers.member;
import static stubserver.Handlers.num;
import static stubserver.Handlers.on;
import static stubserver.Handlers.str;
import static stubserver.StubServer.guid;
import static stubserver.StubServer.json;
import static stubserver.StubServer.now;
import static stubserver.StubServer.text;

final class Content {
    private Content() {
    }

    static final int PAGE = 10;

    /**
     * One page of a section by its time field: "backward" gives the newest items older than the time,
     * "forward" those newer than it (both newest first); an empty time leaves that side open.
     */
    static List<Map<String, Object>> page(State st, String section, String timeField, String direction, String time,
                                          int size, Predicate<Map<String, Object>> filter) {
        boolean forward = "forward".equals(direction.trim());
        String t = time == null || time.trim().isEmpty() ? (forward ? "" : "9999") : time.trim();
        List<Map<String, Object>> hits = new ArrayList<>();
        synchronized (st) {
            for (Map<String, Object> m : st.list(section)) {
                String when = str(m, timeField);
                if (filter.test(m) && (forward ? when.compareTo(t) > 0 : when.compareTo(t) < 0)) {
                    hits.add(m);
                }
            }
        }
        Comparator<Map<String, Object>> byTime = Comparator.comparing(m -> str(m, timeField));
        if (forward) {
            hits.sort(byTime);
            hits = new ArrayList<>(hits.subList(0, Math.min(size, hits.size())));
            hits.sort(byTime.reversed());
        } else {
            hits.sort(byTime.reversed());
            hits = new ArrayList<>(hits.subList(0, Math.min(size, hits.size())));
        }
        return hits;
    }

    static int size(Req r, int dflt) {
        try {
            int n = Integer.parseInt(r.p("num").trim());
            return n > 0 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean contains(Map<String, Object> m, String word, String... fields) {
        if (word.trim().isEmpty()) {
            return false;
        }
        for (String f : fields) {
            if (str(m, f).contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    static List<Map<String, Object>> top(State st, String section, int n, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (st) {
            for (Map<String, Object> m : st.list(section)) {
                if (filter.test(m)) {
                    out.add(m);
                }
            }
        }
        out.sort((a, b) -> num(b, "DownloadTime") - num(a, "DownloadTime"));
        return new ArrayList<>(out.subList(0, Math.min(n, out.size())));
    }

    static boolean approved(Map<String, Object> m) {
        return str(m, "CheckStatus").isEmpty() || "审核通过".equals(str(m, "CheckStatus"));
    }

    static void register(StubServer s, State st) {
        // ----- articles -----
        on(s, "/get_artlife_list", r -> {
            List<Map<String, Object>> list = page(st, "articles", "publish_time", r.p("direction"), r.p("publish_time"),
                    size(r, 5), m -> true);
            List<Object> out = new ArrayList<>();
            String weekAgo = new SimpleDateFormat(StubServer.DATE).format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
            for (Map<String, Object> a : list) {
                out.add(map("guid", str(a, "guid"), "publish_time", str(a, "publish_time"), "read_number", num(a, "read_number"),
                        "head_image_path", str(a, "head_image_path"), "title", str(a, "title"), "article_type", str(a, "article_type"),
                        "sketch", str(a, "sketch"), "publish_new", str(a, "publish_time").compareTo(weekAgo) > 0));
            }
            return json(map("art_list", out));
        });
        on(s, "/walltheme/get_artlife_readnumber_by_guids", r -> {
            List<Object> out = new ArrayList<>();
            for (String g : r.p("guids").split(",")) {
                Map<String, Object> a = st.find("articles", "guid", g.trim());
                if (a != null) {
                    out.add(map("guid", g.trim(), "read_number", num(a, "read_number")));
                }
            }
            return json(map("artlife_number", out));
        });

        // ----- health themes -----
        on(s, "/get_lastest_two_health_theme_focused", r -> {
            List<Map<String, Object>> picked = new ArrayList<>();
            List<String> focus = st.focused.getOrDefault(r.p("user_guid"), new ArrayList<>());
            for (int i = focus.size() - 1; i >= 0 && picked.size() < 2; i--) {
                Map<String, Object> t = st.find("health_themes", "guid", focus.get(i));
                if (t != null) {
                    picked.add(t);
                }
            }
            List<Map<String, Object>> newest = new ArrayList<>(st.list("health_themes"));
            newest.sort((a, b) -> str(b, "last_update_time").compareTo(str(a, "last_update_time")));
            for (Map<String, Object> t : newest) {
                if (picked.size() < 2 && !picked.contains(t)) {
                    picked.add(t);
                }
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : picked) {
                out.add(healthTheme(t));
            }
            return json(map("recommend_themes", out));
        });
        on(s, "/get_health_theme", r -> {
            Map<String, Object> t = st.find("health_themes", "guid", r.p("guid"));
            if (t == null) {
                return json(null);
            }
            List<Object> ranking = new ArrayList<>();
            Object rk = t.get("ranking");
            if (rk instanceof List) {
                for (Object o : (List<?>) rk) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> e = (Map<String, Object>) o;
                    Map<String, Object> fv = st.find("fruit_vegetables", "guid", str(e, "fruit_vegetable"));
                    ranking.add(map("id", num(e, "id"), "last_update_time", str(t, "last_update_time"), "ranking", num(e, "ranking"),
                            "fruit_vegetable", fv, "ranking_reason", str(e, "ranking_reason"), "major_nutritions", str(e, "major_nutritions")));
                }
            }
            return json(map("health_theme_ranking", ranking, "health_theme", healthTheme(t)));
        });
        on(s, "/get_health_theme_focus_status", r -> text(
                String.valueOf(st.focused.getOrDefault(r.p("user_guid"), new ArrayList<>()).contains(r.p("theme_guid")))));
        on(s, "/update_health_theme_focused", r -> {
            if (st.find("health_themes", "guid", r.p("theme_guid")) == null) {
                return text("false");
            }
            List<String> focus = st.focused.computeIfAbsent(r.p("user_guid"), k -> new ArrayList<>());
            synchronized (focus) {
                focus.remove(r.p("theme_guid"));
                if (Boolean.parseBoolean(r.p("is_focused").trim())) {
                    focus.add(r.p("theme_guid"));
                }
                return text(String.valueOf(focus.contains(r.p("theme_guid"))));
            }
        });
        on(s, "/get_health_categories", r -> {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> t : st.list("health_themes")) {
                if (!str(t, "summary_type").isEmpty() && !names.contains(str(t, "summary_type"))) {
                    names.add(str(t, "summary_type"));
                }
            }
            return json(map("health_categories", names));
        });
        on(s, "/get_health_themes_by_category", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : st.list("health_themes")) {
                if (r.p("name").equals(str(t, "summary_type"))) {
                    out.add(map("id", num(t, "id"), "guid", str(t, "guid"), "health_type_name", str(t, "health_type_name"),
                            "health_small_picture_path", str(t, "health_small_picture_path")));
                }
            }
            return json(map("health_themes", out));
        });

        // ----- little videos -----
        on(s, "/multinetwork/get_video_label_list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.list("video_labels")) {
                out.add(map("Label", str(l, "Label"), "OrderID", num(l, "OrderID")));
            }
            return json(map("video_label_list", out));
        });
        on(s, "/multinetwork/get_video_list_by_label", r -> {
            String label = r.p("label").trim();
            boolean all = label.isEmpty() || "所有".equals(label) || "全部".equals(label);
            return json(map("video_list", page(st, "videos", "CreateTime", r.p("query_direction"), r.p("publish_time"), PAGE,
                    m -> approved(m) && (all || label.equals(str(m, "Label"))))));
        });
        on(s, "/multinetwork/get_video_download_number_by_guids", r -> {
            List<Object> out = new ArrayList<>();
            for (String g : r.p("guids").split(",")) {
                Map<String, Object> v = st.find("videos", "Guid", g.trim());
                if (v != null) {
                    out.add(map("Guid", str(v, "Guid"), "Name", str(v, "Name"), "DownloadTime", num(v, "DownloadTime")));
                }
            }
            return json(map("videos_number", out));
        });
        on(s, "/multinetwork/get_video_list_rank", r -> json(map("video_list", top(st, "videos", 100, Content::approved))));
        on(s, "/multinetwork/search_videos_by_word", r -> json(map("video_list",
                top(st, "videos", 100, m -> approved(m) && contains(m, r.p("search"), "Name", "Label")))));
        on(s, "/multinetwork/get_my_video_list", member(st, "userTicket", r -> json(map("video_list", page(st, "videos", "CreateTime",
                r.p("query_direction"), r.p("publish_time"), PAGE, m -> !r.p("userTicket").isEmpty() && r.p("userTicket").equals(str(m, "owner")))))));
        on(s, "/multinetwork/update_little_video_title", member(st, "userTicket", r -> retitle(st, "videos", r.p("videoGuid"), r.p("userTicket"), r.p("videoNewTitle"))));
        on(s, "/multinetwork/delete_little_video", member(st, "userTicket", r -> text(remove(st, "videos", r.p("videoGuid"), r.p("userTicket")))));
        on(s, "/multinetwork/upload_little_video", member(st, "userTicket", r -> text(upload(st, "videos", r, "videoFile", "videoTitle", "mp4"))));

        // ----- images (image beauties) -----
        on(s, "/imagebeauty/get_image_list_rank", r -> json(map("image_beauty_list", top(st, "beauties", 50, Content::approved))));
        on(s, "/imagebeauty/search_beauties_by_word", r -> json(map("image_beauty_list",
                top(st, "beauties", 100, m -> approved(m) && contains(m, r.p("search"), "Name", "Label")))));
        on(s, "/imagebeauty/get_beauty_url_by_guid", r -> {
            Map<String, Object> b = st.find("beauties", "Guid", r.p("guid"));
            if (b == null) {
                return json(null);
            }
            String path = str(b, "ImagePath");
            return text("http://" + (r.host == null || r.host.isEmpty() ? "multinetwork.app-server.example" : r.host)
                    + (path.startsWith("/") ? "" : "/") + path);
        });
        on(s, "/imagebeauty/get_my_image_list", member(st, "userTicket", r -> json(map("image_beauty_list", page(st, "beauties", "CreateTime",
                r.p("query_direction"), r.p("publish_time"), PAGE, m -> !r.p("userTicket").isEmpty() && r.p("userTicket").equals(str(m, "owner")))))));
        on(s, "/imagebeauty/get_my_image_beauty_number_by_guid", member(st, "userTicket", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            synchronized (st) {
                for (Map<String, Object> b : st.list("beauties")) {
                    if (r.p("userTicket").equals(str(b, "owner"))) {
                        counts.merge(str(b, "CheckStatus"), 1, Integer::sum);
                    }
                }
            }
            List<Object> out = new ArrayList<>();
            counts.forEach((k, v) -> out.add(map("CheckStatus", k, "Count", v)));
            return json(map("my_videos_number", out));
        }));
        on(s, "/imagebeauty/update_image_beauty_title", member(st, "userTicket", r -> retitle(st, "beauties", r.p("beautyGuid"), r.p("userTicket"), r.p("beautyNewTitle"))));
        on(s, "/imagebeauty/delete_image_beauty", member(st, "userTicket", r -> text(remove(st, "beauties", r.p("beautyGuid"), r.p("userTicket")))));
        on(s, "/imagebeauty/upload_image_beauty", member(st, "userTicket", r -> text(upload(st, "beauties", r, "videoFile", "videoTitle", "jpg"))));

        // ----- fonts -----
        on(s, "/multinetwork/get_font_list", r -> json(map("font_list", page(st, "fonts", "PublishTime",
                r.p("query_direction"), r.p("publish_time"), PAGE, m -> true))));

        // ----- the weather server (XML read by XStream into weather.services.model) -----
        on(s, "/DS2/obs/get.xml", r -> new StubServer.Resp(200, "text/xml; charset=utf-8",
                StubServer.bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?><observation></observation>")));
        on(s, "/DS2/hf/get.xml", r -> {
            int hours = 12;
            try {
                hours = Math.max(1, Math.min(48, Integer.parseInt(r.p("hours").trim())));
            } catch (NumberFormatException ignored) {
            }
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><forecasts>");
            for (int i = 1; i <= hours; i++) {
                Calendar hour = (Calendar) c.clone();
                hour.add(Calendar.HOUR_OF_DAY, i);
                xml.append("<hourlyforecast><dateTime>").append(hour.getTimeInMillis() / 1000).append("</dateTime><text>")
                        .append(st.weather.getOrDefault(hour.get(Calendar.HOUR_OF_DAY), "晴")).append("</text></hourlyforecast>");
            }
            xml.append("</forecasts>");
            return new StubServer.Resp(200, "text/xml; charset=utf-8", StubServer.bytes(xml.toString()));
        });
    }

    static Map<String, Object> healthTheme(Map<String, Object> t) {
        return map("id", num(t, "id"), "guid", str(t, "guid"), "health_type_name", str(t, "health_type_name"),
                "health_type_color", str(t, "health_type_color"), "last_update_time", str(t, "last_update_time"),
                "heath_type_detail", str(t, "heath_type_detail"), "summary_type", str(t, "summary_type"),
                "health_main_picture_path", str(t, "health_main_picture_path"),
                "health_small_picture_path", str(t, "health_small_picture_path"));
    }

    /** Renames one of the user's own uploads; answers {Title, Guid} or null. */
    static StubServer.Resp retitle(State st, String section, String guid, String owner, String title) {
        synchronized (st) {
            Map<String, Object> m = st.find(section, "Guid", guid);
            if (m == null || owner.isEmpty() || !owner.equals(str(m, "owner")) || title.trim().isEmpty()) {
                return json(null);
            }
            m.put("Name", title.trim());
            return json(map("Title", title.trim(), "Guid", guid));
        }
    }

    /** Deletes one of the user's own uploads that is not approved yet. */
    static String remove(State st, String section, String guid, String owner) {
        synchronized (st) {
            Map<String, Object> m = st.find(section, "Guid", guid);
            if (m == null || owner.isEmpty() || !owner.equals(str(m, "owner"))) {
                return "不存在或无权删除";
            }
            if ("审核通过".equals(str(m, "CheckStatus"))) {
                return "审核通过的作品不能删除";
            }
            st.list(section).remove(m);
            st.uploads.remove(str(m, section.equals("videos") ? "VideoPath" : "ImagePath"));
            return "success";
        }
    }

    static String nick(State st, String owner) {
        Map<String, Object> u = Handlers.userById(st, owner);
        return u == null ? owner : str(u, "NickName");
    }

    /** Stores an uploaded file (multipart) as the user's new item, waiting for review. */
    static String upload(State st, String section, Req r, String fileField, String titleField, String ext) {
        byte[] file = r.files.get(fileField);
        String name = r.fileNames.get(fileField);
        if (file == null && !r.files.isEmpty()) {
            fileField = r.files.keySet().iterator().next();
            file = r.files.get(fileField);
            name = r.fileNames.get(fileField);
        }
        String owner = r.p("userTicket");
        if (file == null || file.length == 0 || owner.isEmpty()) {
            return "fail";
        }
        String g = guid();
        String suffix = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "." + ext;
        String path = "/media/uploads/" + g + suffix;
        st.uploads.put(path, file);
        String title = r.p(titleField).trim().isEmpty() ? (name == null ? g : name) : r.p(titleField).trim();
        Map<String, Object> item = map("Guid", g, "RewardMoney", 0, "Label", "", "CreateTime", now(), "ImagePath",
                section.equals("videos") ? "/media/uploads/" + g + ".png" : path, "DownloadTime", 0, "Name", title,
                "CheckStatus", "审核中", "username", nick(st, owner), "Reason", "", "owner", owner);
        if (section.equals("videos")) {
            item.put("VideoPath", path);
        } else {
            item.put("PreviewPath", path);
        }
        synchronized (st) {
            st.list(section).add(item);
        }
        return "success";
    }
}
