package com.norbelor.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbelor.sdk.model.Activity;
import com.norbelor.sdk.model.CoinSet;
import com.norbelor.sdk.model.Comment;
import com.norbelor.sdk.model.FacebookFriend;
import com.norbelor.sdk.model.Item;
import com.norbelor.sdk.model.ItemKey;
import com.norbelor.sdk.model.PlaceCategory;
import com.norbelor.sdk.model.Point;
import com.norbelor.sdk.model.PostCategory;
import com.norbelor.sdk.model.Status;
import com.norbelor.sdk.model.User;
import com.norbelor.sdk.tools.HolaTime;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.koushikdutta.async.http.socketio.SocketIORequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolaService {

    private final static String NEW_SERV = "https://203.0.113.10";

    private final static String TEST1_SOCKET = "https://203.0.113.20";
    private static final String TEST1_WEBSERVICE = "https://203.0.113.30";
    private static final String TEST2_WEBSERVICE = "https://203.0.113.40";

    private static final String NGINX_WEBSERVICE = "https://webservice.app.example";
    private static final String NGINX_TEST_WEBSERVICE = "https://testwebservice.app.example";
    private static final String NGINX_SOCKET = "https://socket.app.example";
    private static final String NGINX_TEST_SOCKET = "https://testsocket.app.example";


    //=====================================SETTING SEVER========================================//


    private static final String WEBSERVICE_PORT = "3000";
    /**
     * Reads the JVM system property norbelor.webservice and falls back to the TEST2 host on port
     * 3000. The value is the prefix of every REST path below and of getProfileImageFromId, and
     * each path starts with "/api", so the value needs scheme and port but no trailing slash.
     * Being static final, it is fixed when the class loads; setting the property later changes
     * nothing.
     */
    private static final String WEB_SERVICE_SERVER = System.getProperty("norbelor.webservice", TEST2_WEBSERVICE+":"+WEBSERVICE_PORT);

    private static final String SOCKET_PORT = "443";
    /**
     * Same override scheme for the socket.io endpoint: property norbelor.socket, else the TEST1
     * socket host on port 443. connectSocketIO builds every connection request from this value, so
     * a reconnect always goes back to the same server.
     */
    private static final String SOCKET_SERVER = System.getProperty("norbelor.socket", TEST1_SOCKET+":"+SOCKET_PORT);

    public final static String DATABASE_USER = "User";
    public final static String DATABASE_CONTACT = "Contact";
    public final static String DATABASE_HOLA = "Hola";

    public static final String ARG_SEX_TAG = "sex";
    public static final String ARG_IMAGE_BITMAP = "bitmap";
    public static final String ARG_ITEM_TYPE = "item_type";
    public static final String ARG_IS_LIKE = "is_like";

    public static final String ARG_USER_ARRAY = "user_array";
    public static final String ARG_IMAGE = "image";
    public static final String ARG_POST = "post";

    public static final String ARG_LOCATION = "location";

    public static final String ARG_PLACE_ID = "place_id";
    public static final String ARG_PLACE_NAME = "place_name";

    public static final String ARG_COMMENT = "comment";

    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_POST_ID = "post_id";

    public static final String ARG_TAG_FRIEND = "tag_friend";
    public static final String ARG_TAG_EVENT = "tag_event";
    public static final String ARG_TAG_ACTIVITY = "activity";
    public static final String ARG_TAG_LOCATION = "tag_location";
    public static final String EVENT_TYPE_LINK = "https://thumbnails.cdn.example/original/thumbnail/";

    private static final String DEBUG_TAG = "debug";
    public static final String ARG_ITEMLIST = "item_list";
    public static final String ARG_CREATE_PLACE = "place_category";
    public static final String ARG_IMAGE_ROTATION = "image_rotation";

    /** Local broadcasts sent when HolaFriends has reloaded; the users come as ARG_USER_ARRAY. */
    public static final String ACTION_ALL_FRIENDS = "FriendListFragment";
    public static final String ACTION_REQUEST_FRIENDS = "FriendRequestFragment";


    /**
     * The one socket.io connection shared by all socket commands. connectSocketIO overwrites it on
     * each completed connect attempt, and the commands read the field again after connecting
     * instead of keeping a local copy, so they always emit on the newest connection.
     */
    private SocketIOClient socketIOClient;
    /**
     * The singleton itself; created lazily in with() and set back to null by destroyInstance.
     * Inner callbacks reach shared state through this field, so after destroyInstance a late
     * callback that touches it would find null.
     */
    private static HolaService instance;
    /**
     * Carries only the multipart requests of editProfile and postStatusTo, with a 40000 ms
     * timeout. destroyInstance cancels its pending requests; the OkHttp client has no such step.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Carries the other REST calls, with 25 second connect and read timeouts. Its callbacks run on
     * an OkHttp worker thread, which is why every result that reaches a caller is re-posted
     * through mainHandler.
     */
    private OkHttpClient okHttpClient;
    /**
     * Bound to the main looper of the context passed to the first with() call, so each Runnable
     * posted to it runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Session token sent with most requests. getUser loads it from preferences, saveUserToDB sets
     * it from a login result, and destroyInstance blanks it to an empty string rather than null.
     */
    public String session_key;
    /**
     * Id of the signed-in user, set together with user. getFriends falls back to it when no id is
     * given, getActivity and getNotification use it to drop the user's own entries, and many
     * requests send it as from or user_id.
     */
    public String user_id;
    Context context;
    /**
     * The signed-in user's profile, or null before any login or restore. updateUserToDB swaps in
     * server copies while keeping the last known LatLng, and the coin methods raise its credit in
     * place before saving it.
     */
    public User user;
    /** One shared User object per id for the parsed items (see ArrayAckB). */
    HashMap<String, User> owners = new HashMap<String, User>();

    //========================================================Hola Service========================================================//

    private HolaService(Context context) {
        this.context = context;

        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(40000);

        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(25, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(25, TimeUnit.SECONDS);

        mainHandler = new Handler(context.getMainLooper());
        // Starts the socket connection as soon as the singleton exists, so commands issued after
        // it completes can emit directly. The callback only prints; it does not look at the
        // connected flag, so a failed first connect is retried lazily by the next socket command.
        connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
            @Override
            public void callback(boolean connected) {
                System.out.println("Hola socket connect!");
            }
        });
        // Restores a stored session so a restarted app is signed in without a new login. It must
        // run after context is assigned because getUser reads preferences through that context.
        getUser();
    }

    /**
     * Synchronized lazy singleton: only the first caller's context is kept, and later calls return
     * the same instance whatever context they pass. After destroyInstance the next call builds a
     * fresh instance, which reconnects the socket and reloads any stored session.
     */
    public static synchronized HolaService with(Context context) {
        if (instance == null) {
            instance = new HolaService(context);
        }
        return instance;
    }

    /**
     * Reports true at once when the shared socket is already connected. Otherwise it opens a new
     * connection to SOCKET_SERVER through the koushikdutta default AsyncHttpClient and reports ex
     * == null once the attempt completes. The callback runs on that library's thread, not through
     * mainHandler, and a null callback is allowed.
     */
    public void connectSocketIO(final HolaCallback.HolaCallbackBoolean callbackBoolean) {
        if (socketIOClient != null && socketIOClient.isConnected()) {
            if (callbackBoolean != null) {
                callbackBoolean.callback(true);
            }
            return;
        }
        SocketIORequest req = new SocketIORequest(SOCKET_SERVER);
        SocketIOClient.connect(com.koushikdutta.async.http.AsyncHttpClient.getDefaultInstance(), req, new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, SocketIOClient socket) {
                // The field is overwritten even when the attempt failed, so callers must trust the
                // boolean passed below rather than test the field before emitting.
                socketIOClient = socket;
                if (callbackBoolean != null) {
                    callbackBoolean.callback(ex == null);
                }
            }
        });
    }

    /**
     * Posts os=android to the version endpoint. On success the callback gets a three-element list
     * of strings in the fixed order alert, force, version, all read from result. A transport
     * error, a status other than "success" or any missing key gives null instead.
     */
    public void checkVersion(final HolaCallback.HolaCallbackArray callback) {

        RequestBody formBody = new FormEncodingBuilder()
                .add("os", "android")
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/utility/version")
                .post(formBody)
                .build();
        // enqueue runs the call on OkHttp's dispatcher; both onFailure and onResponse arrive on a
        // worker thread, hence the posts through mainHandler in each branch.
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    // body().string() reads the whole body and closes it, so it can only be called
                    // once per response.
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        try {
                            JSONObject result = json.getJSONObject("result");
                            // getString turns booleans and numbers into their text, so force
                            // arrives as a string such as "true" and the caller must compare text.
                            results.add(result.getString("alert"));
                            results.add(result.getString("force"));
                            results.add(result.getString("version"));
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(results);
                                    }
                                }
                            });
                            // Returning here skips the shared null delivery at the end; every
                            // other way out of both try blocks falls through to it.
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches one user's profile by id with a GET. When the id is the signed-in user's own, the
     * fetched record also drives a Facebook link sync and replaces the stored user before the
     * callback gets the parsed User. A non-success status or any exception delivers null.
     */
    public void getUserInfoWebService(String user_id, final HolaCallback.HolaCallbackObject callback) {
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/user?user_id=" + user_id)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONObject data = json.getJSONObject("result");
                        Gson gson = new Gson();
                        // Gson maps the result object onto User by field name; fields the server
                        // omits stay at their defaults.
                        final User user = gson.fromJson(data.toString(), User.class);
                        // Only the signed-in user's own record takes part in the sync and is
                        // stored; any other user is just parsed and handed back.
                        if (user.get_id().equals(instance.user_id)) {
                            // Two cases reach editProfile: the fetched record has no token while
                            // the local copy has one, or both have tokens and either the token or
                            // the Facebook id differ. In both the fetched record's id and token
                            // are sent. When only the local token is empty, or both are empty,
                            // nothing is sent.
                            if (TextUtils.isEmpty(user.getFacebook_access_token()) || TextUtils.isEmpty(instance.user.getFacebook_access_token())) {
                                if (TextUtils.isEmpty(user.getFacebook_access_token()) && !TextUtils.isEmpty(instance.user.getFacebook_access_token())) {
                                    // Fire-and-forget: the callback is null and editProfile runs
                                    // on the loopj client while this method goes on to store and
                                    // report the user.
                                    editProfile(null, null, null, null, user.getFacebook_id(), user.getFacebook_access_token(), null, null, null, null, null, null, null, null);
                                }
                            } else if (!user.getFacebook_access_token().equals(instance.user.getFacebook_access_token()) ||
                                    !user.getFacebook_id().equals(instance.user.getFacebook_id())) {
                                editProfile(null, null, null, null, user.getFacebook_id(), user.getFacebook_access_token(), null, null, null, null, null, null, null, null);
                            }
                            // Stored right away; editProfile's own success later stores the
                            // server's answer a second time. updateUserToDB carries the current
                            // LatLng over in both cases.
                            updateUserToDB(user);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(user);
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the new and current password with the session key. Success hands the server's message
     * string to the callback; every failure path hands over the same fixed error text, so the
     * string is the only signal of which happened.
     */
    public void changeNewPassword(String newPassword, String currentPassword, final HolaCallback.HolaCallbackString callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("new_password", newPassword)
                .add("current_password", currentPassword)
                .add("session_key", session_key)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/profile/changePwd")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Error, Please try again.");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        // The message comes from the top level of the reply, not from a result
                        // object as in most other endpoints here.
                        final String message = json.getString("message");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(message);
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Error, Please try again.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Multipart profile update through the loopj client. Most text fields are sent only when
     * non-null and non-empty, but facebook_id and facebook_access_token are sent whenever
     * non-null, so empty strings clear them. On a "success" status the returned User replaces the
     * stored one through updateUserToDB before the callback gets it; otherwise the callback gets
     * null. The callback runs from the loopj handler, not through mainHandler.
     */
    public void editProfile(String username, String displayname, String firstname, String lastname, String facebook_id, String facebook_access_token, String post_private, String bio, String email, String phone, String sex,
                            String status, byte[] image, final HolaCallback.HolaCallbackObject callback) {
        RequestParams params = new RequestParams();
        // The session key is sent even when it is null or empty; the server identifies whose
        // profile changes from it.
        params.put("session_key", session_key);
        if (username != null && !username.isEmpty()) params.put("username", username);
        if (displayname != null && !displayname.isEmpty())
            params.put("displayname", displayname);
        if (firstname != null && !firstname.isEmpty()) params.put("firstname", firstname);
        if (lastname != null && !lastname.isEmpty()) params.put("lastname", lastname);
        // These two checks skip the isEmpty test on purpose of the calling code: disconnectFB
        // depends on an empty string being sent.
        if (facebook_id != null) params.put("facebook_id", facebook_id);
        if (facebook_access_token != null)
            params.put("facebook_access_token", facebook_access_token);
        if (post_private != null && !post_private.isEmpty())
            params.put("post_private", post_private);
        if (bio != null && !bio.isEmpty()) params.put("bio", bio);
        if (email != null && !email.isEmpty()) params.put("email", email);
        if (phone != null && !phone.isEmpty()) params.put("phone", phone);
        if (sex != null && !sex.isEmpty()) params.put("sex", sex);
        if (status != null && !status.isEmpty()) params.put("status", status);
        // The image bytes are streamed as a file part named profile_image; RequestParams turns the
        // request into a multipart upload once a stream is added.
        if (image != null) params.put("profile_image", new ByteArrayInputStream(image), "profile_image");
        asyncHttpClient.post(WEB_SERVICE_SERVER + "/api/profile/edit", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {

                        try {
                            JSONObject data = response.getJSONObject("result");
                            Gson gson = new Gson();
                            final User user = gson.fromJson(data.toString(), User.class);
                            // Stored before the callback runs, so a caller reading the service's
                            // user inside the callback already sees the new profile.
                            instance.updateUserToDB(user);
                            if (callback != null) {
                                callback.callback(user);
                            }
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    /**
     * Clears the Facebook link by sending empty id and token strings, relying on editProfile
     * sending those two fields whenever they are non-null.
     */
    public void disconnectFB(final HolaCallback.HolaCallbackObject callback) {
        editProfile(null, null, null, null, "", "", null, null, null, null, null, null, null, callback);
    }

    /**
     * Links a Facebook account by sending its id and the token of the given AccessToken, which
     * must not be null or getToken throws before any request.
     */
    public void connectFB(String facebook_id, AccessToken session,  final HolaCallback.HolaCallbackObject callback) {
        editProfile(null, null, null, null, facebook_id, session.getToken(), null, null, null, null, null, null, null, callback);
    }

    /**
     * Socket search on the user event with call fastSearchUserLike. The keyword is passed back
     * beside the result list, letting a caller with several searches in flight match each answer
     * to its query. The list holds User objects parsed by Gson, or is null on any failure.
     */
    public void fastSearchUser(String keyword, final HolaCallback.HolaCallbackSearchUser callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("keyword", keyword);
            json.put("call", "fastSearchUserLike");
            json.put("session_key", session_key);
            json.put("data", json_id);
            json.put("type", "user");
            // The server expects the command wrapped in a one-element array; the same array is
            // emitted unchanged if a reconnect has to happen first.
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    // The acknowledgement is turned back into text and re-parsed; element 0 is
                    // read as a string and parsed again by JSONParser. An empty array, as fed in
                    // after a failed connect, throws at getString(0) and ends in the null
                    // callback.
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    // Socket replies use "0" for success, while the REST endpoints in this class
                    // use "success".
                    if (node.getString("status").equals("0")) {
                        JSONArray data = node.getJSONArray("data");

                        Gson gson = new Gson();
                        // Gson fills the list with User objects even though it is typed as a list
                        // of Object, which matches the callback's signature.
                        ArrayList<Object> arr = gson.fromJson(data.toString(), new TypeToken<ArrayList<User>>() {
                        }.getType());

                        if (callback != null) {
                            // keyword is the parameter captured when this search started, so a
                            // slow reply still carries its own query.
                            callback.callback(arr, keyword);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null, keyword);
                }
            }
        };
        // Emit at once on a live socket; otherwise connect first and, if that fails, feed the ack
        // an empty array so the caller still gets its failure answer from the same code path.
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("user", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("user", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }

    }

    /**
     * Posts the user id to get the user's Facebook friends. Each entry becomes a FacebookFriend
     * whose subscription is copied onto its nested user. Only a transport failure gives null; a
     * non-success status or a parse error gives the entries gathered so far, which may be an empty
     * list.
     */
    public void getFacebookFriend(final HolaCallback.HolaCallbackArray callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/friend/getfacebookfriend")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONArray dataArray = json.getJSONArray("result");
                        JSONObject data;
                        for (int i = 0; i < dataArray.length(); i++) {
                            data = dataArray.getJSONObject(i);
                            // A new Gson per entry; Gson holds no state between calls, so this
                            // only costs an allocation.
                            Gson gson = new Gson();
                            final FacebookFriend fb = gson.fromJson(data.toString(), FacebookFriend.class);
                            try {
                                // Copying fails when the entry has no nested user; the error is
                                // ignored so the friend is still listed.
                                fb.getUser().setSubscription(fb.getSubscription());
                            } catch (Exception e) {

                            }
                            results.add(fb);
                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the entries of the result array as strings. As in getFacebookFriend, null means the
     * request itself failed and an empty list means the server answered without usable data.
     */
    public void getInviteFacebook(final HolaCallback.HolaCallbackArray callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/user/getinvitefacebook")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONArray arr = json.getJSONArray("result");
                        for (int i = 0; i < arr.length(); i++) {
                            // getString also turns non-string entries into text, so numbers or
                            // objects in the array arrive as their string form.
                            results.add(arr.getString(i));
                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    // Takes the first nine digits of a server timestamp and scales small values up
    public static long StringToLong(String time){
        // Keeps the first nine characters, so the input needs at least nine digits or substring
        // throws; parseLong then throws on any non-digit. Nine digits are at most 999,999,999,
        // below 10^12, so the multiply by 10,000 runs on every call: "1700000000123" becomes
        // 170000000 and then 1,700,000,000,000.
        long millis = Long.parseLong(time.substring(0,9));
        if(millis<1000000000000l){
            millis=millis*10000l;
        }
    return millis;
    }

    /**
     * Loads the friend list of user_id, or of the signed-in user when it is null. With withTime
     * the sync time saved in preferences goes out as timestamp. Each entry's toID object becomes a
     * User carrying the entry's subscription, timestamp and update fields when present. Null comes
     * only from a transport failure.
     */
    public void getFriends(String user_id, final boolean withTime, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        // Falls back through instance, which is this object while the singleton lives.
        formBody.add("from", user_id == null ? instance.user_id : user_id);
        if (withTime) formBody.add("timestamp", "" + HolaSharePref.getPrefGetFriend(context));

        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/friend/get")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    // Saved before the status check, so even a non-success answer moves the stored
                    // sync time. A missing or too short timestamp throws here and the callback
                    // gets an empty list.
                    HolaSharePref.setPrefGetFriend(context, StringToLong(json.getString("timestamp")));

                    if (status.equals("success")) {

                        JSONArray dataArray = json.getJSONArray("result");
                        JSONObject data;
                        for (int i = 0; i < dataArray.length(); i++) {
                            data = dataArray.getJSONObject(i);
                            // The friend's own profile sits under toID; the outer entry holds the
                            // relation data copied on below.
                            JSONObject dataToId = data.getJSONObject("toID");
                            Gson gson = new Gson();
                            User user = gson.fromJson(dataToId.toString(), User.class);
                            // Each optional field is read in its own try, so a missing one leaves
                            // that setter uncalled without dropping the user.
                            try {
                                user.setSubscription(data.getString("subscription"));
                            } catch (JSONException e) {

                            }
                            try {
                                user.setTimestamp(data.getString("timestamp"));
                            } catch (JSONException e) {

                            }
                            try {
                                user.setUpdate(data.getString("update"));
                            } catch (JSONException e) {

                            }
                            results.add(user);
                        }
                    }
                } catch (Exception e) {

                }
                // Delivered as a list even after a parse failure; callers tell a failed request
                // from an empty list only by null.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * The overloads fill in defaults: no id means the signed-in user, and withTime defaults to
     * false so no stored timestamp is sent.
     */
    public void getFriends(final HolaCallback.HolaCallbackArray callback) {
        getFriends(null, false, callback);
    }

    public void getFriends(String user_id, final HolaCallback.HolaCallbackArray callback) {
        getFriends(user_id, false, callback);
    }

    public void getFriends(boolean withTime, final HolaCallback.HolaCallbackArray callback) {
        getFriends(null, withTime, callback);
    }

    /**
     * The push channels of the friends' feeds: "F" + id for every friend in HolaFriends.
     */
    public Collection<String> updateFeedParse() {
        // Example: friends with ids a1 and b2 give the channels "Fa1" and "Fb2", in the order
        // getAllFriend returns them.
        ArrayList<String> channels = new ArrayList<String>();
        for (User friend : HolaFriends.with(context).getAllFriend()) {
            channels.add("F" + friend.get_id());
        }
        return channels;
    }

    public void broadcastAllFriends(ArrayList<User> friends) {
        // The list travels as a parcelable extra through LocalBroadcastManager, so only receivers
        // registered in this process see it, and User has to be Parcelable.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(ACTION_ALL_FRIENDS).putParcelableArrayListExtra(ARG_USER_ARRAY, friends));
    }

    /**
     * The collection is copied into an ArrayList because putParcelableArrayListExtra only accepts
     * that type.
     */
    public void broadcastRequestFriends(Collection<User> requests) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(ACTION_REQUEST_FRIENDS).putParcelableArrayListExtra(ARG_USER_ARRAY, new ArrayList<User>(requests)));
    }

    /**
     * Socket friend request on the friend event. The callback gets the literal strings "success"
     * or "fail". TOUCH_ADD_FRIEND is logged on every acknowledgement, including failures and the
     * empty array from a failed connect, because it runs before parsing.
     */
    public void addFriend(String userId, final HolaCallback.HolaCallbackString callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("call", "addFriend");
            json.put("session_key", session_key);
            // The target id goes at the top level as to, and data is an empty object; the friend
            // commands below share this shape.
            json.put("to", userId);
            json.put("data", json_id);
            json.put("type", "friend");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                HolaAnalytic.with(context).sendEvent("TOUCH_ADD_FRIEND");
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        if (callback != null) {
                            callback.callback("success");
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback("fail");
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("friend", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("friend", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Same payload shape as addFriend with call unFriend and without the analytics event; the
     * answer is again "success" or "fail".
     */
    public void unFriend(final String userId, final HolaCallback.HolaCallbackString callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("call", "unFriend");
            json.put("session_key", session_key);
            json.put("to", userId);
            json.put("data", json_id);
            json.put("type", "friend");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        if (callback != null) {
                            callback.callback("success");
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback("fail");
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("friend", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("friend", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Builds its payload outside a try, so a JSONException while building reaches the caller
     * instead of being swallowed. The callback is called with no null check on both paths, so it
     * must not be null. A non-"0" status is thrown as an exception only to reach the "fail"
     * branch.
     */
    public void blockFriend(final String userId, final HolaCallback.HolaCallbackString callback) throws JSONException {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("call", "blockFriend");
        json.put("session_key", session_key);
        json.put("to", userId);
        json.put("data", json_id);
        json.put("type", "friend");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        callback.callback("success");
                    } else throw new Exception(node.getString("status"));
                } catch (Exception e) {
                    callback.callback("fail");

                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("friend", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("friend", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Mirror of blockFriend with call unblockFriend; the same rules hold for the required callback
     * and the thrown JSONException.
     */
    public void unblockFriend(final String userId, final HolaCallback.HolaCallbackString callback) throws JSONException {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("call", "unblockFriend");
        json.put("session_key", session_key);
        json.put("to", userId);
        json.put("data", json_id);
        json.put("type", "friend");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        callback.callback("success");
                    } else throw new Exception(node.getString("status"));
                } catch (Exception e) {
                    callback.callback("fail");

                }

            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("friend", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("friend", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    public void getSuggestionFriend(final HolaCallback.HolaCallbackArray callback) {
        // 22 suggestions when no limit is given.
        getSuggestionFriend(22, callback);
    }

    /**
     * Posts user id, session and limit; each entry's suggest_friend_id becomes a User. Entries
     * repeating an id already seen are skipped, so the list may hold fewer than limit users, and a
     * bad entry is skipped alone. Null comes only from a transport failure.
     */
    public void getSuggestionFriend(int limit, final HolaCallback.HolaCallbackArray callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("user_id", user_id)
                .add("session_key", session_key)
                .add("limit", "" + limit)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/friend/getsuggestion")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                // Ids already added; used only for the duplicate check below.
                final ArrayList<String> userid = new ArrayList<>();

                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                            // The result array is looked up again on every pass; a missing array
                            // throws here and the outer catch leaves the list empty.
                            for(int i=0;i<json.getJSONArray("result").length();i++) {
                                try {
                                    JSONObject data = json.getJSONArray("result").getJSONObject(i).getJSONObject("suggest_friend_id");
                                    Gson gson = new Gson();
                                    User user = gson.fromJson(data.toString(), User.class);
                                    // Example: entries with ids a, b, a give [a, b]; the second a
                                    // is dropped. The check is a linear scan of userid.
                                    if(!userid.contains(user.get_id())) {
                                        results.add(user);
                                        userid.add(user.get_id());
                                    }
                                } catch (Exception e) {

                                }
                            }

                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Socket call searchPurchaseItems on the item event with an empty data object, so the session
     * key alone says whose purchases to list. The callback gets the purchased Items or null. The
     * loop has no per-entry try, so one bad entry gives null for the whole list.
     */
    public void getAllPurchased(final HolaCallback.HolaCallbackArray callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("call", "searchPurchaseItems");
            json.put("session_key", instance.session_key);
            json.put("data", json_id);
            json.put("type", "item");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {

                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONArray data = node.getJSONArray("data");
                        ArrayList<Object> results = new ArrayList<Object>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);
                            Gson gson = new Gson();
                            Item item = gson.fromJson(itemData.toString(), Item.class);
                            results.add(item);
                        }
                        if (callback != null) {
                            callback.callback(results);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("item", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("item", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Buys itemId for toUserId on behalf of the signed-in user, who is sent as from both inside
     * data and at the top level. The callback gets the resulting Item from data, or null. BUY_ITEM
     * is logged on every acknowledgement, failed or not.
     */
    public void purchaseItem(String itemId, String toUserId, final HolaCallback.HolaCallbackObject callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("item_id", itemId);
            json_id.put("from", user_id);
            json_id.put("to", toUserId);
            json.put("call", "purchaseItem");
            json.put("session_key", instance.session_key);
            json.put("data", json_id);
            json.put("type", "item");
            json.put("from", user_id);
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                HolaAnalytic.with(context).sendEvent("BUY_ITEM");
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        // The reply's data is a single item object here, not an array as in
                        // getAllPurchased.
                        JSONObject data = node.getJSONObject("data");
                        Gson gson = new Gson();
                        Item item = gson.fromJson(data.toString(), Item.class);
                        if (callback != null) {
                            callback.callback(item);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("item", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("item", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Sends unequipItem with the item id; a "0" status hands back the Item from data, anything
     * else gives null.
     */
    public void unequipItem(String itemId, final HolaCallback.HolaCallbackObject callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("item_id", itemId);
            json.put("call", "unequipItem");
            json.put("session_key", session_key);
            json.put("data", json_id);
            json.put("type", "item");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        Gson gson = new Gson();
                        Item item = gson.fromJson(data.toString(), Item.class);
                        if (callback != null) {
                            callback.callback(item);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("item", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("item", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Same shape and answer as unequipItem, with call equipItem.
     */
    public void equipItem(String itemId, final HolaCallback.HolaCallbackObject callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("item_id", itemId);
            json.put("call", "equipItem");
            json.put("session_key", session_key);
            json.put("data", json_id);
            json.put("type", "item");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        Gson gson = new Gson();
                        Item item = gson.fromJson(data.toString(), Item.class);
                        if (callback != null) {
                            callback.callback(item);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("item", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("item", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Lists the items a user wears through call wearItem, passing the user's id as _id. Each data
     * entry becomes an Item. One entry that fails to parse gives null for the whole call, while a
     * REST method such as getFriends would deliver the entries parsed so far.
     */
    public void getAllEquipItem(String userId, final HolaCallback.HolaCallbackArray callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("_id", userId);
            json.put("call", "wearItem");
            json.put("session_key", session_key);
            json.put("data", json_id);
            json.put("type", "item");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONArray data = node.getJSONArray("data");
                        ArrayList<Object> results = new ArrayList<Object>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);
                            Gson gson = new Gson();
                            Item item = gson.fromJson(itemData.toString(), Item.class);
                            results.add(item);
                        }
                        if (callback != null) {
                            callback.callback(results);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("item", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("item", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Posts the signed-in user's sex, so user must be loaded before calling. Each result entry
     * becomes an ItemKey, and only keys with a non-empty item list are kept. Null comes only from
     * a transport failure; a non-success status or a parse error gives an empty or partial list.
     */
    public void itemStore(final HolaCallback.HolaCallbackArray callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("sex", user.getSex())
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/item/store")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        try {
                            JSONArray dataArray = json.getJSONArray("result");
                            JSONObject data;
                            for (int i = 0; i < dataArray.length(); i++) {
                                data = dataArray.getJSONObject(i);
                                Gson gson = new Gson();
                                final ItemKey item = gson.fromJson(data.toString(), ItemKey.class);
                                // getItems() must not be null here; a null throws a non-JSON
                                // exception, the outer catch takes it and the keys gathered so far
                                // are still delivered.
                                if (!item.getItems().isEmpty()) results.add(item);
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(results);
                                    }
                                }
                            });
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET query by item type and the signed-in user's sex. Only spaces in type are escaped, to
     * %20; other reserved characters are sent as they are. Results are Items, with an empty list
     * rather than null for a bad answer.
     */
    public void searchItemInfoWS(String type, final HolaCallback.HolaCallbackArray callback) {
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/item?type=" + type.replaceAll(" ", "%20") +"&sex="+user.getSex())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        try {
                            JSONArray dataArray = json.getJSONArray("result");
                            JSONObject data;
                            for (int i = 0; i < dataArray.length(); i++) {
                                data = dataArray.getJSONObject(i);
                                Gson gson = new Gson();
                                final Item item = gson.fromJson(data.toString(), Item.class);
                                results.add(item);
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(results);
                                    }
                                }
                            });
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server to render the signed-in user's avatar. The returned User is stored through
     * updateUserToDB and the callback gets the String "success", or "error" on any failure,
     * through the Object callback.
     */
    public void avatarForUser(final HolaCallback.HolaCallbackObject callback) {
        RequestBody formBody = new FormEncodingBuilder()
                .add("session_key", session_key)
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/user/avatar/render")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("error");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        try {
                            JSONObject data = json.getJSONObject("result");
                            // The stored copy keeps the current LatLng because updateUserToDB
                            // carries it over.
                            instance.updateUserToDB(new Gson().fromJson(data.toString(), User.class));
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback("success");
                                    }
                                }
                            });
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("error");
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds users within radius of a point through findUserNearBy on the location event.
     * Coordinates and radius are sent as strings. Payload errors reach the caller through the
     * declared Exception. Each data entry becomes a User; one bad entry gives null for the whole
     * call.
     */
    public void getUserNearCoor(LatLng latlng,int radius ,final HolaCallback.HolaCallbackArray callback) throws Exception {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        json_id.put("lat", "" + latlng.latitude);
        json_id.put("lon", "" + latlng.longitude);
        json_id.put("radius", ""+radius);
        JSONObject json = new JSONObject();

        json.put("call", "findUserNearBy");
        json.put("session_key", session_key);
        json.put("data", json_id);
        json.put("type", "location");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONArray data = node.getJSONArray("data");
                        ArrayList<Object> results = new ArrayList<Object>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject itemData = data.getJSONObject(i);
                            Gson gson = new Gson();
                            User user = gson.fromJson(itemData.toString(), User.class);
                            results.add(user);
                        }
                        if (callback != null) {
                            callback.callback(results);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("location", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("location", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Socket form of the location update on the location event. The callback is called only on a
     * "0" status, with the String "success"; any other status, a parse error or the empty ack of a
     * failed connect ends in the catch without a callback.
     */
    public void setUserLocation(LatLng latlng, final HolaCallback.HolaCallbackObject callback) throws JSONException {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        json_id.put("lat", "" + latlng.latitude);
        json_id.put("lon", "" + latlng.longitude);
        JSONObject json = new JSONObject();
        json.put("call", "setUserLocation");
        json.put("session_key", session_key);
        json.put("data", json_id);
        json.put("type", "location");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        callback.callback("success");
                    } else throw new Exception(node.getString("status"));
                } catch (Exception e) {

                }

            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("location", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("location", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    public void setUserLocationWebService(LatLng latlng, final HolaCallback.HolaCallbackObject callback) {
        // user must be loaded; the new position is set on it and stored before the request, so it
        // stays in memory and in preferences whatever the server answers.
        user.setLatLng(latlng);
        // updateUserToDB copies user's own LatLng back onto itself here, so this call only
        // persists the position.
        updateUserToDB(user);

        RequestBody formBody = new FormEncodingBuilder()
                .add("session_key", session_key)
                .add("user_id", user_id)
                .add("lon", "" + latlng.longitude)
                .add("lat", "" + latlng.latitude)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/location/update")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {

            }
        });
    }

    /**
     * Sends a location message with the current Unix time in seconds. message and emoticon are
     * each added only when non-empty, so either or both may be left out. The callback gets
     * "success" on a "0" status and is not called otherwise, so it must not be null.
     */
    public void sendMessageOnMap(String text, String emoticonId, LatLng latLng, final HolaCallback.HolaCallbackString callback) throws JSONException {
        // Seconds, not milliseconds: integer division drops the fraction, so 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        final long unixTime = System.currentTimeMillis() / 1000;
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        json_id.put("lat", "" + latLng.latitude);
        json_id.put("lon", "" + latLng.longitude);
        json_id.put("timestamp", unixTime);
        json_id.put("message_type", "location");
        if (text != null && !text.isEmpty()) json_id.put("message", text);
        if (emoticonId != null && !emoticonId.isEmpty())
            json_id.put("emoticon", emoticonId);
        JSONObject json = new JSONObject();
        json.put("call", "sendLocationMessage");
        json.put("session_key", session_key);
        json.put("data", json_id);
        json.put("type", "message");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        callback.callback("success");
                    } else throw new Exception(node.getString("status"));
                } catch (Exception e) {
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("message", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("message", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Sends a position for userID within groupID on the balloon event with the time in seconds. A
     * "0" status reports true and any other status false; a parse error or the empty ack of a
     * failed connect reports nothing.
     */
    public void updateLocation(LatLng latlng, String userID,String groupID, final HolaCallback.HolaCallbackBoolean callback) throws JSONException {
        final long unixTime = System.currentTimeMillis() / 1000;
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        // The keys here are latitude and longitude in full, unlike the lat and lon of the location
        // commands above.
        json_id.put("latitude", "" + latlng.latitude);
        json_id.put("longitude", "" + latlng.longitude);
        json_id.put("groupID", groupID);
        json_id.put("userID", userID);
        json_id.put("time", unixTime);
        JSONObject json = new JSONObject();
        json.put("call", "sendUpdateLocation");
        json.put("session_key", session_key);
        json.put("data", json_id);
        json.put("type", "balloon");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        if (callback != null) {
                            callback.callback(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.callback(false);
                        }
                        // The throw after reporting false only reaches the empty catch, so the
                        // caller hears once.
                        throw new Exception(node.getString("status"));
                    }
                } catch (Exception e) {

                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("balloon", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("balloon", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Marks messages as read through readMessage on the balloon event; userID goes both into data
     * and to the top-level to. Only success is reported, as true, and the callback must not be
     * null.
     */
    public void readMessageTo(String userID,String groupID, final HolaCallback.HolaCallbackBoolean callback) throws JSONException {
        final long unixTime = System.currentTimeMillis() / 1000;
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        json_id.put("groupID", groupID);
        json_id.put("userID", userID);
        json_id.put("time", unixTime);
        JSONObject json = new JSONObject();
        json.put("call", "readMessage");
        json.put("session_key", session_key);
        json.put("to", userID);
        json.put("data", json_id);
        json.put("type", "balloon");
        array.put(json);
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        callback.callback(true);
                    } else throw new Exception(node.getString("status"));
                } catch (Exception e) {

                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("balloon", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("balloon", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Loads one page of a user's own posts. nomore stays true unless the feed array has at least
     * one entry, so an empty page or a parse failure tells the caller to stop paging. The
     * notification count argument is 0 on both paths.
     */
    public void getUserFeed(String user_id, final int page, final int perpage, final HolaCallback.HolaCallbackArrayNewsfeed callback) {


        RequestBody formBody = new FormEncodingBuilder()
                .add("page", "" + page)
                .add("perpage", "" + perpage)
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/get")
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null, page, 0, true);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                boolean nomore = true;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONArray dataArray = json.getJSONObject("result").getJSONArray("feed");
                        JSONObject data;
                        for (int i = 0; i < dataArray.length(); i++) {
                            nomore = false;
                            try {
                                data = dataArray.getJSONObject(i);
                                // Overwrites whatever comments the entry carried with an empty
                                // array before Gson reads it, so statuses from this list hold no
                                // comments; getCommentStatusID loads them by page.
                                data.put("comments", new JSONArray());
                                Gson gson = new Gson();
                                Status statusObject = gson.fromJson(data.toString(), Status.class);
                                // The like text is built once here so list views can show it
                                // without computing it again.
                                statusObject.setLikeString(statusObject.generateLikeString());
                                // Deleted posts (is_delete not 0) are dropped, yet they still
                                // count toward nomore because it was cleared above; a page of only
                                // deleted posts gives an empty list with nomore false.
                                if (statusObject.getIs_delete() == 0) results.add(statusObject);
                            } catch (JSONException e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }

                final boolean finalNomore = nomore;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results, page, 0, finalNomore);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads a page of the signed-in user's news feed. It does not check the response status. It
     * counts the kept posts whose timestamp is newer than the feed-notification time saved in
     * preferences and passes that count as the third callback argument. Any failure inside one
     * entry skips just that entry.
     */
    public void getNewsFeed(final int page, final int perpage, final HolaCallback.HolaCallbackArrayNewsfeed callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("newsfeed", user_id);
        formBody.add("perpage", "" + perpage);
        formBody.add("page", "" + page);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/get")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null, page, 0, true);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                int noti = 0;
                boolean nomore = true;
                // Read once before parsing so every post is compared with the same cut-off; this
                // method never updates it.
                long lastUpdate = HolaSharePref.getPrefFeedNotification(context);
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray dataArray = json.getJSONObject("result").getJSONArray("feed");
                    JSONObject data;
                    for (int i = 0; i < dataArray.length(); i++) {
                        nomore = false;
                        try {
                            data = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            Status statusObject = gson.fromJson(data.toString(), Status.class);
                            statusObject.setLikeString(statusObject.generateLikeString());
                            if (statusObject.getIs_delete() == 0) {
                                results.add(statusObject);
                                // Example: with a stored cut-off of 1,000 and kept posts whose
                                // HolaTime.StringToLong values are 900, 1,200 and 1,500, noti ends
                                // at 2.
                                if (HolaTime.StringToLong(statusObject.getTimestamp()) > lastUpdate)
                                    noti++;
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {
                }
                final int finalNoti = noti;
                final boolean finalNomore = nomore;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results, page, finalNoti, finalNomore);
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the explore list around a point. The previous page's last ids go out as paging markers
     * when non-null. The reply's latest and popular arrays are merged into one list, latest first,
     * with deleted posts and repeated ids removed.
     */
    public void getExplore(LatLng latLng, final String radius, final String last_latest_post_id, final String last_popular_post_id, final HolaCallback.HolaExploreCallback callback) {
        // A position of exactly 0,0 is treated as unknown and answered at once with three nulls,
        // without a request; a point merely near the origin still goes to the server.
        if (latLng.latitude == 0 && latLng.longitude == 0) {
            if (callback != null) {
                callback.callback(null, null, null);
            }
            return;
        }

        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("latitude", "" + latLng.latitude);
        formBody.add("longitude", "" + latLng.longitude);
        formBody.add("radius", radius);
        if (last_popular_post_id != null) formBody.add("popular_post_id", last_popular_post_id);
        if (last_latest_post_id != null) formBody.add("latest_post_id", last_latest_post_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/getexplore")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null, null, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                JSONArray dataArray;
                JSONObject data;
                Status status;
                String lastLatest_id = null;
                String lastPopular_id = null;
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    dataArray = json.getJSONObject("result").getJSONArray("latest");
                    // Shared by both loops, so a post found in latest and popular appears once, at
                    // its latest position.
                    ArrayList<String> checkDuplicate= new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            data = dataArray.getJSONObject(i);
                            // Status.parseStatus builds each post here instead of Gson, as in
                            // getStatusDetail.
                            status = new Status().parseStatus(data);
                            if (status.getIs_delete() == 0 && !checkDuplicate.contains(status.get_id())) {
                                checkDuplicate.add(status.get_id());
                                results.add(status);
                            }
                        } catch (Exception e) {
                        }
                    }
                    try {
                        // Id of the last post in the list after the latest loop; if nothing was
                        // added the get throws and lastLatest_id stays null.
                        lastLatest_id = ((Status) results.get(results.size() - 1)).get_id();
                    } catch (Exception e) {
                    }
                    dataArray = json.getJSONObject("result").getJSONArray("popular");
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            data = dataArray.getJSONObject(i);
                            status = new Status().parseStatus(data);
                            if (status.getIs_delete() == 0 && !checkDuplicate.contains(status.get_id())) {
                                checkDuplicate.add(status.get_id());
                                results.add(status);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Taken from the last element of the merged list, so if popular added nothing
                    // it equals the latest marker; if the whole list is empty this throws and
                    // lastPopular_id stays null.
                    lastPopular_id = ((Status) results.get(results.size() - 1)).get_id();
                } catch (Exception e) {

                }
                final String finalLastPopular_id = lastPopular_id;
                final String finalLastLatest_id = lastLatest_id;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The popular marker comes before the latest one here, the reverse of
                            // the order of the method's parameters.
                            callback.callback(results, finalLastPopular_id, finalLastLatest_id);
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists activities for the signed-in user, skipping those whose from is the user. Each
     * Activity also gets its raw data object through setData. A JSONException skips one entry,
     * while any other exception, such as a missing from, ends the loop and delivers what was
     * gathered.
     */
    public void getActivity(final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("from", user_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/activity/get")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    // No status check: the result array is read directly, and a missing one leaves
                    // the list empty.
                    JSONArray dataArray = new JSONObject(response.body().string()).getJSONArray("result");
                    JSONObject data;
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            data = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            final Activity activity = gson.fromJson(data.toString(), Activity.class);
                            activity.setData(data.getJSONObject("data"));
                            if (!activity.getFrom().get_id().equals(user_id)) results.add(activity);
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same parsing as getActivity against the notification endpoint, including the rule that drops
     * the user's own entries.
     */
    public void getNotification(final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("from", user_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/notification/get")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONArray dataArray = new JSONObject(response.body().string()).getJSONArray("result");
                    JSONObject data;
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            data = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            final Activity activity = gson.fromJson(data.toString(), Activity.class);
                            activity.setData(data.getJSONObject("data"));
                            if (!activity.getFrom().get_id().equals(user_id)) results.add(activity);
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches one post by id, builds it with Status.parseStatus rather than Gson, and fills in its
     * like string. The callback gets the Status, or null on any failure. Deleted posts are not
     * filtered here.
     */
    public void getStatusDetail(String status_id, final HolaCallback.HolaCallbackObject callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("status_id", status_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/getstatus")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        try {
                            JSONObject data = json.getJSONObject("result");
                            final Status statusObject = new Status().parseStatus(data);
                            statusObject.setLikeString(statusObject.generateLikeString());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(statusObject);
                                    }
                                }
                            });
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes a post by id for the signed-in user; true only when the server answers "success",
     * false on a transport error, another status or unparsable text.
     */
    public void deleteStatus(String status_id, final HolaCallback.HolaCallbackBoolean callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("status_id", status_id);
        formBody.add("user_id", user_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/delete")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(true);
                                }
                            }
                        });
                        return;

                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Likes a post and passes the raw OkHttp Response to the callback without reading its body or
     * checking its status. The callback therefore gets a Response object rather than parsed data,
     * and null only on a transport failure. LIKE_STATUS is logged for every response.
     */
    public void likeStatus(final String status_id, final HolaCallback.HolaCallbackObject callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("status_id", status_id);
        formBody.add("from", user_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/feed/like")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {

                HolaAnalytic.with(context).sendEvent("LIKE_STATUS");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unliking goes over the socket on the status event with post_id, unlike likeStatus. The
     * callback gets the reply's data JSONObject, or null, so the two methods hand back different
     * types.
     */
    public void unlikeStatus(String status_id, final HolaCallback.HolaCallbackObject callback) {
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        try {
            json_id.put("post_id", status_id);
            JSONObject json = new JSONObject();
            json.put("call", "unlikeStatus");
            json.put("session_key", session_key);
            json.put("data", json_id);
            json.put("type", "status");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        if (callback != null) {
                            callback.callback(data);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("status", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("status", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Creates a comment on the comment event with the text, the author id and a seconds timestamp
     * sent as a string. On success the parsed Comment's author is set to the in-memory user,
     * replacing whatever Gson read. COMMENT_STATUS is logged on every acknowledgement.
     */
    public void postComment(String text, String post_id, final HolaCallback.HolaCallbackObject callback) {
        final long unixTime = System.currentTimeMillis() / 1000;
        final JSONArray array = new JSONArray();
        JSONObject json_id = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json_id.put("post_id", post_id);
            json_id.put("text", text);
            json_id.put("from", user_id);
            json_id.put("timestamp", "" + unixTime);
            json.put("call", "createComment");
            json.put("session_key", session_key);

            json.put("data", json_id);
            json.put("type", "comment");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                HolaAnalytic.with(context).sendEvent("COMMENT_STATUS");
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        // The new comment sits one level deeper in the reply, under data.comment.
                        JSONObject data = node.getJSONObject("data").getJSONObject("comment");
                        Gson gson = new Gson();
                        Comment comment = gson.fromJson(data.toString(), Comment.class);
                        comment.setFrom_id(user);
                        if (callback != null) {
                            callback.callback(comment);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("comment", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("comment", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Loads a page of comments; this endpoint takes per_page with an underscore, while the feed
     * endpoints take perpage. Each comment's from_id object is parsed into a User separately; if
     * that fails the comment is kept as Gson read it.
     */
    public void getCommentStatusID(String status_id, final int page, int per_page, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("status_id", status_id);
        formBody.add("per_page", "" + per_page);
        formBody.add("page", "" + page);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/comment/get")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                JSONObject data;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONArray dataArray = json.getJSONObject("result").getJSONArray("comment");
                        for (int i = 0; i < dataArray.length(); i++) {
                            try {
                                data = dataArray.getJSONObject(i);
                                Gson gson = new Gson();
                                Comment commentObject = gson.fromJson(data.toString(), Comment.class);
                                try {
                                    gson = new Gson();
                                    // from_id arrives as a nested user object; a plain id string
                                    // would make getJSONObject throw and the comment keeps Gson's
                                    // value.
                                    JSONObject jsonObject = data.getJSONObject("from_id");
                                    User from_id = gson.fromJson(jsonObject.toString(), User.class);
                                    commentObject.setFrom_id(from_id);
                                } catch (Exception e) {

                                }
                                results.add(commentObject);
                            } catch (JSONException e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Multipart post upload through the loopj client. Optional fields are added only when set:
     * coordinates, comma-joined friend tags, place, event id and type, the image, and
     * is_default_image when isDefault. On a "success" status the upload time and tag details are
     * logged as DID_PIN_STATUS and the post count is tracked. Cancel, failure and any other answer
     * give false.
     */
    public void postStatusTo(String to, String from, String text, byte[] image, byte[] video, LatLng coor, final ArrayList<String> friends, String place_id, final String event_id, final String event_type, final boolean isDefault, final Boolean isFacebook, final HolaCallback.HolaCallbackBoolean callback) {

        RequestParams params = new RequestParams();
        params.put("to", to);
        params.put("from", from);
        if (coor != null) {
            params.put("latitude", "" + coor.latitude);
            params.put("longitude", "" + coor.longitude);
        }
        if (friends != null && !friends.isEmpty())
            params.put("friend_tags", TextUtils.join(",", friends));
        if (place_id != null && !place_id.isEmpty()) params.put("place_id", place_id);
        if (event_id != null && !event_id.isEmpty()) params.put("event_id", event_id);
        if (event_type != null && !event_type.isEmpty()) params.put("event_type", event_type);
        // isFacebook is a Boolean that is unboxed here, so a null throws before any request is
        // made.
        if (isFacebook) params.put("facebook","yes");
        // to, from and text are put without checks, unlike the optional fields above.
        params.put("text", text);
        if (image != null) params.put("image", new ByteArrayInputStream(image), "image");
        if (isDefault) params.put("is_default_image", "1");
        // Analytics properties only; this object is not part of the upload.
        final JSONObject jsonObject = new JSONObject();
        try {
            // Only the number of tagged friends is logged, not their ids; without a list the key
            // is absent.
            if(friends != null)jsonObject.put("tag_friend",friends.size());
            jsonObject.put("place_id", place_id);
            jsonObject.put("event_type", event_type);
            jsonObject.put("facebook", isFacebook?"yes":"no");
        } catch (JSONException e) {
        }
        // A one-element array lets the anonymous handler replace the start time with the duration;
        // a captured local could not be reassigned.
        final long[] time = {System.currentTimeMillis()};
        asyncHttpClient.post(WEB_SERVICE_SERVER + "/api/feed/post", params, new JsonHttpResponseHandler() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.callback(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    callback.callback(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("success")) {
                        // Milliseconds from the call to the success callback; started at 10,000
                        // and finished at 13,250 gives 3,250.
                        time[0] = System.currentTimeMillis() - time[0];
                        try {
                            jsonObject.put("upload_duration", time[0]);
                        } catch (JSONException e) {
                        }
                        HolaAnalytic.with(context).sendEvent("DID_PIN_STATUS", jsonObject);
                        HolaAnalytic.with(context).trackIncreasePostCount();
                        if (callback != null) {
                            callback.callback(true);
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(false);
                }
            }
        });
    }

    /**
     * Sends coin from the signed-in user to to_user on the payment event. On a "0" status the
     * local user's credit is raised by the same amount and stored, then the reply's data object is
     * passed on. Credit and coin are parsed as ints, so a non-numeric value sends the call down
     * the null path even after the server accepted it.
     */
    public void addCoin(final String coin, String to_user, final HolaCallback.HolaCallbackObject callback) {
        final long l = System.currentTimeMillis() / 1000;

        final JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            data.put("to", to_user);
            data.put("value", coin);
            data.put("from", user_id);
            json.put("data", data);
            json.put("call", "addCoin");
            json.put("session_key", session_key);
            json.put("type", "payment");
            array.put(json);
        } catch (JSONException e) {
        }

        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        final int creditold = Integer.parseInt(user.getCredit());
                        final int creditnew = Integer.parseInt(coin);
                        // Example: credit "120" plus coin "50" is stored as "170". The sum is int
                        // arithmetic, so values beyond the int range wrap around.
                        int total = creditold + creditnew;
                        user.setCredit(total + "");
                        instance.updateUserToDB(user);

                        if (callback != null) {
                            callback.callback(data);
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("payment", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("payment", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Buys a coin set by product id with call buyCoinSet; the signed-in user is both from and to.
     * The credited amount comes from the reply's data.value and is added to the local credit
     * before the callback gets that value as a string, or null. COIN_REFILL is logged on every
     * acknowledgement.
     */
    public void buyCoin(String product_id, final HolaCallback.HolaCallbackString callback) {
        final long l = System.currentTimeMillis() / 1000;

        final JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            data.put("from", user_id);
            data.put("coin_id", product_id);
            json.put("data", data);
            json.put("call", "buyCoinSet");
            json.put("type", "payment");
            json.put("session_key", session_key);
            json.put("to", user_id);
            array.put(json);
        } catch (JSONException e) {
        }

        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                HolaAnalytic.with(context).sendEvent("COIN_REFILL");
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        final int creditold = Integer.parseInt(user.getCredit());
                        // The amount credited is the server's value, not anything derived from
                        // product_id on this side.
                        final int creditnew = Integer.parseInt(data.getString("value"));
                        int total = creditold + creditnew;
                        user.setCredit(total + "");
                        instance.updateUserToDB(user);

                        if (callback != null) {
                            callback.callback(data.getString("value"));
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("payment", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("payment", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Same request built from a CoinSet's product id. The CoinSet is handed back with the result,
     * including on failure, so the caller knows which purchase the answer belongs to.
     */
    public void buyCoin(final CoinSet coinSet, final HolaCallback.HolaCallbackStringWithCoinset callback) {
        final long l = System.currentTimeMillis() / 1000;

        final JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            data.put("from", user_id);
            data.put("coin_id", coinSet.getProduct_id());
            json.put("data", data);
            json.put("call", "buyCoinSet");
            json.put("type", "payment");
            json.put("session_key", session_key);
            json.put("to", user_id);
            array.put(json);
        } catch (JSONException e) {
        }

        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                HolaAnalytic.with(context).sendEvent("COIN_REFILL");
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONObject data = node.getJSONObject("data");
                        final int creditold = Integer.parseInt(user.getCredit());
                        final int creditnew = Integer.parseInt(data.getString("value"));
                        int total = creditold + creditnew;
                        user.setCredit(total + "");
                        instance.updateUserToDB(user);

                        if (callback != null) {
                            callback.callback(data.getString("value"),coinSet);
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(null,coinSet);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("payment", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("payment", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Loads the coin store through getCoinStore on the coin_set event. No session key is sent,
     * only from. Each entry becomes a CoinSet; one bad entry gives null for all.
     */
    public void getCoinSet(final HolaCallback.HolaCallbackArray callback) {
        final JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            data.put("from", user_id);
            json.put("data", data);
            json.put("call", "getCoinStore");
            json.put("type", "coin_set");
            array.put(json);
        } catch (JSONException e) {
        }
        Acknowledge ack = new Acknowledge() {
            @Override
            public void acknowledge(JSONArray jsonArray) {
                try {
                    JSONArray newJsonArray = new JSONArray("" + jsonArray);
                    JSONParser jsonParser = new JSONParser();
                    JSONObject node = jsonParser.getJSONFromString(newJsonArray.getString(0));
                    if (node.getString("status").equals("0")) {
                        JSONArray data = node.getJSONArray("data");
                        ArrayList<Object> results = new ArrayList<Object>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject coinData = data.getJSONObject(i);
                            Gson gson = new Gson();
                            CoinSet coinSet = gson.fromJson(coinData.toString(), CoinSet.class);
                            results.add(coinSet);
                        }
                        if (callback != null) {
                            callback.callback(results);
                        }
                        return;
                    }
                } catch (Exception e) {

                }
                if (callback != null) {
                    callback.callback(null);
                }
            }
        };
        if (socketIOClient != null && socketIOClient.isConnected()) {
            socketIOClient.emit("coin_set", array, ack);
        } else {
            instance.connectSocketIO(new HolaCallback.HolaCallbackBoolean() {
                @Override
                public void callback(boolean connected) {
                    if (connected) socketIOClient.emit("coin_set", array, ack);
                    else ack.acknowledge(new JSONArray());
                }
            });
        }
    }

    /**
     * Creates a point from name, type, icon URL, categories, position and creator; detail, shop id
     * and the two dates are added only when non-empty. The whole response body, not a result
     * field, is handed to Gson as a Point, and no status is checked, so any parsable JSON yields a
     * Point. Only unparsable text or a transport error gives null.
     */
    public void createPointName(String name, String detail, String type, String icon_image_url, String category, String sub_category, LatLng latLng, String shop_id, String date_start, String date_end, byte[] cover, final HolaCallback.HolaCallbackObject callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();

        formBody.add("name", name);
        formBody.add("session_key", session_key);
        formBody.add("type", type);
        formBody.add("icon_image_url", icon_image_url);
        formBody.add("category", category);
        formBody.add("sub_category", sub_category);
        formBody.add("latitude", "" + latLng.latitude);
        formBody.add("longitude", "" + latLng.longitude);
        formBody.add("creator", user_id);
        if (detail != null && !detail.isEmpty()) formBody.add("detail", detail);
        if (shop_id != null && !shop_id.isEmpty()) formBody.add("shop_id", shop_id);
        if (date_start != null && !date_start.isEmpty()) formBody.add("date_start", date_start);
        if (date_end != null && !date_end.isEmpty()) formBody.add("date_end", date_end);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/createpoint")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    final Point point = gson.fromJson(response.body().string(), Point.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(point);
                            }
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads place categories from the place array of the reply. Each entry becomes a
     * PlaceCategory. A transport error prints a stack trace and gives null; a parse error gives an
     * empty or partial list.
     */
    public void getPointCategory(final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        // A placeholder pair gives the POST form at least one field.
        formBody.add(" ", " ");
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/getcategory")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                PlaceCategory placeCategory;
                JSONObject data;
                try {

                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray dataArray = json.getJSONArray("place");
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            data = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            placeCategory = gson.fromJson(data.toString(), PlaceCategory.class);
                            results.add(placeCategory);
                        } catch (JSONException e) {
                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Finds points of type nearby within radius of a point that match keyword, building each with
     * Point.parserPoint. There is no status check; a missing result array gives an empty list.
     */
    public void getPointNearBy(LatLng latLng, int radius, String keyword, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("latitude", "" + latLng.latitude);
        formBody.add("longitude", "" + latLng.longitude);
        formBody.add("type", "nearby");
        formBody.add("radius", "" + radius);
        formBody.add("keyword", keyword);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/getpoint")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                Point point;
                JSONObject data;
                try {

                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray dataArray = json.getJSONArray("result");
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            point = new Point();
                            data = dataArray.getJSONObject(i);
                            point = point.parserPoint(data);
                            results.add(point);
                        } catch (JSONException e) {
                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up places near a point with the session key. Unlike getPointNearBy it checks for a
     * "success" status before reading result, and a failed check gives an empty list.
     */
    public void getPlaceNearBy(LatLng latLng, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("session_key", session_key);
        formBody.add("lat", "" + latLng.latitude);
        formBody.add("lon", "" + latLng.longitude);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/getplace")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                Point newpoint;
                JSONObject data;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONArray resultJSON = json.getJSONArray("result");
                        for (int i = 0; i < resultJSON.length(); i++) {
                            try {
                                newpoint = new Point();
                                data = resultJSON.getJSONObject(i);
                                newpoint = newpoint.parserPoint(data);
                                results.add(newpoint);
                            } catch (JSONException e) {

                            }
                        }

                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pages through the reviews of a point ten at a time. Reviews are Status objects built by
     * parseStatus with their like string, and deleted ones are dropped.
     */
    public void getReviewInPoint(String point_id, int page, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("point_id", point_id);
        formBody.add("limit", "10");
        formBody.add("page", "" + page);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/getreviewinpoint")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                JSONObject data;
                Status newStatus;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray resultJSON = json.getJSONArray("result");
                    for (int i = 0; i < resultJSON.length(); i++) {
                        try {
                            data = resultJSON.getJSONObject(i);
                            newStatus = new Status().parseStatus(data);
                            newStatus.setLikeString(newStatus.generateLikeString());
                            if (newStatus.getIs_delete() == 0) results.add(newStatus);
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Check-in ranking at a place, sent with limit 7 and day 90. Only id, 120-pixel profile image
     * and username are copied from each entry's user_id object into a fresh User; an entry missing
     * any of the three is skipped.
     */
    public void getCheckInRank(String place_id, final HolaCallback.HolaCallbackArray callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("place_id", place_id);
        formBody.add("limit", "7");
        formBody.add("day", "90");
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/getcheckinrank")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                User user;

                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray resultJSON = json.getJSONArray("result");
                    for (int i = 0; i < resultJSON.length(); i++) {
                        try {
                            user = new User();
                            user.set_id(resultJSON.getJSONObject(i).getJSONObject("user_id").getString("_id"));
                            user.setProfile_image_120(resultJSON.getJSONObject(i).getJSONObject("user_id").getString("profile_image_120"));
                            user.setUsername(resultJSON.getJSONObject(i).getJSONObject("user_id").getString("username"));

                            results.add(user);
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    public void getFacebookNameFromSession(final AccessToken session, final GraphRequest.GraphJSONObjectCallback callback) {
        if (!session.isExpired()) {
            GraphRequest.newMeRequest(session, callback);
        }
    }

    /**
     * Reads the name field of a Graph API lookup by Facebook id with a plain GET. Every failure
     * the code catches gives an empty string rather than null, so callers test for emptiness.
     */
    public void getFacebookNameFromId(String facebook_id, final HolaCallback.HolaCallbackString callback) {
        Request request = new Request.Builder()
                .url("http://graph.facebook.com/" + facebook_id)
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final String name = new JSONObject(response.body().string()).getString("name");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(name);
                            }
                        }
                    });
                } catch (JSONException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a Static Maps image URL centred on the point at zoom 17 and scale 2, as a roadmap
     * PNG. Scale 2 makes the service return twice the pixels of the width and height given.
     */
    public static String getMapStatic(LatLng latLng, int width, int height) {
        return "http://maps.googleapis.com/maps/api/staticmap?center=" + latLng.latitude + "," + latLng.longitude + "&zoom=17&scale=2&size=" + width + "x" + height + "&maptype=roadmap&format=png&visual_refresh=true";
    }

    /**
     * Graph API URL for the large profile picture of a Facebook id; nothing is fetched here.
     */
    public static String getFacebookImageFromId(String facebook_id) {
        return "http://graph.facebook.com/" + facebook_id + "/picture?type=large";
    }

    /**
     * Picks type profile or avatar and size large or small. Example: user 42 with profileimage
     * false and large true gives the path /api/user/42/picture?type=avatar&size=large on
     * WEB_SERVICE_SERVER.
     */
    public static String getProfileImageFromId(String user_id, boolean profileimage, boolean large) {
        String type;
        if (profileimage) {
            type = "profile";
        } else {
            type = "avatar";
        }
        return WEB_SERVICE_SERVER + "/api/user/" + user_id + "/picture?type=" + type + "&size=" + (large ? "large" : "small");
    }

    public String getPostImageFromId(String post_id) {
        return "https://images.cdn.example/" + post_id + "/image";
    }

    /**
     * Loads the event at a point. The result object is read by Gson into a Point, that Point's
     * parserPoint is then applied to the same data, and its return value is what the callback
     * gets. A non-success status or a JSONException gives null.
     */
    public void getEventInPlaceID(String point_id, final HolaCallback.HolaCallbackObject callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("session_key", session_key);
        formBody.add("point_id", point_id);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/point/geteventinplace")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONObject dataObject = json.getJSONObject("result");
                        Gson gson = new Gson();
                        final Point object = gson.fromJson(dataObject.toString(), Point.class).parserPoint(dataObject);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(object);
                                }
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {

                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET of popular post categories with limit=0 and sortPopular=YES in the query. Entries become
     * PostCategory objects, a bad entry is skipped, and a bad answer gives an empty list; null
     * comes only from a transport failure.
     */
    public void getCategoryPopular(final HolaCallback.HolaCallbackArray callback) {
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/activityCategory/popular?limit=0&sortPopular=YES")
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final ArrayList<Object> results = new ArrayList<Object>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        try {
                            JSONObject data;
                            for (int i = 0; i < json.getJSONArray("result").length(); i++) {
                                try {
                                    data = json.getJSONArray("result").getJSONObject(i);
                                    Gson gson = new Gson();
                                    final PostCategory object = gson.fromJson(data.toString(), PostCategory.class);
                                    results.add(object);
                                } catch (JSONException e) {

                                }
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(results);
                                    }
                                }
                            });
                            return;
                        } catch (JSONException e) {

                        }
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers an account, sending only the non-empty fields. On a "success" status it waits two
     * seconds and logs in with email as the username and the same password. The final answer is
     * what loginAtUsername reports, "success" or "Fail", or a fixed error sentence if registration
     * itself failed.
     */
    public void registerAccount(final String email, final String password, String username, String facebook_id, String facebook_access_token, String sex, String post_private, byte[] image, final HolaCallback.HolaCallbackString callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        if (username != null && !username.isEmpty()) formBody.add("username", username);
        if (password != null && !password.isEmpty()) formBody.add("password", password);
        if (facebook_id != null && !facebook_id.isEmpty())
            formBody.add("facebook_id", facebook_id);
        if (facebook_access_token != null && !facebook_access_token.isEmpty())
            formBody.add("facebook_access_token", facebook_access_token);
        if (sex != null && !sex.isEmpty()) formBody.add("sex", sex);
        if (post_private != null && !post_private.isEmpty())
            formBody.add("post_private", post_private);
        if (email != null && !email.isEmpty()) formBody.add("email", email);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/register")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Somethings went wrong, Please try again.");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final String status = new JSONObject(response.body().string()).getString("status");
                    if (status.equals("success")) {
                        // Blocks the OkHttp worker thread, not the UI thread, for two seconds
                        // before the login request starts.
                        SystemClock.sleep(2000);
                        // email is passed as the login username, so an account registered without
                        // email logs in with no username field.
                        instance.loginAtUsername(email, password, new HolaCallback.HolaCallbackString() {
                            @Override
                            public void callback(String loginResult) {
                                // loginAtUsername already delivers on the main thread through
                                // mainHandler; this second post defers the caller's callback by
                                // one more main-thread turn.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.callback(loginResult);
                                        }
                                    }
                                });
                            }
                        });
                        return;
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Somethings went wrong, Please try again.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with username and password, each sent only when non-empty. On success saveUserToDB
     * fills session_key, user_id and user, and after a two-second pause on the worker thread the
     * callback hears "success"; anything else gives "Fail".
     */
    public void loginAtUsername(String username, String password, final HolaCallback.HolaCallbackString callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        if (username != null && !username.isEmpty()) formBody.add("username", username);
        if (password != null && !password.isEmpty()) formBody.add("password", password);
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/login")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Fail");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        JSONObject result = json.getJSONObject("result");
                        // Stored before the pause and the callback, so the caller finds the
                        // session already in place when it hears "success".
                        instance.saveUserToDB(result);
                        SystemClock.sleep(2000);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback("success");
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback("Fail");
                        }
                    }
                });
            }
        });
    }

    /**
     * Facebook login with the token of the given AccessToken. On success it stores the user as
     * loginAtUsername does and reports true; the same session object is passed back with both
     * answers.
     */
    public void loginAtFaceBook(final AccessToken session, final HolaCallback.HolaCallbackBooleanWithSession callback) {
        FormEncodingBuilder formBody = new FormEncodingBuilder();
        formBody.add("facebook_token", session.getToken());
        Request request = new Request.Builder()
                .url(WEB_SERVICE_SERVER + "/api/facebookLogin")
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(false, session);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String status = json.getString("status");
                    if (status.equals("success")) {

                        JSONObject result = json.getJSONObject("result");
                        instance.saveUserToDB(result);
                        SystemClock.sleep(2000);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(true, session);
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {

                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(false, session);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a login result: user is parsed from the whole result, while user_id and session_key
     * come from result.session. Both are saved to preferences before getUser runs, because getUser
     * reloads user and user_id from those preferences and does nothing if the stored session is
     * empty. A missing session object throws JSONException after user has already been replaced.
     */
    public void saveUserToDB(JSONObject result) throws JSONException {
        Gson gson = new Gson();
        user = gson.fromJson(result.toString(), User.class);
        user_id = result.getJSONObject("session").getString("user_id");
        session_key = result.getJSONObject("session").getString("session_key");
        HolaSharePref.setPrefUser(context, result);
        HolaSharePref.setPrefSession(context, result.getJSONObject("session").getString("session_key"));
        getUser();
    }

    /**
     * Replaces the in-memory user with a server copy and persists it, first carrying over the
     * current LatLng so the locally known position survives refreshes from the server. If user is
     * null the copy throws, and neither the field nor the preferences change.
     */
    public void updateUserToDB(User userToUpdate) {
        try {
            userToUpdate.setLatLng(user.getLatLng());
            user = userToUpdate;
            HolaSharePref.setPrefUser(context, user);
        } catch (Exception e) {

        }
    }

    /**
     * True once a login or a restored session has set user; destroyInstance sets it back to null.
     */
    public boolean hasUser() {
        return user != null;
    }

    /**
     * Restores session_key from preferences and, when it is non-empty, the stored user and
     * user_id, then tags analytics with the user. If reading the stored user fails the method
     * returns early, leaving session_key set and skipping the analytics step.
     */
    public void getUser() {
        session_key = HolaSharePref.getPrefSession(context);
        if (!TextUtils.isEmpty(session_key)) {
            try {
                user = HolaSharePref.getPrefUser(context);
                user_id = user.get_id();
            } catch (Exception e) {
                return;
            }
            HolaAnalytic.with(context).setUserId(user);
        }
    }

    /**
     * Logout teardown: signs out of Facebook with errors ignored, clears all preferences, destroys
     * the HolaFriends and HolaAvatar singletons, cancels pending loopj requests, blanks the
     * session fields and drops the instance. It reads instance.context first, so it must only run
     * while an instance exists.
     */
    public static void destroyInstance() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
        }
        // Preferences are cleared before context is set to null because clearing needs that
        // context.
        HolaSharePref.clearSharePref(instance.context);
        HolaFriends.destroyInstance();
        HolaAvatar.destroyInstance();
        instance.asyncHttpClient.cancelAllRequests(true);
        instance.session_key = "";
        instance.user_id = "";
        instance.user = null;
        instance.context = null;
        instance = null;
    }

    /**
     * OkHttp interceptor that logs each request's URL, connection and headers under the OKHttp
     * tag, then the response URL and headers with the elapsed time. As an inner class, each
     * instance holds a reference to the HolaService that created it.
     */
    class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Log.d("OKHttp", String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));

            // proceed sends the request on down the chain, so the time between t1 and t2 covers
            // the network exchange and any interceptors after this one.
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // Nanoseconds to milliseconds: a 25,300,000 ns round trip logs as 25.3ms.
            Log.d("OKHttp", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }
}
