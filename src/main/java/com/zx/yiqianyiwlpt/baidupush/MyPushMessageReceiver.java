/*
 * Handles the callbacks of the Baidu push SDK. A successful bind stores the push app, channel and
 * user ids in the ApplicationInfo singleton. If the user is logged in, onBind also posts those ids
 * to the app server through a NetworkTask. When a notification arrives, its custom content is
 * parsed into a MessageReceiveBean, and certain in-site messages are read aloud through an iFlytek
 * synthesizer, which initListener configures once init succeeds. A click on a notification opens
 * IndexActivity. The tag and unbind callbacks only log, and most callbacks append a timestamped
 * line to the shared PushUtils.logContent.
 */
package com.zx.yiqianyiwlpt.baidupush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MessageReceiveBean;
import com.zx.yiqianyiwlpt.bean.PushInfoBindBean;
import com.zx.yiqianyiwlpt.cache.AppDataManager;
import com.zx.yiqianyiwlpt.ui.index.IndexActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    private static String notificationTag = "notification";
    /**
     * Assigned in onBind just before reportBinding runs; reportBinding's loadData passes it to
     * HttpManager.postRequest, so it holds the context of the most recent onBind.
     */
    private Context context;
    /**
     * Static, so one Intent is shared by every receiver instance; onNotificationClicked sets its
     * class and flags again before each start.
     */
    private static Intent indexIntent = new Intent();

    /**
     * Filled by onNotificationArrived from the custom content JSON of the latest notification.
     */
    private MessageReceiveBean messageBean;
