/*
 * Pulls offline chat messages from the message service and passes them to a background service for
 * handling. The static entry points read the saved cursor, build a new MessageApiGet and run
 * requestMessages on a ThreadManager thread. requestMessages normalizes its arguments, sends
 * queryChats through JxServiceManager and turns each usable chat entry into a MessageEvent. The
 * listener built in fetchAndNotify then saves the last entry's state as the next cursor and starts
 * the message service with the events. On the first sync it also starts ServiceManager from the
 * xmpp package.
 */
package cn.torsalio.jiaxiao.api;

import android.content.Intent;
import android.text.TextUtils;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;
import cn.torsalio.jiaxiao.xmpp.message.model.MessageBody;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageEvent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.chat.ChatMsg2;
import cn.torsalio.jx.protocol.chat.query.QueryChatRequestBean;

import retrofit.RetrofitError;

public class MessageApiGet {
    private static final String TAG = "MessageApiGet";
    /*
     * 异步方式获取消息队列中的离线消息
     */
    public void fetchMessagesInBackground(final String start, final String end, final int pageSize,final MessageReceiveListener listener){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestMessages(start, end, pageSize, listener);
            }
        });
    }

    public void fetchMessages(final String start, final String end, final int pageSize,final MessageReceiveListener listener){
        requestMessages(start, end, pageSize, listener);
    }

    /**
     * Holds the listener of the latest requestMessages call, and the response callback reads this
     * field rather than the parameter. If one instance sent two requests before the first reply,
     * both replies would reach the second listener; fetchAndNotify builds a new instance per call.
     */
    private MessageReceiveListener listener;
    public void requestMessages(final String start, final String end, final int pageSize,final MessageReceiveListener listener){
        LogUtils.info(TAG, "XXXXXX     拉取消息，此log 应该只出现一次    XXXXXXXXX");
        this.listener = listener;
        String messageStart = start, messageEnd = end;
        // If either bound is empty, both become "-1". For example, start "" with end "42" is sent
        // as "-1" to "-1", never as a one-sided range.
        if (TextUtils.isEmpty(messageStart) || TextUtils.isEmpty(messageEnd)) {
            messageStart = "-1";
            messageEnd = "-1";
        }
        int maxPageSize = pageSize;
        // Worked cases: a page size of 0 or below becomes 100, 150 becomes 100, and 50 is sent
        // unchanged. syncMessages passes 0, so it always asks for 100.
        if (maxPageSize <= 0 || maxPageSize > 100) {
            maxPageSize = 100; // 单次最多拉取100条消息
        }

        HttpRequestT request = HttpRequestT.getInstance();
        QueryChatRequestBean body = new QueryChatRequestBean();
        body.setClientType("2");
        body.setClientVersion(DeviceUtils.getVersionName(MyApplication.getInstance()));
        body.setStart(messageStart);
        body.setEnd(messageEnd);
        body.setMaxSize(maxPageSize);

        request.setData(body);

        String loginToken = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.MessageService)).getIMService().queryChats(loginToken, request, new RetrofitCallback<ChatMsg2>() {
            @Override
            public void onResponse(ResponseT<ChatMsg2> t) {
                // Only the code "0000000" is treated as success; any other code reports (null,
                // null) to the listener.
                if (t.getRtnCode().equals("0000000")) {
                    // bizData is written to JSON and parsed again, so whatever object the response
                    // carries ends up as a typed ChatMsg2.
                    String message = JSON.toJSONString(t.getBizData());
                    ChatMsg2 msg = JSON.parseObject(message,ChatMsg2.class);
                    if(msg!= null && msg.getChats() != null && msg.getChats().size() > 0){
                        List<Map<String,Object>> chats = msg.getChats();
                        if(chats != null && chats.size() > 0){
                            ArrayList<MessageEvent> events = new ArrayList<MessageEvent>();
                            MessageEvent event =null;
                            for (Map<String,Object> chat : chats){
                                event = new MessageEvent();
                                // The try covers a single entry, so one malformed entry is logged
                                // and skipped while the rest are still processed. Examples are a
                                // non-string body (ClassCastException) or a missing "state" key,
                                // which throws NullPointerException before the event is added.
                                try {
                                    if(chat.containsKey("body")){
                                        String body = (String)chat.get("body");
                                        LogUtils.debug(TAG,"body :"+body);
                                        if(body != null) {
                                            MessageBody messageBody = JSON.parseObject(body, MessageBody.class);
                                            Object dataObj = messageBody.getData();
                                            LogUtils.debug(TAG,"bodyData :"+dataObj);
                                            // An entry is kept only if its body parses to a
                                            // MessageBody with non-null data. The event stores the
                                            // raw body string, not the parsed object, together
                                            // with the entry's state as text.
                                            if (dataObj != null) {
                                                event.setBody(body);
                                                event.setState(chat.get("state").toString());
                                                events.add(event);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The cursor is the state of the last kept entry. events may be empty
                            // here.
                            String start = events.isEmpty() ? null : events.get(events.size() - 1).getState();
                            MessageApiGet.this.listener.onMessagesReceived(start, events);
                        } else {
                            MessageApiGet.this.listener.onMessagesReceived(null, null);
                        }

                    } else {
                        MessageApiGet.this.listener.onMessagesReceived(null, null);
                    }
                } else {
                    MessageApiGet.this.listener.onMessagesReceived(null, null);
                }
            }

            @Override
            public void onError(RetrofitError e) {
                // On error the listener reports no messages, so fetchAndNotify saves no cursor
                // but still starts ServiceManager.
                LogUtils.debug(TAG, e.toString());
                MessageApiGet.this.listener.onMessagesReceived(null, null);
            }
        });
    }

    /**
     * syncMessages(), getMessages() and the static requestMessages() all end in syncMessages(3).
     * That static requestMessages() is a separate overload from the instance method that takes a
     * range.
     */
    public static void syncMessages() {
        syncMessages(3);
    }

    public static void getMessages() {
        syncMessages();
    }

    public static void requestMessages() {
        syncMessages();
    }

    public static void syncMessages(int count) {

        // The cursor is the state saved from the last pull that returned messages. With none
        // saved, the request goes out as "-1" to "-1".
        String cursor = AccountPreferences.getInstance().getLastMessageCount();
        if (TextUtils.isEmpty(cursor)) {
            cursor = "-1";
        }
        fetchAndNotify(cursor, "-1", 0, count,true);
    }

    public static void fetchAndNotify(String cursor,String endOffset, int pageSize, int count, final  boolean isFirst){

        final MessageApiGet messageApiGet = new MessageApiGet();

        //获取消息
        messageApiGet.fetchMessagesInBackground(cursor,endOffset, pageSize, new MessageReceiveListener() {
            private int counter = 0;

            @Override
            public void onMessagesReceived(String startState, ArrayList<MessageEvent> messages) {

                // The cursor is saved only when at least one event came back. A (null, null) reply
                // or an empty list leaves the stored cursor as it was, so the next sync starts
                // from the same point.
                if (messages != null && messages.size() > 0){
                    //获取消息后，将start记录保存
                    AccountPreferences.getInstance().setLastMessageCount(startState);
                    //启动service 去处理消息
                    Intent messageIntent = new Intent("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET").setPackage(MyApplication.getInstance().getPackageName());
                    // The events travel as a parcelable list under "data_notify_json", and
                    // setPackage limits the intent to this app.
                    messageIntent.putParcelableArrayListExtra("data_notify_json", messages);
                    MyApplication.getInstance().startService(messageIntent);
                }
                //消息获取完毕，判断是否需要启动长连接

                if(isFirst) {
                    // This check runs on every reply, whether or not messages arrived;
                    // syncMessages always passes true.
                    ServiceManager.getInstance(MyApplication.getInstance()).startService();
                }
            }

        });


    }


    /**
     * startState is the last kept event's state. The listener gets (null, null) on an error, a
     * failure code or no chats, and (null, empty list) when chats came back but none was usable.
     */
    public interface MessageReceiveListener {
        /**
         * 当有对话消息时，触发回调
         * @param messages 返回消息列表
         */
        void onMessagesReceived( String startState,ArrayList<MessageEvent> messages);
    }
}
