/*
 * Runs a feedback screen where the user types a message, may add an email and a gallery image, and
 * posts it as JSON over HTTP, beside a chat-style list of sent messages and received replies.
 * onCreate wires the views, restores an unsent draft from shared preferences, and starts a thread
 * that reads the saved chat file and reports back to the main-thread handler with message 300.
 * Submitting fills the shared FeedbackInfo, posts it on a worker thread and reports 100 (success)
 * or 200 (failure) to the same handler. Replies arrive by a local broadcast registered in onStart,
 * and onStop writes the message list back to the file and unregisters.
 */
package com.syvinor.studio.icamera.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.briravo.base.common.toast.ToastUtil;
import com.syvinor.iCamera.ads.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class iCameraFeedBackMoreActivity extends AppCompatActivity implements
    View.OnClickListener {
    /**
     * Static, so a name taken from a launch intent stays for later instances; it also names the
     * directory that holds the chat file.
     */
    public static String productName = "OS14 camera";
    private final String feedbackUrl = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";
    public static boolean sessionActive = true;
    /**
     * Text of the latest submit; the handler reads it to add a chat entry on success or to keep it
     * as the draft on failure.
     */
    String content;
    /**
     * Raw chat-file text, filled by the loader thread and parsed on the main thread when message
     * 300 arrives.
     */
    String cachedChats;
    ProgressDialog progressDialog;
    Handler handler;
    private List<FeedbackInfo> pendingFeedbacks;
    /**
     * One instance reused for every submit: device fields are set in onCreate, the image file name
     * in onActivityResult, and content, email and image data at submit time.
     */
    private FeedbackInfo feedbackInfo;
    private EditText addressInput;
    private EditText messageInput;
    private Button submitButton;
    private RelativeLayout addImageLayout;
    TextView imageNameView;
    private ImageButton backButton;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ListView messageList;
    private TelephonyManager telephonyManager;
    ChatMessage newMessage;
    List<ChatMessage> messages;
    ChatAdapter messageAdapter;
    /**
     * Both callbacks ignore the binder; the connection exists so bindService in onStart can create
     * the reply service and unbindService in onStop can release it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName,
            IBinder iBinder) {}

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {}
    };
    private JSONArray chatJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);
        Intent localIntent = getIntent();
        String localAction = localIntent.getAction();

        // Product name, versions and status bar colour come from extras only when launched with
        // this action; otherwise the current values stay.
        if ("feedback.intent.openactivity"
                .equals(localAction)) {
            productName = localIntent.getStringExtra("product_name");
            productVersion = localIntent.getStringExtra("product_version");
            productVersionCode =
                localIntent.getStringExtra("product_version_code");
            statusBarColor = localIntent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
        }
        backButton = findViewById(R.id.back);
        backImageView = findViewById(R.id.back);

        messageInput = findViewById(R.id.feedback_et_message);
        addressInput = findViewById(R.id.feedback_et_address);
        imageNameView =
            findViewById(R.id.feedback_tv_image_name);
        submitButton = findViewById(R.id.feedback_btn_submit);
        addImageLayout =
            findViewById(R.id.feedback_rl_addimage);
        messageList = findViewById(R.id.feedback_lv_message);
        imagePreview = findViewById(R.id.image);

        backButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.feedback_sending));
        progressDialog.setCancelable(false);
        messageInput.addTextChangedListener(textWatcher);
        addImageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        pendingFeedbacks = new ArrayList<FeedbackInfo>();
        feedbackInfo = new FeedbackInfo();
        messages = new ArrayList<ChatMessage>();
        prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Restores a draft saved after a failed or offline submit; the empty default leaves the
        // box blank.
        messageInput.setText(prefs.getString("content_cache", ""));
        sessionActive = true;
        if (chatJson == null) {
            chatJson = new JSONArray();
        }
        telephonyManager =
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // Device details gathered once here are sent with every submit from this screen.
        feedbackInfo.uid = FeedbackUtils.getUid();
        feedbackInfo.phoneModel = android.os.Build.MODEL;
        feedbackInfo.androidVersion = android.os.Build.VERSION.RELEASE;
        feedbackInfo.country = telephonyManager.getNetworkCountryIso();
        feedbackInfo.operator = telephonyManager.getNetworkOperatorName();
        feedbackInfo.productName = productName;
        feedbackInfo.productVersion = productVersion;
        feedbackInfo.productVersionCode = productVersionCode;
        try {
            synchronized (iCameraFeedBackMoreActivity.class) {
                feedbackInfo.productVersion = "1.4";
                feedbackInfo.productVersionCode = "5";
            }
        } catch (Exception localException1) {
        }

        // A Handler built without a looper binds to the calling thread's looper; onCreate runs on
        // the main thread, so handleMessage can touch views.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public final void handleMessage(Message message) {
                    switch (message.what) {
                        // Success: the sent text is added as an entry at index 0 so the newest
                        // shows first, and the saved draft, input box and image name are cleared.
                        case 100: {
                            progressDialog.cancel();
                            try {
                                ToastUtil.makeText(iCameraFeedBackMoreActivity.this, getResources().getString(R.string.feedback_succeed)).show();
                            } catch (Exception localException) {
                            }
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            newMessage = new ChatMessage();
                            newMessage.dateText = format.format(new Date());
                            newMessage.content = content;
                            newMessage.type = 0;
                            newMessage.isRead = true;
                            messages.add(0, newMessage);
                            prefsEditor.putString("content_cache", "");
                            prefsEditor.apply();
                            messageInput.setText("");
                            imageNameView.setText("");
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                        // Failure: the text is saved as the draft so it comes back the next time
                        // the screen opens.
                        case 200: {
                            progressDialog.cancel();
                            try {
                                ToastUtil.makeText(iCameraFeedBackMoreActivity.this, getResources().getString(R.string.feedback_fail)).show();
                            } catch (Exception e) {
                            }

                            prefsEditor.putString("content_cache", content);
                            prefsEditor.apply();
                            break;
                        }
                        // History is appended after any replies the broadcast receiver may already
                        // have put at the front.
                        case 300: {
                            if (cachedChats != null && !cachedChats.equals("")) {
                                messages.addAll(FeedbackUtils.parseChatMessages(cachedChats));
                            }
                            messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    super.handleMessage(message);
                }
            };
        }
        // Makes sure the chat file exists, then reads it off the main thread and signals the
        // handler with 300 to parse and show it.
        new Thread() {
            @Override
            public final synchronized void run() {
                FileStore.createFile(FileStore.getDir(productName), "CHATDATA.txt");
                cachedChats = FileStore.readFile(
                    FileStore.getDir(productName),
                    "CHATDATA.txt");
                Message localMessage = new Message();
                localMessage.what = 300;
                handler.sendMessage(localMessage);
            }
        }
            .start();

        // The adapter is set before message 300 can be handled, because the handler runs on the
        // main thread, which is busy in onCreate until it returns.
        messageAdapter = new ChatAdapter(this, messages);
        messageList.setAdapter(messageAdapter);
        // Any touch on the list marks every message read and refreshes it, so the adapter can
        // redraw unread markers.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (int i = 0; i < messages.size(); i++) {
                    (messages.get(i)).isRead = true;
                }
                messageAdapter.notifyDataSetChanged();
                sessionActive = true;
                // Returning false lets the list still scroll and handle clicks normally.
                return false;
            }
        });
        // Clears the window background so only the layout draws behind the content.
        this.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unbindService and unregisterReceiver in onStop, so replies are received only
        // while the screen is started.
        bindService(new Intent(this, GetFeedBackService.class), serviceConnection,
            Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GetFeedBackService.ACTION_RECEIVE_FEEDBACK);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        } else if (v.getId() == R.id.feedback_rl_addimage) {
            try {
                // Request code 1 is the only one onActivityResult accepts.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(
                        this,
                        getResources().getString(
                            R.string.feedback_no_find_image)).show();
                } catch (Exception localException1) {
                }
            }
        } else if (v.getId() == R.id.feedback_btn_submit) {
            try {
                progressDialog.show();
            } catch (Exception localException2) {
            }
            // The progress dialog is shown before this check, and the empty-text path returns at
            // once.
            content = messageInput.getText().toString();
            email = addressInput.getText().toString();
            if ((content.equals("")) || (content == null)) {
                return;
            }
            feedbackInfo.content = content;
            if ((email == null) || (email.equals(""))) {
                feedbackInfo.email = "";
            } else {
                feedbackInfo.email = email;
            }
            // With no image, or a recycled one, the image field keeps its earlier value.
            if ((screenshot == null) || (screenshot.isRecycled())) {
            } else {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Encodes at JPEG quality 100 and then Base64 with the DEFAULT flag, which
                    // adds line breaks, before the data goes into the JSON.
                    screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    stream.close();
                    feedbackInfo.image = Base64.encodeToString(bytes, Base64.DEFAULT);
                } catch (IOException localIOException) {
                }
            }
            // Offline, the text is kept as a draft and the dialog is closed instead of posting.
            if (Utility.isConnected(iCameraFeedBackMoreActivity.this)) {
                pendingFeedbacks.add(feedbackInfo);
                new Thread() {
                    @Override
                    public final void run() {
                        Message localMessage = new Message();
                        try {
                            // Any exception from building or posting counts as failure, the same
                            // as a non-200 response.
                            if (postFeedback(toJson(pendingFeedbacks))) {
                                localMessage.what = 100;
                            } else {
                                localMessage.what = 200;
                            }
                        } catch (Exception localException) {
                            localMessage.what = 200;
                        } finally {
                            // The list is emptied whatever the outcome, before the handler is told
                            // the result.
                            pendingFeedbacks.clear();
                        }
                        handler.sendMessage(localMessage);
                    }
                }
                    .start();
            } else {
                try {
                    ToastUtil.makeText(
                        this,
                        getResources()
                            .getString(
                                R.string.feedback_fail_by_without_network)).show();
                } catch (Exception localException5) {
                }
                prefsEditor.putString("content_cache", content);
                prefsEditor.apply();
                progressDialog.cancel();
            }
        }
    }

    /**
     * Only the first entry is serialized; a null or empty list gives an empty string. For example,
     * a one-item list with content "hi" gives an object whose "content" is "hi" plus the device
     * and product fields.
     */
    public static String toJson(List<FeedbackInfo> feedbackInfos) {
        try {
            JSONObject localJSONObject = new JSONObject();
            if (feedbackInfos == null) {
                return "";
            }
            if (feedbackInfos.size() > 0) {
                localJSONObject.put("uid", feedbackInfos.get(0).uid);
                localJSONObject.put("content", feedbackInfos.get(0).content);
                localJSONObject.put("email", feedbackInfos.get(0).email);
                localJSONObject.put("phone_model", feedbackInfos.get(0).phoneModel);
                localJSONObject.put("android_version", feedbackInfos.get(0).androidVersion);
                localJSONObject.put("country", feedbackInfos.get(0).country);
                localJSONObject.put("operator", feedbackInfos.get(0).operator);
                localJSONObject.put("image", feedbackInfos.get(0).image);
                localJSONObject.put("screenshot", feedbackInfos.get(0).screenshot);
                localJSONObject.put("product_name", feedbackInfos.get(0).productName);
                localJSONObject.put("product_version",
                    feedbackInfos.get(0).productVersion);
                localJSONObject.put("product_version_code",
                    feedbackInfos.get(0).productVersionCode);
                return localJSONObject.toString();
            } else {
                return "";
            }
        } catch (Throwable localThrowable) {
            // Any throwable, checked or not, leaves through rethrow$ without being wrapped.
            throw rethrow$(localThrowable);
        }
    }

    /**
     * Sends the string to the server from FeedbackUtils and returns true only for HTTP 200; other
     * codes return false, and I/O errors are rethrown unchecked.
     */
    public static boolean postFeedback(String data) {
        try {
            HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(
                FeedbackUtils.getServer() + "/web_feedback_wallpaper/feedback/insertdb_back.php")
                .openConnection();
            // Connect and read each time out after 5000 ms, so a dead server fails the submit
            // instead of leaving the worker thread blocked.
            localHttpURLConnection.setConnectTimeout(5000);
            localHttpURLConnection.setReadTimeout(5000);
            localHttpURLConnection.setDoInput(true);
            localHttpURLConnection.setDoOutput(true);
            localHttpURLConnection.setUseCaches(false);
            localHttpURLConnection.setRequestMethod("POST");
            localHttpURLConnection.setRequestProperty("Connection",
                "Keep-Alive");
            localHttpURLConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
            localHttpURLConnection.setRequestProperty("Charset", "utf-8");
            localHttpURLConnection.connect();
            try {
                OutputStream localOutputStream = localHttpURLConnection
                    .getOutputStream();
                try {
                    // getBytes without an argument encodes with the platform default charset.
                    localOutputStream.write(data.getBytes());
                    localOutputStream.flush();
                } finally {
                    localOutputStream.close();
                }
                // getResponseCode waits for the server reply after the body is sent.
                int code = localHttpURLConnection.getResponseCode();
                return code == 200;
            } finally {
                // Runs after both success and failure, so the connection is always released.
                localHttpURLConnection.disconnect();
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list is turned into JSON here on the main thread, where it is changed, so the writer
        // thread never walks it while it changes.
        chatJson = FeedbackUtils.toJsonArray(messages);
        final JSONArray chatJsonToSave = chatJson;
        new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                // The class lock keeps two stops in a row from writing the file at the same time.
                synchronized (iCameraFeedBackMoreActivity.class) {
                    FileStore.writeFile(chatJsonToSave.toString(), FileStore.getDir(productName), "CHATDATA.txt");
                }
                if (chatJson != null) {
                    chatJson = null;
                }
            }
        }).start();
        // Errors from unbinding or unregistering are ignored; onStart binds and registers again
        // next time.
        try {
            unbindService(serviceConnection);
            LocalBroadcastManager.getInstance(iCameraFeedBackMoreActivity.this)
                .unregisterReceiver(broadcastReceiver);
            return;
        } catch (Exception localException) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Frees the picked image's pixel memory; the null check and recycle test keep a second
            // call harmless.
            if ((screenshot != null) && (!screenshot.isRecycled())) {
                screenshot.recycle();
                screenshot = null;
            }
        } catch (Exception localException) {
        }
        if (messages != null) {
            messages.clear();
        }
        if (pendingFeedbacks != null) {
            pendingFeedbacks.clear();
        }
        cachedChats = null;
        // Removes the watcher so it no longer holds the submit button after the screen is gone.
        if (messageInput != null) {
            if (textWatcher != null) {
                messageInput.removeTextChangedListener(textWatcher);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) { //不是从Gallery中选图的，直接return

            return;
        }
        if (resultCode != RESULT_OK) { //没选到图，直接return
            return;
        }
        if (data != null) {
            Uri uri = data.getData();//得到图片的uri
            try {
                screenshot = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), uri);//根据uri得到图片的bitmap
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(
                        this,
                        getResources().getString(
                            R.string.feedback_no_find_image)).show();
                } catch (Exception localException) {
                }
                return;
            }
            // Queries the DATA column to get the picked image's file path; some providers may not
            // return it, which leaves the name null.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            imageName = null;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex != -1) {
                    imageName = cursor.getString(columnIndex);
                }
            }
            // Keeps only the text after the last slash, e.g. "/x/y/a.jpg" gives "a.jpg"; a path
            // with no slash gives null.
            int i = imageName != null ? imageName.lastIndexOf("/") : -1;
            if (i != -1) {
                imageName = imageName.substring(i + 1);
            } else {
                imageName = null;
            }

            // Stored even when null, so the sent "screenshot" field is the latest pick's file name
            // or nothing.
            feedbackInfo.screenshot = imageName;
            // The preview area is shown only when a file name was found; the bitmap is still kept
            // for submit either way.
            if (imageName != null && !imageName.equals("")) {
                imageNameView.setText(imageName);
                Glide.with(this).load(uri).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).thumbnail(0.1f).into(imagePreview);//图片预览图片控件
                findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key ends the screen with the same exit animation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of type erasure the cast is not checked at run time, so the original throwable
        // is thrown as is; the RuntimeException return type only lets callers write throw
        // rethrow$(...).
        throw (T) thrown;
    }

    //监听消息输入框内的消息中有没有输入东西
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The submit button is clickable and blue only while the box holds at least one
            // character.
            if (s.length() > 0) {
                submitButton.setClickable(true);
                submitButton
                    .setBackgroundResource(R.drawable.feedback_btn_blue_bg);
            } else {
                submitButton.setClickable(false);
                submitButton
                    .setBackgroundResource(R.drawable.feedback_btn_gray_bg);
            }
        }
    };

    private String imageName;
    /**
     * Set in onActivityResult, encoded to Base64 at submit, and recycled in onDestroy.
     */
    private Bitmap screenshot;
    private String email;
    private ImageView backImageView;
    private ImageView imagePreview;
    public String productVersionCode;
    public String productVersion;
    public int statusBarColor;

    /**
     * Handles reply data sent by the feedback service while the screen is started.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == GetFeedBackService.ACTION_RECEIVE_FEEDBACK) {
                String data = intent.getStringExtra("data");
                if (data != null && !data.equals("")) {
                    // Replies go in at index 0, ahead of existing entries.
                    messages.addAll(0, FeedbackUtils.parseReplies(data));
                    if (!messages.isEmpty()) {
                        // Takes the largest time across all messages, not only the new ones; times
                        // 5, 9 and 7 store 9 under "time".
                        long maxTime = 0;
                        for (ChatMessage message : messages) {
                            if (maxTime < message.time) {
                                maxTime = message.time;
                            }
                        }
                        prefsEditor.putLong("time", maxTime).apply();
                    }
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