/** 语音合成对象*/
private SpeechSynthesizer speechSynthesizer;
    /**
     * Only the exact value "cloud" takes the cloud branch in configureSynthesizer; any other value
     * selects the local engine with an empty voice name.
     */
    private String engineType = "cloud";
    private String voiceName="xiaoyan";

    /**
     * Runs from initListener only after a successful init, and resets all parameters to null first
     * so no earlier setting carries over.
     */
    private void configureSynthesizer()
    {
        speechSynthesizer.setParameter("params", null);
        if(engineType.equals("cloud")){
           speechSynthesizer.setParameter("engine_type", "cloud");
           speechSynthesizer.setParameter("voice_name", voiceName);
        }else
        {
           speechSynthesizer.setParameter("engine_type", "local");
          speechSynthesizer.setParameter("voice_name", "");
        }
       // Speed, pitch and volume all sit at the midpoint 50, and stream type 3 is the value of
       // Android's AudioManager.STREAM_MUSIC.
       speechSynthesizer.setParameter("speed", "50");
        speechSynthesizer.setParameter("pitch", "50");
        speechSynthesizer.setParameter("volume", "50");
        speechSynthesizer.setParameter("stream_type", "3");
        speechSynthesizer.setParameter("request_audio_focus", "true");
        speechSynthesizer.setParameter("audio_format", "wav");
        // The synthesized audio is also saved as a wav file under the msc folder of appStorageDir,
        // for example <files dir>/msc/tts.wav.
        speechSynthesizer.setParameter("tts_audio_path", appStorageDir(AppUtil.getAppContext())+"/msc/tts.wav");//声音存储路径
    }

    /**
     * Prefers the app-specific external files directory and falls back to the internal files
     * directory when getExternalFilesDir returns null, as it does when external storage is
     * unavailable.
     */
    private static String appStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A code of 0 means success; any other code shows a toast and leaves the synthesizer
     * unconfigured.
     */
    private  InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("MyPushMessageReceiver", "InitListener init() code = " + code);
            if (code != 0) {
                AppUtil.showToast("初始化失败");
            } else {
                // 初始化成功，设置合成参数
                configureSynthesizer();
            }
        }
    };

    /**
     * Only onCompleted acts; the other callbacks are empty.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin()
        {
        }

        @Override
        public void onSpeakPaused()
        {
        }

        @Override
        public void onSpeakResumed()
        {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info)
        {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos)
        {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error)
        {
            String text;
            // Shows "播放完成" after a clean finish, or the SDK's plain error description when
            // playback or synthesis failed.
            if (error == null)
            {
                text="播放完成";
            }else if (error != null)
            {
                text = error.getPlainDescription(true);
            } else return;
            AppUtil.showToast(text);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
        }
    };

    /**
     * 日志记录
     */
    private void appendLog(Context context,String str) {
        LogUtil.logDebug("MyPushMessageReceiver", "updateContent");
        // Concatenating with "" means a null logContent becomes the text "null" instead of
        // throwing.
        String logText = "" + PushUtils.logContent;
        // The newline goes only between entries, so the first entry has no leading blank line.
        if (!logText.equals("")) {
            logText += "\n";
        }

        // Each entry is prefixed with the time, for example "14-05-09: onUnbind errorCode=0
        // requestId = r1".
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += str;

        // Written back to the static field, so entries accumulate across all receiver instances
        // for the life of the process.
        PushUtils.logContent = logText;
    }

    /**
     * 将百度Push绑定得到的 appid、channelid、userid 上报给应用服务器。
     * @param appid 应用id
     * @param userId 百度Push给当前设备的唯一标志
     * @param channelId 百度Push给当前设备的唯一标志
     */
    private void reportBinding(final String appid ,final String userId,final String channelId ) {
        // bindResult is written in loadData and read in onResult; it stays null if the request
        // throws.
        NetworkTask networkTask = new NetworkTask(AppUtil.getAppContext()) {
            private PushInfoBindBean bindResult;

            @Override
            public void onResult() {

                // A null result, whether from an exception or an empty response, shows the
                // server-busy toast.
                if (null != bindResult) {
                    // On status 200 the content info is read but not kept. Status 501 shows the
                    // server's own message, 500 shows a generic server error, and any other status
                    // shows nothing.
                    if (bindResult.getStatus() == 200) {
                        if (bindResult.getContent() != null) {
                            bindResult.getContent().getInfo();
                        }
                    } else if (bindResult.getStatus() == 501) {
                        AppUtil.showToast(bindResult.getMessage());
                    }else if (bindResult.getStatus() == 500) {
                        AppUtil.showToastRes(R.string.server_error);
                    }
                } else {
                    AppUtil.showToastRes(R.string.server_busy);
                }
            }

            @Override
            public void loadData() {
                Map<String, String> params = new HashMap<String, String>();
                // The user's phone number goes into billId, and the three push ids follow.
                params.put("billId", ApplicationInfo.getInstance().getUserPhone());
                params.put("pushAppId", appid);
                params.put("pushChannelId", channelId);
                params.put("pushUserId", userId);
                // The envelope carries the operation code, the login token and the params map
                // under "content".
                Map<String, Object> reqMap = new HashMap<String, Object>();
                reqMap.put("inCode", "601036");
                reqMap.put("tokenId", ApplicationInfo.getInstance().getTokenId());
                reqMap.put("content", params);
                try {
                    // Uses the context field that onBind set, so this request depends on onBind
                    // having run first.
                    bindResult = HttpManager.postRequest(MyPushMessageReceiver.this.context, reqMap, PushInfoBindBean.class, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        networkTask.startTask();
    }
    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再
     * 调用server接口用channel id和user id给单个手机或者用户推送。
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
         // Stored before reportBinding so that the network request in loadData has a context.
         this.context = context;
        LogUtil.logDebug("MyPushMessageReceiver", "responseString:" + responseString);
        // Requires success and non-blank appid and channelId; a blank userId is still stored and
        // reported.
        if (errorCode == 0&& !StringUtil.isBlank(appid)&&!StringUtil.isBlank(channelId)) {
            ApplicationInfo.getInstance().setPushAppId(appid);
            ApplicationInfo.getInstance().setPushChannelId(channelId);
            ApplicationInfo.getInstance().setPushUserId(userId);
// Stored as a string, so a successful bind is saved as "0".
ApplicationInfo.getInstance().setPushBindErrCode(""+errorCode);
LogUtil.logDebug("MyPushMessageReceiver", "pushAppId::::::-----"+appid+"pushChannelId::::::::::::"+channelId+"pushUserId：：：：：：："+userId+"pushBindErrCode：：：：：：："+errorCode);
            // If the user is not logged in, the ids are only kept in ApplicationInfo.
            if (ApplicationInfo.getInstance().getIsLogin())
            reportBinding(appid , userId, channelId);
        }
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        if (messageString!=null)
        {
            // The raw pass-through message and custom content go to zxlog.txt in the same
            // directory that appStorageDir chooses for the speech audio.
            String logPath = appStorageDir(context) + "/zxlog.txt";
            LogUtil.logDebug("MyPushMessageReceiver", logPath);
            FileUtil.writeAddressRecord(messageString, logPath);
        }
    }

    /**
     * 通知到达时的处理，符合条件的站内信会进行语音播报。
     * @param context   BroadcastReceiver的执行Context
     * @param title     消息标题
     * @param description   消息内容
     * @param customContentString   自定义透传消息
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        LogUtil.logDebug("MyPushMessageReceiver", notifyString);
        // Without custom content nothing is spoken, but appendLog below still records the arrival.
        if (!TextUtils.isEmpty(customContentString)) {
                // Read before parsing; a blank value is what allows objType "41" messages to be
                // spoken.
                String dealMessgae = ApplicationInfo.getInstance().getIsMessgae();
                // 初始化识别对象
                SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APPID");
                // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
                speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
                LogUtil.logDebug("MyPushMessageReceiver", "mTts====" + (speechSynthesizer == null));
                if (!StringUtils.isEmpty(customContentString)){
                    try {
                        // A parse failure or a missing field throws, and the catch below only
                        // prints the stack trace, so nothing is spoken.
                        messageBean = HttpManager.parseJson(customContentString, MessageReceiveBean.class);

                        String objType = messageBean.getObjType();  //objType	String	消息类型外部回调使用
                        int smsType = messageBean.getSmsType();  // smsType	Int	推送类型：1:站内信2:短信
                        String smsContent = messageBean.getSmsContent();  //smsContent	String	消息内容
                        LogUtil.logDebug("MyPushMessageReceiver", "description1:" + smsContent);
                        // Example: smsType 1 with objType "25" or "26" saves objType and speaks.
                        // smsType 1 with "41" speaks only when dealMessgae is blank. smsType 2
                        // never speaks.
                        if (smsType==1 &&(("25").equals(objType)||("26").equals(objType)))
                        {
                            // Only types 25 and 26 persist objType in AppDataManager, which the 41
                            // branch skips.
                            AppDataManager.getInstance(context).putString("objType",objType);
                            speechSynthesizer.startSpeaking(smsContent,synthesizerListener);
                        }else if(smsType==1 &&("41").equals(objType)&&StringUtil.isBlank(dealMessgae))
                        {
                            speechSynthesizer.startSpeaking(smsContent,synthesizerListener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }

        // Runs for every arrival, whether or not anything was spoken.
        appendLog(context, notifyString);
    }

    /**
     * 当用户点击“通知”之后的响应：解析自定义内容并打开首页。
     * @param context   BroadcastReceiver的执行Context
     * @param title     消息标题
     * @param description   消息内容
     * @param customContentString   自定义透传消息
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        LogUtil.logDebug("MyPushMessageReceiver", notifyString);
        JSONObject customJson = null;
        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            customJson = null;
            try {
                // Malformed JSON is caught and printed, and the index screen still opens below.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-Activity context.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing IndexActivity and drops the activities above
        // it.
        indexIntent.setClass(context.getApplicationContext(), IndexActivity.class);
        indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppUtil.getAppContext().startActivity(indexIntent);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
    	    List<String> sucessTags, List<String> failTags, String requestId) {
    	      // The three tag callbacks and onUnbind only log their result and append it to the
    	      // shared log; no state changes.
    	      String responseString = "onSetTags errorCode=" + errorCode
    	            + " sucessTags=" + sucessTags + " failTags=" + failTags
    	            + " requestId=" + requestId;
    	      LogUtil.logDebug("MyPushMessageReceiver", responseString);

    	      appendLog(context, responseString);

    	    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtil.logDebug("MyPushMessageReceiver", responseString);

        appendLog(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        LogUtil.logDebug("MyPushMessageReceiver", responseString);

        appendLog(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtil.logDebug("MyPushMessageReceiver", responseString);

        appendLog(context, responseString);
    }

}
