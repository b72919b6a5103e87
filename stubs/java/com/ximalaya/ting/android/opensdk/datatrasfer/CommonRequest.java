/**
 * Stand-in for the Ximalaya open SDK's CommonRequest (not served by any registry). The Ximalaya open platform is not
 * reachable here: requests are answered from a small catalogue (catalogue.json beside this class: genres, and albums
 * with their category, tags and tracks), on the main thread, as the platform's replies: albums of a category (by tag),
 * albums by id, an album's tracks (by page and order), and albums, tracks and suggested words matching a keyword.
 * Requests that go out before init() fail with NOT_INITIALIZED.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.CategoryRecommendAlbumsList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.coldboot.GenreList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CommonRequest {
    public static final int NETWORK_ERROR = 604;
    public static final int NOT_INITIALIZED = 1001;
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static JsonObject catalogue;
    private Context context;
    private String appSecret;
    private int defaultPageSize = 20;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appSecret = appSecret;
    }

    public void setDefaultPagesize(int size) {
        this.defaultPageSize = size;
    }

    private static synchronized JsonObject catalogue() {
        if (catalogue == null) {
            try (Reader in = new InputStreamReader(CommonRequest.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
                catalogue = JsonParser.parseReader(in).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json", e);
            }
        }
        return catalogue;
    }

    /**
     * Hands the callback the answer (made as the platform's reply of that type) on the main thread, once the request
     * goes out (after what the caller does on the main thread now, as the SDK sends its requests from its own thread).
     */
    private static <T> void answer(final IDataCallBack<T> callback, final Class<T> type, final JsonObject reply) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (INSTANCE.context != null) {
                    callback.onSuccess(GSON.fromJson(reply, type));
                } else {
                    callback.onError(NOT_INITIALIZED, "CommonRequest.init was not called");
                }
            }
        });
    }

    private static String param(Map<String, String> params, String name) {
        return params == null ? null : params.get(name);
    }

    private static int number(Map<String, String> params, String name, int otherwise) {
        try {
            return Integer.parseInt(param(params, name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean contains(JsonObject item, String field, String keyword) {
        return item.has(field) && item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The catalogue's albums, of the category the request names (all when it names none). */
    private static List<JsonObject> albums(Map<String, String> params) {
        String category = param(params, "category_id");
        List<JsonObject> albums = new ArrayList<>();
        for (JsonElement album : catalogue().getAsJsonArray("albums")) {
            if (category == null || category.equals(album.getAsJsonObject().get("category_id").getAsString())) {
                albums.add(album.getAsJsonObject());
            }
        }
        return albums;
    }

    /** An album's tracks, each with the album it belongs to, as a track of the platform carries it. */
    private static List<JsonObject> tracks(JsonObject album) {
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonElement element : album.getAsJsonArray("tracks")) {
            JsonObject track = element.getAsJsonObject().deepCopy();
            JsonObject of = new JsonObject();
            of.add("id", album.get("id"));
            of.add("albumId", album.get("id"));
            of.add("albumTitle", album.get("albumTitle"));
            track.add("album", of);
            tracks.add(track);
        }
        return tracks;
    }

    private static List<JsonObject> tracksOf(Map<String, String> params) {
        for (JsonObject album : albums(null)) {
            if (album.get("id").getAsString().equals(param(params, "album_id"))) {
                List<JsonObject> tracks = tracks(album);
                if ("desc".equals(param(params, "sort"))) {
                    Collections.reverse(tracks);
                }
                return tracks;
            }
        }
        return new ArrayList<>();
    }

    /** The page the request asks for (page from 1, count or the default page size). */
    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> params) {
        int size = number(params, "count", INSTANCE.defaultPageSize);
        int from = Math.min(all.size(), (Math.max(number(params, "page", 1), 1) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject reply(String field, List<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add(field, list);
        return reply;
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        String tag = param(params, "tag_name");
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : albums(params)) {
            if (tag == null || Arrays.asList(album.get("albumTags").getAsString().split(",")).contains(tag)) {
                albums.add(album);
            }
        }
        answer(callback, AlbumList.class, reply("albums", page(albums, params)));
    }

    public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callback) {
        List<String> ids = Arrays.asList(String.valueOf(param(params, "ids")).split(","));
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : albums(null)) {
            if (ids.contains(album.get("id").getAsString())) {
                albums.add(album);
            }
        }
        answer(callback, BatchAlbumList.class, reply("albums", albums));
    }

    public static void getCategoryRecommendAlbums(Map<String, String> params,
                                                  IDataCallBack<CategoryRecommendAlbumsList> callback) {
        List<JsonObject> albums = albums(params);
        albums = albums.subList(0, Math.min(albums.size(), number(params, "display_count", albums.size())));
        answer(callback, CategoryRecommendAlbumsList.class,
                reply("categoryRecommendAlbumses", Collections.singletonList(reply("albumList", albums))));
    }

    public static void getColdbootGenres(Map<String, String> params, IDataCallBack<GenreList> callback) {
        JsonObject reply = new JsonObject();
        reply.add("genreList", catalogue().get("genres"));
        answer(callback, GenreList.class, reply);
    }

    /** The page of the album's tracks that holds the track named (the first page when it holds none). */
    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callback) {
        List<JsonObject> tracks = tracksOf(params);
        int size = INSTANCE.defaultPageSize;
        int at = 0;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).get("dataId").getAsString().equals(param(params, "track_id"))) {
                at = i;
            }
        }
        int from = at / size * size;
        answer(callback, LastPlayTrackList.class, reply("tracks", tracks.subList(from, Math.min(tracks.size(), from + size))));
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        String q = String.valueOf(param(params, "q"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject album : albums(params)) {
            if (contains(album, "albumTitle", q) || contains(album, "albumIntro", q) || contains(album, "albumTags", q)) {
                found.add(album);
            }
        }
        JsonObject reply = reply("albums", page(found, params));
        reply.addProperty("totalCount", found.size());
        answer(callback, SearchAlbumList.class, reply);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        String q = String.valueOf(param(params, "q"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject album : albums(params)) {
            for (JsonObject track : tracks(album)) {
                if (contains(track, "trackTitle", q)) {
                    found.add(track);
                }
            }
        }
        JsonObject reply = reply("tracks", page(found, params));
        reply.addProperty("totalCount", found.size());
        answer(callback, SearchTrackList.class, reply);
    }

    /** The titles of albums and tracks that hold the keyword. */
    public static void getSuggestWord(Map<String, String> params, IDataCallBack<SuggestWords> callback) {
        String q = String.valueOf(param(params, "q"));
        List<JsonObject> words = new ArrayList<>();
        for (JsonObject album : albums(null)) {
            if (contains(album, "albumTitle", q)) {
                words.add(keyword(album.get("albumTitle")));
            }
            for (JsonObject track : tracks(album)) {
                if (contains(track, "trackTitle", q)) {
                    words.add(keyword(track.get("trackTitle")));
                }
            }
        }
        answer(callback, SuggestWords.class, reply("keyWordList", words));
    }

    private static JsonObject keyword(JsonElement title) {
        JsonObject word = new JsonObject();
        word.add("keyword", title);
        return word;
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        List<JsonObject> tracks = tracksOf(params);
        JsonObject reply = reply("tracks", page(tracks, params));
        reply.addProperty("totalCount", tracks.size());
        answer(callback, TrackList.class, reply);
    }
}
