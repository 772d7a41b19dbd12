/*
 * Backs a chat list view for a conversation that mixes three row kinds: text the user sent, text
 * received, and pushed articles whose content is JSON. getItemViewType picks the kind from each
 * record's own-message flag and session type. getView uses that kind to inflate the matching
 * layout once, cache its child views in a holder tag, and call the matching bind method. Binding
 * shares helpers for the send time and avatar; sent text rows can show a resend button that opens
 * a confirmation dialog and hands the record to the listener set by setOnResendListener, and every
 * text row offers copy on long press.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class OpChatBaseAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Receives a record once the user confirms a resend. It may stay null, in which case
	 * confirming only changes the record's status.
	 */
	private ChatListViewAdapter.OnResendListener resendListener;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions defaultOptions;
    /**
     * The signed-in user's avatar uses helper-built options. Received avatars use plain caching
     * options with no placeholder images and rely on bindAvatar having set the default icon first.
     */
    private DisplayImageOptions myAvatarOptions = null;
    private DisplayImageOptions friendAvatarOptions = null;
	private ArrayList<MessageRecord> records;
	private LayoutInflater inflater;

    /**
     * getViewTypeCount returns this so the list keeps a separate recycle pool per kind. The three
     * type constants below therefore stay within 0..2.
     */
    private final int viewTypeCount = 3; // 总共类型数目
    private final int typeMyText = 0; // 自己发送的文本
    private final int typeFriendText = 1; // 好友文本型
    private final int typeArticle = 2; // 【通知】运营号文章推送
    
	public OpChatBaseAdapter(Activity a, ArrayList<MessageRecord> list){
		activity = a;
		records = list;
		inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        myAvatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 15);

		if (defaultOptions == null) {
			// Article covers fall back to the default public image while loading, for an empty URI
			// and on failure.
			defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.showImageOnFail(R.drawable.default_public_image)
					.showStubImage(R.drawable.default_public_image)
					.showImageForEmptyUri(R.drawable.default_public_image)
					.build();
		}
        if (friendAvatarOptions == null) {
            friendAvatarOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .build();
        }
	}
	public void setData(ArrayList<MessageRecord> list){
		records = list;
		notifyDataSetChanged();
	}
	public void setOnResendListener(ChatListViewAdapter.OnResendListener listener){
		resendListener = listener;
	}
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public MessageRecord getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Maps a record to a row kind. An own message in an "opChat" session gives typeMyText; a
     * received "opPublish" record gives typeArticle and a received "opChat" record gives
     * typeFriendText. A null record and any other combination, such as an own "opPublish" record,
     * give -1.
     */
    @Override
    public int getItemViewType(int positon) {

        MessageRecord record = getItem(positon);

        if (record == null) {
            return -1;
        }

        int isMyMsg = record.getIsMyMessage();
        String sessionType = record.getSessionType();

        if (isMyMsg == 1) {
            if (sessionType.equals("opChat")) {
                return typeMyText;
            }
        } else {
            if (sessionType.equals("opPublish")) {
                return typeArticle;
            } else if (sessionType.equals("opChat")) {
                return typeFriendText;
            }
        }
        return -1;

    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageRecord record = records.get(position);
        int itemViewType = getItemViewType(position);
        ViewHolderText holderText = null;
        ViewHolderArticle holderArticle = null;

        // A new row is inflated only when there is nothing to recycle. The inflate helpers fill
        // the fresh holder and store it as the view's tag.
        if (convertView == null) {
            switch (itemViewType) {
                case typeMyText:
                    holderText = new ViewHolderText();
                    convertView = inflateMyTextView(holderText);
                    break;
                case typeFriendText:
                    holderText = new ViewHolderText();
                    convertView = inflateFriendTextView(holderText);
                    break;
                case typeArticle:
                    holderArticle = new ViewHolderArticle();
                    convertView = inflateArticleView(holderArticle);
                    break;
            }
        } else {
            // A recycled view comes from the pool of the same view type, so its tag is the holder
            // kind that type created. Both text types share ViewHolderText.
            switch (itemViewType) {
                case typeMyText:
                case typeFriendText:
                    holderText = (ViewHolderText) convertView.getTag();
                    break;
                case typeArticle:
                    holderArticle = (ViewHolderArticle) convertView.getTag();
                    break;
            }
        }

        // Binding runs on every call, fresh or recycled, so each bind method sets every field it
        // uses rather than relying on the inflated defaults.
        switch (itemViewType) {
            case typeMyText:
                bindMyText(record, holderText, position);
                break;
            case typeFriendText:
                bindFriendText(record, holderText);
                break;
            case typeArticle:
                bindArticle(record, holderArticle);
                break;
        }

        return convertView;
	}

    //
    // My type view
    //
    private View inflateMyTextView(ViewHolderText holderText) {
        View convertView = inflater.inflate(R.layout.item_chat_me_op_txt_msg, null);
        holderText.sendTimeText = (TextView) convertView.findViewById(R.id.text_chat_sendtime);
        holderText.avatar = (RoundedImageView) convertView.findViewById(R.id.image_chat_avatar);
        holderText.messageText = (TextView) convertView.findViewById(R.id.text_chat_text);
        holderText.resendButton = (ImageView) convertView.findViewById(R.id.btn_resend);
        convertView.setTag(holderText);
        return convertView;
    }

    private void bindMyText(MessageRecord record, ViewHolderText holderMyText, int position) {
        bindSendTime(record, holderMyText.sendTimeText);
        bindAvatar(record, holderMyText.avatar);
        holderMyText.messageText.setText(record.getContent());

        // The long-press copy menu captures the content at bind time and replaces any listener
        // left from the row's previous record.
        holderMyText.messageText.setOnLongClickListener(new OpenCopyTextDialog(record.getContent()));

        // Status 2 is the only status that shows the resend button and attaches a listener holding
        // this record and position. Any other status hides the button with INVISIBLE, so its space
        // in the layout is kept.
        if (record.getStatus() != 2) {
            holderMyText.resendButton.setVisibility(View.INVISIBLE);
        } else {
            holderMyText.resendButton.setVisibility(View.VISIBLE);
            holderMyText.resendButton.setOnClickListener(new OpenResendDialog(record, position));
        }
    }

    //
    // Friend type text view
    //
    private View inflateFriendTextView(ViewHolderText holderText) {
        View convertView = inflater.inflate(R.layout.item_chat_friend_op_txt_msg, null);
        holderText.sendTimeText = (TextView) convertView.findViewById(R.id.text_chat_sendtime);
        holderText.avatar = (RoundedImageView) convertView.findViewById(R.id.image_chat_avatar);
        holderText.friendNameText = (TextView) convertView.findViewById(R.id.text_chat_firend_name);
        holderText.messageText = (TextView) convertView.findViewById(R.id.text_chat_text);
        convertView.setTag(holderText);

        // The friend name is hidden once at inflation and no bind step shows it again, so it stays
        // hidden on recycled rows.
        holderText.friendNameText.setVisibility(View.GONE);

        return convertView;
    }

    private View inflateArticleView(ViewHolderArticle holderArticle) {
        View convertView = inflater.inflate(R.layout.item_chat_public_message, null);
        holderArticle.titleText = (TextView) convertView.findViewById(R.id.text_public_message_title);
        holderArticle.timeText = (TextView) convertView.findViewById(R.id.text_public_message_time);
        holderArticle.coverImage = (ImageView) convertView.findViewById(R.id.image_public_message_cover);
        holderArticle.introText = (TextView) convertView.findViewById(R.id.text_public_message_intro);
        holderArticle.sendTimeText = (TextView) convertView.findViewById(R.id.text_chat_sendtime);
        holderArticle.dividerLine = (TextView) convertView.findViewById(R.id.last_dividerline);
        convertView.setTag(holderArticle);
        return convertView;
    }

    private void bindArticle(MessageRecord record, ViewHolderArticle h) {
        String json = record.getContent();
        // The record content is an article serialized as JSON and is parsed again on every bind.
        ArticleMessage article = JSON.parseObject(json, ArticleMessage.class);

        bindSendTime(record, h.sendTimeText);
        h.titleText.setText(article.getTitle());
        // The article's own time field is always hidden; only the shared send-time header can show
        // a time.
        h.timeText.setVisibility(View.GONE);

        // With no cover URL, both the cover and its divider are hidden; with one, both are shown
        // and the image loads with the cover options. Setting both states explicitly keeps a
        // recycled row from showing another article's cover.
        if (TextUtils.isEmpty(article.getCoverUrl())) {
            h.dividerLine.setVisibility(View.GONE);
            h.coverImage.setVisibility(View.GONE);
        } else {
            h.coverImage.setVisibility(View.VISIBLE);
            h.dividerLine.setVisibility(View.VISIBLE);
            imageLoader.displayImage(article.getCoverUrl(), h.coverImage, defaultOptions);
        }

        // The intro line follows the same rule: it is shown with text only when the short content
        // is non-empty.
        if (TextUtils.isEmpty(article.getShortContent())) {
            h.introText.setVisibility(View.GONE);
        } else {
            h.introText.setVisibility(View.VISIBLE);
            h.introText.setText(article.getShortContent());
        }

    }

    private void bindFriendText(MessageRecord record, ViewHolderText holderFriendText) {
        bindSendTime(record, holderFriendText.sendTimeText);
        bindAvatar(record, holderFriendText.avatar);
        holderFriendText.messageText.setText(record.getContent());
        holderFriendText.messageText.setOnLongClickListener(new OpenCopyTextDialog(record.getContent()));
    }

    /**
     * Click handler for the resend button. It keeps the record and its adapter position so the
     * listener knows which row to resend.
     */
    private class OpenResendDialog implements View.OnClickListener {
        private MessageRecord record;
        private int position;
        public OpenResendDialog(MessageRecord record, int position) {
            this.record = record;
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            CustomDialog.Builder dom = new CustomDialog.Builder(activity);
            dom.setMessage(R.string.dialog_resend_message);
            dom.setPositiveButton(R.string.yes,
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          // The status is set to 4 before the listener runs, so if
                                          // the row is redrawn afterwards the resend button is
                                          // hidden, since it appears only for status 2.
                                          record.setStatus(4);
                                          if (resendListener != null) {
                                              resendListener.onResend(record, position);
                                          }
                                      }
                                  });

            dom.setNegativeButton(R.string.no,
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          dialog.dismiss();
                                      }
                                  });

            dom.create().show();
        }
    }

    /**
     * Long-press handler offering a single copy item. Item index 0 is that item, which puts the
     * captured text on the clipboard and shows a toast.
     */
    private class OpenCopyTextDialog implements View.OnLongClickListener {

        private final String copyPrompt = "确定复制消息？";
        private CharSequence content;

        public OpenCopyTextDialog(CharSequence text) {
            content = text;
        }

        @Override
        public boolean onLongClick(final View view) {
            CustomMenuListDialog menuDlg = new CustomMenuListDialog(activity);

            menuDlg.setMenuTitle("文字");
            String[] items = new String[] { "复制" };

            menuDlg.setMenuItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    if (item == 0) {
                        ClipboardManagerUtils.setClipboardText(activity, content);
                        ToastUtils.showToast(view.getContext(), "复制成功!");
                    }
                }
            });
            menuDlg.show();
            // Returning true consumes the long press, so the view does not also handle it as a
            // click.
            return true;
        }
    }

    private void bindSendTime(MessageRecord record, TextView timeView) {
        // The send-time header is shown only when the record's flag is exactly 1. The send time is
        // passed to java.util.Date as epoch milliseconds and formatted by
        // StringUtils.getMessageTime.
        if (record.getShowSendTime() == 1) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(StringUtils.getMessageTime(new Date(record.getSendTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void bindAvatar(MessageRecord record, ImageView avatar) {
        // The default icon is set first so a recycled row never keeps the previous avatar while
        // the new one loads, or when no usable URL exists.
        avatar.setImageResource(R.drawable.default_header_icon);
        if (record.getIsMyMessage() == 1) {
            bindUserAvatar(avatar);
        } else {
            bindSenderAvatar(avatar, record);
        }
    }

    private void bindSenderAvatar(ImageView avatar, MessageRecord record) {
        String senderJson = record.getSenderJson();
        // The sender is parsed from the record's JSON on every bind. Only a URI containing "http"
        // is loaded, with "!100" appended; otherwise the default icon set by bindAvatar stays.
        OpSender friend = JSON.parseObject(senderJson, OpSender.class);
        String uri = friend.getIcon();

        if (uri != null && uri.contains("http")) {

            if (!TextUtils.isEmpty(uri)) {
                imageLoader.displayImage(uri + "!100", avatar, friendAvatarOptions);
            }

        }
    }

    private void bindUserAvatar(ImageView avatar) {
        // The signed-in user's icon comes from the stored account profile and follows the same
        // rule: it is loaded only when it contains "http", with "!100" appended.
        String uri = AccountPreferences.getInstance().getUserProfile().getUserIcon();

        if (uri != null && uri.contains("http")) {

            if (!TextUtils.isEmpty(uri)) {
                imageLoader.displayImage(uri + "!100", avatar, myAvatarOptions);
            }

        }
    }

    /**
     * Returns the user name from the sender JSON, parsing the JSON again on each call.
     */
    private String getSenderName(MessageRecord record) {
        String senderJson = record.getSenderJson();
        OpSender s = JSON.parseObject(senderJson, OpSender.class);
        return s.getUserName();
    }


    //
    // ViewHolder
    //
    private static class ViewHolderText {
        public TextView sendTimeText;
        public TextView messageText;
        /**
         * Set only by the received-text layout, so it stays null in holders from the own-text
         * layout.
         */
        public TextView friendNameText;
        public RoundedImageView avatar;
        /**
         * Set only by the own-text layout, so it stays null in holders for received text.
         */
        public ImageView resendButton;
    }

    private static class ViewHolderArticle {
        TextView titleText;
        TextView timeText;
        TextView sendTimeText;
        ImageView coverImage;
        TextView introText;
        /**
         * A TextView used as a divider, shown and hidden together with the cover image.
         */
        TextView dividerLine;
    }
}
