/*
 * Turns a list of chat MessageRecord rows into ListView items with ten row layouts: text, image,
 * voice, tutor card and share card, each in an own-message and a friend-message variant.
 * getItemViewType picks the layout from the record's content type and its own-message flag. For
 * text it also checks whether the content parses as a non-empty JSON map. getView then inflates or
 * reuses a row through the matching create method and fills it through the matching bind method,
 * which share helpers for send time, avatar and sender name. Some bind steps change a record's
 * status before handing upload or resend work to listeners set by the host, and image URLs seen
 * while binding are gathered by send time so a tap can open a preview of all of them in order.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppConstants;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.model.CreditsMarketShareJson;
import cn.torsalio.jiaxiao.storage.db.dao.MessageRecordDAO;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.FindTutorDetailActivity;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.ParentInfoActivity;
import cn.torsalio.jiaxiao.ui.TeacherInfoActivity;
import cn.torsalio.jiaxiao.ui.TutoringPublishDetailActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import jx.protocol.op.dto.im.Voice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jx.protocol.op.dto.im.ChatImage;
import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;
import jx.protocol.op.dto.tutor.TutorDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ClassInfoListDTO;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherBaseInfoDTO;

public class ChatListViewAdapter extends BaseAdapter {
    /**
     * Returned by getViewTypeCount. The type constants below run from 0 to 9, and each must stay
     * below this count, because the list uses the view type as an index into its pool of recycled
     * views.
     */
    private final int viewTypeCount = 11;
    /**
     * Type ids returned by getItemViewType. Own and friend variants get separate ids so each side
     * keeps its own layout, and getView switches on these values to choose both the create method
     * and the bind method.
     */
    private final int typeSelfText = 0;
    private final int typeSelfImage = 1;
    private final int typeSelfRecord = 2;
    private final int typeFriendText = 3;
    private final int typeFriendImage = 4;
    private final int typeFriendRecord = 5;
    private final int typeSelfTutor = 6;
    private final int typeFriendTutor = 7;
    private final int typeSelfShare = 8;
    private final int typeFriendShare = 9;

    private Activity activity;

    private ArrayList<MessageRecord> messages;

    private LayoutInflater inflater;

    private ImageLoader imageLoader = null;

    private DisplayImageOptions headerOptions = null;

    private DisplayImageOptions imageOptions = null;

    /**
     * Holds the spannable made for the last own text message bound; bindSelfText replaces it on
     * each bind with the builder returned by the expression converter.
     */
    private SpannableStringBuilder selfTextBuffer = new SpannableStringBuilder();

    private SpannableStringBuilder friendTextBuffer = new SpannableStringBuilder();

    /**
     * Voice bubble widths in pixels, converted from 80 dp and 200 dp in the constructor; together
     * with widthPerSecond they size the bubble by duration.
     */
    private final int minBubbleWidth;

    private final int maxBubbleWidth;

    /**
     * Pixels added per second of voice, spreading the gap between the two widths over 120 seconds.
     */
    private final int widthPerSecond;

    /**
     * Image URLs keyed by message send time. TreeMap keeps its keys ascending, so iterating gives
     * the images in chronological order. It is filled in getView for friend images and in
     * bindSelfImage for sent images, and it is never cleared, so it covers every image row bound
     * so far, including rows from lists replaced by setData. Two images with the same send time
     * keep only the URL put last.
     */
    private TreeMap<Long, String> imageUrlsByTime;

    /**
     * Rebuilt from imageUrlsByTime on each thumbnail tap and handed as is to the preview screen.
     */
    private ArrayList<String> imageUrls;

    /**
     * Keeps the caller's list by reference, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public ChatListViewAdapter(Activity activity, ArrayList<MessageRecord> messages) {
        this.activity = activity;
        this.messages = messages;
        this.inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        headerOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
        minBubbleWidth = UiHelper.dip2px(this.activity, 80);
        maxBubbleWidth = UiHelper.dip2px(this.activity, 200);
        // The division runs in float and is then truncated to int. If dip2px gives 160 and 400 px,
        // that is 240 / 120 = 2 px per second; if it gives 120 and 300 px, 180 / 120 = 1.5
        // truncates to 1.
        widthPerSecond = (int) ((maxBubbleWidth - minBubbleWidth) * 1.0f / 120);
        if (imageOptions == null) {
            // Disk and memory caching options used for chat thumbnails and share icons; avatars
            // use headerOptions instead.
            imageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();
        }
        imageUrlsByTime = new TreeMap<Long, String>();
        imageUrls = new ArrayList<String>();
    }

    /**
     * Swaps in a new list reference and redraws. URLs already in imageUrlsByTime stay, so the
     * preview still includes images from the earlier list.
     */
    public void setData(ArrayList<MessageRecord> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it show after the next refresh.
     */
    public List<MessageRecord> getData() {
        return messages;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public MessageRecord getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when messages are inserted above it.
        return position;
    }

    /**
     * Text whose content parses as a non-empty JSON object is drawn as a tutor card. Content that
     * fails to parse, or parses to an empty map, stays plain text.
     */
    private static boolean isTutorCard(MessageRecord record) {
        // Called from getItemViewType, so every content-type-0 row parses its content each time
        // the list asks for its view type, and the tutor bind parses it again.
        try {
            Map<String, Object> map = JSON.parseObject(record.getContent(), new TypeReference<Map<String, Object>>() {
            });
            return map != null && map.size() > 0;
        } catch (Exception e) {
            // content is not a JSON map: shown as plain text
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the content is not ChatImage JSON; callers treat null
     * the same as a missing URL.
     */
    private static ChatImage parseChatImage(String content) {
        try {
            return JSON.parseObject(content, ChatImage.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Three inputs decide the type: the content type, the own-message flag and, for text, the
        // tutor-card check. Example: an own message of content type 0 whose content is a JSON
        // object with a source key gives typeSelfTutor (6); the same message with plain words
        // fails to parse and gives typeSelfText (0).
        MessageRecord record = getItem(position);
        // A null record maps to -1, the type the list leaves out of recycling. getView then
        // returns the incoming convertView, or an empty view, without binding anything.
        if (record == null) {
            return -1;
        }
        // AppConstants maps the record's type string to a number. Only 0, 1, 2 and 5 get a layout
        // here; content type 5 is tested before the switch and always becomes a share card, and
        // every other number gives -1.
        int type = AppConstants.getMessageContentType(record.getType());
        int msgType;
        // Only a flag of exactly 1 puts the message on the own side; any other value is drawn as a
        // friend message.
        if (record.getIsMyMessage() == 1) {
            if (type == 5) {
                msgType = typeSelfShare;
            } else {
                switch (type) {
                    case 0:
                        msgType = isTutorCard(record) ? typeSelfTutor : typeSelfText;
                        break;
                    case 1:
                        msgType = typeSelfImage;
                        break;
                    case 2:
                        msgType = typeSelfRecord;
                        break;
                    default:
                        msgType = -1;
                        break;
                }
            }
        } else {
            if (type == 5) {
                msgType = typeFriendShare;
            } else {
                switch (type) {
                    case 0:
                        msgType = isTutorCard(record) ? typeFriendTutor : typeFriendText;
                        break;
                    case 1:
                        msgType = typeFriendImage;
                        break;
                    case 2:
                        msgType = typeFriendRecord;
                        break;
                    default:
                        msgType = -1;
                        break;
                }
            }
        }
        return msgType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The record is read straight from the list, the same value getItem returns for this
        // position.
        final MessageRecord item = this.messages.get(position);
        final int viewType = getItemViewType(position);
        if (viewType == -1) {
            return convertView != null ? convertView : new View(activity);
        }
        // Friend image URLs are recorded here, before binding, so a tap on any friend thumbnail
        // can find its own URL in the preview list. Only URLs containing http are kept, and a
        // content that fails to parse is skipped without error.
        if (viewType == typeFriendImage) {
            MessageRecord record = item;
            ChatImage chatImage = parseChatImage(record.getContent());
            String imageUrl = chatImage == null ? null : chatImage.getUrl();
            if (imageUrl != null && imageUrl.contains("http")) {
                imageUrlsByTime.put(record.getSendTime(), imageUrl);
            }
        }

        /** 当前View和复用的View的类型不一致， 复用View为空 */
        int currentViewType = -1;
        // The holder class tells which layout family the recycled view belongs to, but it is
        // mapped only to the own-message type of that family. A friend row therefore never
        // matches: a recycled friend text view carries ViewHolderText, so currentViewType is 0,
        // while another friend text row needs 3, and the view is dropped and a new one inflated.
        if (convertView != null) {
            Object viewHolder = convertView.getTag();
            if (viewHolder != null) {
                if (viewHolder instanceof ViewHolderText) {
                    currentViewType = typeSelfText;
                } else if (viewHolder instanceof ViewHolderImage) {
                    currentViewType = typeSelfImage;
                } else if (viewHolder instanceof ViewHolderRecord) {
                    currentViewType = typeSelfRecord;
                } else if (viewHolder instanceof ViewHolderTutor) {
                    currentViewType = typeSelfTutor;
                } else if (viewHolder instanceof ViewHolderShare) {
                    currentViewType = typeSelfShare;
                }

                if (currentViewType != viewType) {
                    convertView = null;
                }
            }
        }
        // Only the holder of the chosen family is set below; the bind switch passes that one on
        // and ignores the others.
        ViewHolderText viewHolderText = null;
        ViewHolderImage viewHolderImage = null;
        ViewHolderRecord viewHolderRecord = null;
        ViewHolderTutor viewHolderTutor = null;
        ViewHolderShare viewHolderShare = null;
        View view = convertView;
        // Each create method inflates its layout, fills the holder with view lookups and stores
        // the holder as the view's tag, which the reuse check above reads on later calls.
        if (view == null) {
            switch (viewType) {
                case typeSelfText:
                    viewHolderText = new ViewHolderText();
                    view = createSelfTextView(viewHolderText);
                    break;
                case typeFriendText:
                    viewHolderText = new ViewHolderText();
                    view = createFriendTextView(viewHolderText);
                    break;
                case typeSelfImage:
                    viewHolderImage = new ViewHolderImage();
                    view = createSelfImageView(viewHolderImage);
                    break;
                case typeFriendImage:
                    viewHolderImage = new ViewHolderImage();
                    view = createFriendImageView(viewHolderImage);
                    break;
                case typeSelfRecord:
                    viewHolderRecord = new ViewHolderRecord();
                    view = createSelfRecordView(viewHolderRecord);
                    break;
                case typeFriendRecord:
                    viewHolderRecord = new ViewHolderRecord();
                    view = createFriendRecordView(viewHolderRecord);
                    break;
                case typeSelfTutor:
                    viewHolderTutor = new ViewHolderTutor();
                    view = createSelfTutorView(viewHolderTutor);
                    break;
                case typeFriendTutor:
                    viewHolderTutor = new ViewHolderTutor();
                    view = createFriendTutorView(viewHolderTutor);
                    break;
                case typeSelfShare:
                    viewHolderShare = new ViewHolderShare();
                    view = createSelfShareView(viewHolderShare);
                    break;
                case typeFriendShare:
                    viewHolderShare = new ViewHolderShare();
                    view = createFriendShareView(viewHolderShare);
                    break;
            }
        } else {
            // A view that survived the reuse check already carries the holder set by the create
            // method of the same family, so a cast back to that class is all that is needed.
            switch (viewType) {
                case typeSelfText:
                case typeFriendText:
                    viewHolderText = (ViewHolderText) view.getTag();
                    break;
                case typeSelfImage:
                case typeFriendImage:
                    viewHolderImage = (ViewHolderImage) view.getTag();
                    break;
                case typeSelfRecord:
                case typeFriendRecord:
                    viewHolderRecord = (ViewHolderRecord) view.getTag();
                    break;
                case typeSelfTutor:
                case typeFriendTutor:
                    viewHolderTutor = (ViewHolderTutor) view.getTag();
                    break;
                case typeSelfShare:
                case typeFriendShare:
                    viewHolderShare = (ViewHolderShare) view.getTag();
                    break;
            }
        }
        // Binding runs for new and reused views alike, so each bind method sets every view it
        // shows instead of relying on the layout's inflated state.
        switch (viewType) {
            case typeSelfText:
                bindSelfText(item, viewHolderText, position);
                break;
            case typeSelfRecord:
                bindSelfRecord(item, viewHolderRecord, position);
                break;
            case typeSelfTutor:
                bindSelfTutor(item, viewHolderTutor, position);
                break;
            case typeSelfImage:
                bindSelfImage(item, viewHolderImage, position);
                break;
            case typeFriendText:
                bindFriendText(item, viewHolderText);
                break;
            case typeFriendRecord:
                bindFriendRecord(item, viewHolderRecord, position);
                break;
            case typeFriendTutor:
                bindFriendTutor(item, viewHolderTutor, position);
                break;
            case typeFriendImage:
                bindFriendImage(item, viewHolderImage, position);
                break;
            case typeSelfShare:
                bindSelfShare(item, viewHolderShare, position);
                break;
            case typeFriendShare:
                bindFriendShare(item, viewHolderShare, position);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * The own voice layout has no sender name or progress views, so this holder leaves
     * friendNameView and progressView null.
     */
    private View createSelfRecordView(ViewHolderRecord viewHolderRecord) {
        ViewHolderRecord viewHolderRecorde = viewHolderRecord;
        View view = inflater.inflate(R.layout.item_chat_me_record_msg, null);
        viewHolderRecorde.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        viewHolderRecorde.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        viewHolderRecorde.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        viewHolderRecorde.pictureView = (ImageView) view.findViewById(R.id.image_record_pic);
        viewHolderRecorde.contentView = view.findViewById(R.id.layout_chat_content);
        viewHolderRecorde.durationView = (TextView) view.findViewById(R.id.text_record_timeLength);
        view.setTag(viewHolderRecorde);
        return view;
    }

    /**
     * Duration comes from the record's own duration field, not from the content as on the friend
     * side. A tap hands the record and the picture view to the record listener, and status 2 shows
     * a resend button that opens the confirm dialog.
     */
    private void bindSelfRecord(final MessageRecord record, final ViewHolderRecord holder, final int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        int durationSec = record.getDuration();
        holder.durationView.setText(durationSec + "\"");
        // Below one second the bubble width is not touched, so it stays as the layout defines it.
        if (durationSec >= 1) {
            ViewGroup.LayoutParams layoutParams = holder.contentView.getLayoutParams();
            // Example with 160 px minimum and 2 px per second: a 45-second record gets 160 + 90 =
            // 250 px. Nothing caps the sum, so beyond 120 seconds the width grows past
            // maxBubbleWidth.
            layoutParams.width = minBubbleWidth + widthPerSecond * record.getDuration();
            holder.contentView.setLayoutParams(layoutParams);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (recordMessageListener != null) {
                    recordMessageListener.onRecordClick(record, holder.pictureView);
                }
            }
        });

        // Any status other than 2 hides the resend button with INVISIBLE, which keeps its space in
        // the row so the bubble does not shift.
        if (record.getStatus() != 2) {
            holder.resendView.setVisibility(View.INVISIBLE);
        } else {
            holder.resendView.setVisibility(View.VISIBLE);
            holder.resendView.setOnClickListener(new OpenResendDialog(record, position));
        }

    }

    /**
     * The friend voice layout adds the sender name line and a small progress bar; bindFriendRecord
     * and uploadRecord switch these between the upload states.
     */
    private View createFriendRecordView(ViewHolderRecord viewHolderRecord) {
        ViewHolderRecord record = viewHolderRecord;
        View view = inflater.inflate(R.layout.item_chat_friend_record_msg, null);
        record.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        record.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        record.durationView = (TextView) view.findViewById(R.id.text_record_timeLength);
        record.pictureView = (ImageView) view.findViewById(R.id.image_record_pic);
        record.friendNameView = (TextView) view.findViewById(R.id.text_chat_firend_name);

        record.contentView = view.findViewById(R.id.layout_chat_content);
        record.progressView = (ProgressBar) view.findViewById(R.id.progress_small);
        record.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        view.setTag(record);
        return view;
    }

    /**
     * The length shown comes from the Voice object held in the message content, read as seconds.
     * Status then decides both which indicators show and what a tap on the bubble does.
     */
    private void bindFriendRecord(final MessageRecord record, final ViewHolderRecord holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        showSenderName(record.getSessionType(), holder.friendNameView, record);
        Voice voice = JSON.parseObject(record.getContent(), Voice.class);
        int durationSec = voice.getSecond();
        holder.durationView.setText(durationSec + "\"");
        if (durationSec >= 1) {
            ViewGroup.LayoutParams layoutParams = holder.contentView.getLayoutParams();
            layoutParams.width = minBubbleWidth + widthPerSecond * durationSec;
            holder.contentView.setLayoutParams(layoutParams);
        }

        // Status 1 hides resend and progress and passes taps to the listener with the picture
        // view; 2 shows resend and makes a tap start uploadRecord; 3 starts uploadRecord at once,
        // during binding; 4 shows the spinner and makes the bubble unclickable; any other value
        // only hides the spinner.
        switch (record.getStatus()) {
            case 1:
                holder.resendView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.contentView.setClickable(true);

                holder.contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (recordMessageListener != null) {
                            recordMessageListener.onRecordClick(record, holder.pictureView);
                        }
                    }
                });
                break;
            case 2:
                holder.resendView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.contentView.setClickable(true);

                holder.contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        uploadRecord(holder, record);
                    }
                });
                break;
            // uploadRecord sets status 4 and saves the record, so the next bind of this record
            // lands in case 4 and shows progress instead of starting again.
            case 3:
                uploadRecord(holder, record);
                break;
            case 4:
                holder.resendView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.contentView.setClickable(false);
                break;
            default:
                holder.progressView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The own text layout has no sender name line; its holder leaves friendNameView and
     * contentView null, so the long press is attached to textView itself.
     */
    private View createSelfTextView(ViewHolderText viewHolderText) {
        ViewHolderText holder = viewHolderText;
        View view = inflater.inflate(R.layout.item_chat_me_text_msg, null);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.textView = (TextView) view.findViewById(R.id.text_chat_text);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        view.setTag(holder);
        return view;
    }

    /**
     * The text goes through the expression converter and the resulting spannable is shown, while
     * the long-press copy dialog gets the raw content string, not the converted spannable.
     */
    private void bindSelfText(final MessageRecord record, final ViewHolderText holder, final int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        selfTextBuffer.clear();
        selfTextBuffer = FaceConversionUtil.getInstace().getExpressionString(activity, record.getContent(), 1);
        holder.textView.setText(selfTextBuffer);
        holder.textView.setOnLongClickListener(new OpenCopyTextDialog(record.getContent()));
        if (record.getStatus() != 2) {
            holder.resendView.setVisibility(View.INVISIBLE);
        } else {
            holder.resendView.setVisibility(View.VISIBLE);
            holder.resendView.setOnClickListener(new OpenResendDialog(record, position));
        }
    }

    /**
     * contentView and textView are looked up by the same id, so both point at one TextView and the
     * long press in bindFriendText lands on the text itself.
     */
    private View createFriendTextView(ViewHolderText viewHolderText) {
        ViewHolderText holder = viewHolderText;
        View view = inflater.inflate(R.layout.item_chat_friend_text_msg, null);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);

        holder.friendNameView = (TextView) view.findViewById(R.id.text_chat_firend_name);

        holder.textView = (TextView) view.findViewById(R.id.text_chat_text);
        holder.contentView = view.findViewById(R.id.text_chat_text);
        view.setTag(holder);
        return view;
    }

    /**
     * Friend text has no resend button; the sender name line is shown or hidden by showSenderName
     * according to the session type.
     */
    private void bindFriendText(final MessageRecord record, final ViewHolderText holder) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        showSenderName(record.getSessionType(), holder.friendNameView, record);
        String content = record.getContent();
        friendTextBuffer.clear();
        friendTextBuffer = FaceConversionUtil.getInstace().getExpressionString(activity, content, 1);
        holder.textView.setText(friendTextBuffer);
        holder.contentView.setOnLongClickListener(new OpenCopyTextDialog(content));
    }

    /**
     * The tutor card layout holds a title, a subject and a price line inside a tappable content
     * area, plus the usual time, avatar and resend views.
     */
    private View createSelfTutorView(ViewHolderTutor viewHolderTutor) {
        ViewHolderTutor holder = viewHolderTutor;
        View view = inflater.inflate(R.layout.item_chat_me_tutor_msg, null);
        holder.contentView = view.findViewById(R.id.layout_chat_content);
        holder.titleView = (TextView) view.findViewById(R.id.textViewTutorTitle);
        holder.subjectView = (TextView) view.findViewById(R.id.textViewTutorSubject);
        holder.priceView = (TextView) view.findViewById(R.id.textViewTutorHourPay);

        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);

        view.setTag(holder);
        return view;
    }

    /**
     * The content is read as a generic map. A source value equal to "1" in any letter case takes
     * the subject from enjoyLessons and, on tap, opens FindTutorDetailActivity with a TutorDTO;
     * any other value takes tutorialLessons and opens TutoringPublishDetailActivity with a
     * ParentTutorInfoDTO.
     */
    private void bindSelfTutor(final MessageRecord record, final ViewHolderTutor holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        // The resend button is hidden with INVISIBLE whatever the status, so tutor cards never
        // offer a resend.
        holder.resendView.setVisibility(View.INVISIBLE);
        try {
            Map<String, Object> map = JSON.parseObject(record.getContent(), new TypeReference<Map<String, Object>>() {
            });
            // A missing key makes map.get return null and toString throw; the catch below logs it,
            // leaving the card's texts as they were and no tap listener set by this bind.
            final String source = map.get("source").toString();
            String title;
            String subject;
            String price;
            if (source.equalsIgnoreCase("1")) {
                title = map.get("title").toString();
                subject = map.get("enjoyLessons").toString();
                price = map.get("price").toString();
                String negotiable = map.get("negotiable").toString();
                // Example: price "150" with negotiable "1" shows "150,可商议"; an empty price with
                // negotiable "1" shows "可商议" alone; negotiable "0" leaves "150" unchanged.
                if (negotiable.equalsIgnoreCase("1")) {
                    if (TextUtils.isEmpty(price)) {
                        price = "可商议";
                    } else {
                        price += ",可商议";
                    }
                }
            } else {
                title = map.get("title").toString();
                subject = map.get("tutorialLessons").toString();
                price = map.get("price").toString();
                String negotiable = map.get("negotiable").toString();
                if (negotiable.equalsIgnoreCase("1")) {
                    if (TextUtils.isEmpty(price)) {
                        price = "可商议";
                    } else {
                        price += ",可商议";
                    }
                }
            }
            holder.titleView.setText(title);
            holder.subjectView.setText(subject);
            holder.priceView.setText(price);
            // The tap handler parses the record's content again into the typed DTO, reading the
            // content as it stands at tap time rather than the map built above.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (source.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(activity, FindTutorDetailActivity.class);
                        intent.putExtra("isEdit", false);
                        // The cast to Serializable needs the parsed DTO class to implement it, or
                        // it throws ClassCastException when the card is tapped.
                        intent.putExtra("TutorDTO", (Serializable) JSON.parseObject(record.getContent(), new TypeReference<TutorDTO>() {
                        }));
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, TutoringPublishDetailActivity.class);
                        intent.putExtra("isEdit", false);
                        intent.putExtra("parentTutor", (Serializable) JSON.parseObject(record.getContent(), new
                                TypeReference<ParentTutorInfoDTO>() {
                                }));
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createFriendTutorView(ViewHolderTutor viewHolderTutor) {
        ViewHolderTutor holder = viewHolderTutor;
        View view = inflater.inflate(R.layout.item_chat_friend_tutor_msg, null);
        holder.contentView = view.findViewById(R.id.layout_chat_content);
        holder.titleView = (TextView) view.findViewById(R.id.textViewTutorTitle);
        holder.subjectView = (TextView) view.findViewById(R.id.textViewTutorSubject);
        holder.priceView = (TextView) view.findViewById(R.id.textViewTutorHourPay);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        holder.friendNameView = (TextView) view.findViewById(R.id.text_chat_firend_name);

        view.setTag(holder);
        return view;
    }

    /**
     * Reads the same keys as bindSelfTutor and builds the price line the same way, but sets no tap
     * listener, so friend tutor cards only display.
     */
    private void bindFriendTutor(final MessageRecord record, final ViewHolderTutor holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        showSenderName(record.getSessionType(), holder.friendNameView, record);
        holder.resendView.setVisibility(View.INVISIBLE);
        try {
            Map<String, Object> map = JSON.parseObject(record.getContent(), new TypeReference<Map<String, Object>>() {
            });
            String title;
            String subject;
            String price;
            final String source = map.get("source").toString();
            if (source.equalsIgnoreCase("1")) {
                title = map.get("title").toString();
                subject = map.get("enjoyLessons").toString();
                price = map.get("price").toString();
                String negotiable = map.get("negotiable").toString();
                if (negotiable.equalsIgnoreCase("1")) {
                    if (TextUtils.isEmpty(price)) {
                        price = "可商议";
                    } else {
                        price += ",可商议";
                    }
                }
            } else {
                title = map.get("title").toString();
                subject = map.get("tutorialLessons").toString();
                price = map.get("price").toString();
                String negotiable = map.get("negotiable").toString();
                if (negotiable.equalsIgnoreCase("1")) {
                    if (TextUtils.isEmpty(price)) {
                        price = "可商议";
                    } else {
                        price += ",可商议";
                    }
                }
            }
            holder.titleView.setText(title);
            holder.subjectView.setText(subject);
            holder.priceView.setText(price);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share card layout holds an icon and a name inside layoutShare; the own variant has no
     * sender name line.
     */
    private View createSelfShareView(ViewHolderShare viewHolderShare) {
        ViewHolderShare holder = viewHolderShare;
        View view = inflater.inflate(R.layout.item_chat_me_share_msg, null);
        holder.layoutView = view.findViewById(R.id.layoutShare);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.iconView = (ImageView) view.findViewById(R.id.imageViewShareIcon);
        holder.nameView = (TextView) view.findViewById(R.id.textViewShareName);

        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);

        view.setTag(holder);
        return view;
    }

    /**
     * The content is parsed as CreditsMarketShareJson: its subject becomes the name, and its image
     * is loaded only when it begins with http in any letter case, otherwise the default image
     * shows. Content that fails to parse, or parses to null, throws inside the try, and the raw
     * content is shown as the name.
     */
    private void bindSelfShare(final MessageRecord record, final ViewHolderShare holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        // Like the tutor cards, share cards hide the resend button whatever the status.
        holder.resendView.setVisibility(View.INVISIBLE);
        try {
            CreditsMarketShareJson share = JSON.parseObject(record.getContent(), CreditsMarketShareJson.class);
            holder.nameView.setText(share.getSubject());
            String imageUrl = share.getImage();
            // The URL is lowercased only for the test; the loader receives it unchanged, so a
            // value starting with HTTP passes and is loaded as written.
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().startsWith("http")) {
                imageLoader.displayImage(imageUrl, holder.iconView, imageOptions);
            } else {
                holder.iconView.setImageResource(R.drawable.default_image);
            }
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            holder.nameView.setText(record.getContent());
        }
    }

    /**
     * Same fields as the own share layout plus the sender name line shown by showSenderName.
     */
    private View createFriendShareView(ViewHolderShare viewHolderShare) {
        ViewHolderShare holder = viewHolderShare;
        View view = inflater.inflate(R.layout.item_chat_friend_share_msg, null);
        holder.layoutView = view.findViewById(R.id.layoutShare);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.iconView = (ImageView) view.findViewById(R.id.imageViewShareIcon);
        holder.nameView = (TextView) view.findViewById(R.id.textViewShareName);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        holder.friendNameView = (TextView) view.findViewById(R.id.text_chat_firend_name);
        view.setTag(holder);
        return view;
    }

    /**
     * Follows bindSelfShare step for step, adding the sender name line in front of the card.
     */
    private void bindFriendShare(final MessageRecord item, final ViewHolderShare holder, int position) {
        bindSendTime(item, holder.sendTimeView);
        bindAvatar(item, holder.avatarView);
        showSenderName(item.getSessionType(), holder.friendNameView, item);
        holder.resendView.setVisibility(View.INVISIBLE);
        try {
            CreditsMarketShareJson share = JSON.parseObject(item.getContent(), CreditsMarketShareJson.class);
            holder.nameView.setText(share.getSubject());
            String imageUrl = share.getImage();
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().startsWith("http")) {
                imageLoader.displayImage(imageUrl, holder.iconView, imageOptions);
            } else {
                holder.iconView.setImageResource(R.drawable.default_image);
            }
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            holder.nameView.setText(item.getContent());
        }
    }

    /**
     * The own image layout adds a shadow overlay with a percentage text over the thumbnail for
     * uploads, and a resend button.
     */
    private View createSelfImageView(ViewHolderImage viewHolderImage) {
        ViewHolderImage holder = viewHolderImage;
        View view = inflater.inflate(R.layout.item_chat_me_image_msg, null);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);
        holder.thumbnailView = (ImageView) view.findViewById(R.id.image_chat_thumbnails);
        holder.shadowView = view.findViewById(R.id.layout_chat_image_shadow);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_small);
        holder.progressText = (TextView) view.findViewById(R.id.text_progress_value);
        holder.resendView = (ImageView) view.findViewById(R.id.btn_resend);
        view.setTag(holder);
        return view;
    }

    /**
     * The thumbnail always loads from the local cache file named by the record's thumbnail field,
     * whatever the status; the status then decides the overlay, the resend button and the tap
     * behaviour.
     */
    private void bindSelfImage(final MessageRecord record, final ViewHolderImage holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        // onLoadingComplete sets the loaded bitmap again on the holder's view; the other three
        // callbacks do nothing.
        imageLoader.displayImage("file:///" + getCompleteImageFilePath(record.getThumbnail()), holder.thumbnailView, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                holder.thumbnailView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // Status 1 means the message is shown as sent with a viewable image, 2 offers resend, 3
        // hands the record over for upload once and 4 shows the current upload progress.
        switch (record.getStatus()) {
            case 1:
                holder.resendView.setVisibility(View.INVISIBLE);
                holder.shadowView.setVisibility(View.GONE);
                final ChatImage chatImage = JSON.parseObject(record.getContent(), ChatImage.class);
                // Without a URL the method returns before the URL is recorded or a tap listener is
                // set.
                if (chatImage == null || TextUtils.isEmpty(chatImage.getUrl())) {
                    return;
                }
                String imageUrl = chatImage.getUrl();
                if (imageUrl != null && imageUrl.contains("http")) {
                    imageUrlsByTime.put(record.getSendTime(), imageUrl);
                }
                holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is rebuilt on each tap so it holds every URL recorded up to
                        // now, in send-time order; the position of this image's URL then tells the
                        // preview screen where to start.
                        imageUrls.clear();
                        Iterator<Long> iterator = imageUrlsByTime.keySet().iterator();
                        while (iterator.hasNext()) {
                            Long key = iterator.next();
                            String value = imageUrlsByTime.get(key);
                            imageUrls.add(value);
                        }
                        int currentIndex = imageUrls.indexOf(chatImage.getUrl());
                        openImagePreview(currentIndex);
                    }
                });
                break;
            case 2:
                // Tap and long-press listeners are cleared, so a failed image offers only the
                // resend button.
                holder.shadowView.setVisibility(View.GONE);
                holder.resendView.setVisibility(View.VISIBLE);
                holder.resendView.setOnClickListener(new OpenResendDialog(record, position));
                holder.thumbnailView.setOnLongClickListener(null);
                holder.thumbnailView.setOnClickListener(null);
                break;
            case 3:
                holder.resendView.setVisibility(View.INVISIBLE);
                // Status 3 triggers the hand-over once: the overlay shows 0%, the image listener
                // receives the record, and the status moves to 4 on this record so later binds
                // only show progress.
                setUploadImageProgress(holder, record, 0);
                if (imageMessageListener != null) {
                    imageMessageListener.onImageClick(record);
                }
                holder.thumbnailView.setOnLongClickListener(null);
                holder.thumbnailView.setOnClickListener(null);
                record.setStatus(4);
                break;
            case 4:
                holder.resendView.setVisibility(View.INVISIBLE);
                holder.thumbnailView.setOnLongClickListener(null);
                holder.thumbnailView.setOnClickListener(null);
                // The percentage comes from the record, so the host must update the record's
                // progress and refresh the list for the overlay to change.
                setUploadImageProgress(holder, record, record.getProgress());
                break;
            default:
                // Statuses other than 1 to 4 show the bare thumbnail with no overlay and no resend
                // button.
                holder.shadowView.setVisibility(View.GONE);
                holder.resendView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Uses image_chat_thumbnails1 and has no shadow, progress or resend views; those holder fields
     * stay null, which is fine because bindFriendImage never uses them.
     */
    private View createFriendImageView(ViewHolderImage viewHolderImage) {
        ViewHolderImage holder = viewHolderImage;
        View view = inflater.inflate(R.layout.item_chat_friend_image_msg, null);
        holder.sendTimeView = (TextView) view.findViewById(R.id.text_chat_sendtime);
        holder.avatarView = (ImageView) view.findViewById(R.id.image_chat_avatar);

        holder.thumbnailView = (ImageView) view.findViewById(R.id.image_chat_thumbnails1);

        holder.friendNameView = (TextView) view.findViewById(R.id.text_chat_firend_name);
        view.setTag(holder);
        return view;
    }

    /**
     * Loads the sender's image from its URL and sets a tap that opens the preview and a long press
     * that offers copying.
     */
    private void bindFriendImage(final MessageRecord record, final ViewHolderImage holder, int position) {
        bindSendTime(record, holder.sendTimeView);
        bindAvatar(record, holder.avatarView);
        showSenderName(record.getSessionType(), holder.friendNameView, record);
        final ChatImage chatImage = parseChatImage(record.getContent());
        if (chatImage == null || TextUtils.isEmpty(chatImage.getUrl())) {
            // Without a usable URL the loader is given an empty URI and the tap listener is
            // removed, so tapping does nothing on this row.
            imageLoader.displayImage("", holder.thumbnailView, imageOptions);
            holder.thumbnailView.setOnClickListener(null);
            return;
        }
        // The !200 suffix is added only for loading. The preview list and the indexOf lookup use
        // the bare URL, which is the form recorded in getView, so the lookup finds it.
        imageLoader.displayImage(chatImage.getUrl() + "!200", holder.thumbnailView, imageOptions);
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageUrls.clear();
                Iterator<Long> iterator = imageUrlsByTime.keySet().iterator();
                while (iterator.hasNext()) {
                    Long key = iterator.next();
                    String value = imageUrlsByTime.get(key);
                    imageUrls.add(value);
                }
                int currentIndex = imageUrls.indexOf(chatImage.getUrl());
                openImagePreview(currentIndex);
            }
        });
        holder.thumbnailView.setOnLongClickListener(new openCopyImageDialog(record));
    }

    /**
     * Long press on a friend image offers a copy item only when the record's preview names a file
     * that exists in the account image cache; otherwise it returns false so the press is not
     * consumed.
     */
    private class openCopyImageDialog implements View.OnLongClickListener {
        private MessageRecord record;

        public openCopyImageDialog(MessageRecord record) {
            this.record = record;
        }

        @Override
        public boolean onLongClick(View v) {
            final String preview = record.getPreview();
            if (TextUtils.isEmpty(preview)) {
                return false;
            }
            File file = new File(MyApplication.getInstance().getAccountCacheImageDir(), preview);
            if (file.exists() && file.isFile()) {
                final CustomMenuListDialog dialog = new CustomMenuListDialog(activity);
                dialog.setMenuTitle("图片");
                dialog.setMenuItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialog.dismiss();
                        if (position == 0) {
                            String thumbnail = record.getThumbnail();
                            if (thumbnail == null) {
                                thumbnail = "";
                            }
                            // The clipboard gets the preview name and the thumbnail name joined by
                            // a colon, with a null thumbnail turned into an empty string; a
                            // preview a.jpg with no thumbnail gives "a.jpg:".
                            ClipboardManagerUtils.setClipboardText(activity, preview + ":" + thumbnail);
                        }
                    }
                });
                dialog.show();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Shows the overlay and writes the percentage, so 37 becomes "37%"; the holder's progress bar
     * is not changed here.
     */
    private void setUploadImageProgress(ViewHolderImage holder, MessageRecord record, int progress) {
        holder.shadowView.setVisibility(View.VISIBLE);
        holder.progressText.setText("" + progress + "%");
    }

    @SuppressWarnings("unused")
    private void setDownloadImageProgress(ViewHolderImage holder, MessageRecord record, int progress) {
        holder.shadowView.setVisibility(View.VISIBLE);
    }

    /**
     * The row switches to its busy look, the status becomes 4 and is saved through
     * MessageRecordDAO, and only then is the listener told, so a rebind during the upload shows
     * progress instead of starting another one. The holder must come from the friend voice layout,
     * since the own voice layout leaves progressView null.
     */
    private void uploadRecord(ViewHolderRecord holder, final MessageRecord record) {
        holder.resendView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        holder.contentView.setClickable(false);
        record.setStatus(4);
        MessageRecordDAO.getInstance(activity).saveRecord(record);
        if (recordMessageListener != null) {
            recordMessageListener.onRecordClick(record);
        }
    }

    /**
     * Only session type id 1 shows the line, as the sender name followed by a colon; other ids
     * hide it. Exceptions raised while building the name are logged and the view keeps the
     * visibility set just before.
     */
    private void showSenderName(String sessionType, TextView senderNameTextView, MessageRecord record) {
        int sessionTypeId = AppConstants.getSessionType(sessionType);
        try {
            if (sessionTypeId == 1) {
                senderNameTextView.setVisibility(View.VISIBLE);
                String senderName = getSenderName(record);
                senderName = senderName + ":";
                senderNameTextView.setText(senderName);
            } else {

                senderNameTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An own message takes the name from the receiver JSON, any other from the sender JSON. User
     * type 1 gets 老师 after the user name, plus the teach value in brackets in gchat sessions, or
     * 班主任 for a sender whose isHeader is 1; others get child name, 的 and relation. Example: a
     * gchat sender Zhang with teach 语文 and isHeader 0 gives "Zhang老师(语文)". JSON that parses to
     * null leaves an empty string.
     */
    private String getSenderName(MessageRecord record) {
        String name = "";
        if (record != null) {
            if (record.getIsMyMessage() == 1) {
                Friend sendUser = JSON.parseObject(record.getReceiverJson(), Friend.class);
                if (sendUser != null) {
                    if (sendUser.getUserType() == 1) {
                        if (record.getSessionType().equals("gchat"))
                            name = sendUser.getUserName() + "老师" + "(" + sendUser.getTeach() + ")";
                        else
                            name = sendUser.getUserName() + "老师";
                    } else {
                        name = sendUser.getChildName() + "的" + sendUser.getRelation();
                    }
                }
            } else {
                Friend senderFriend = JSON.parseObject(record.getSenderJson(), Friend.class);
                if (senderFriend != null) {
                    if (senderFriend.getUserType() == 1) {
                        if (record.getSessionType().equals("gchat")) {
                            if (senderFriend.getIsHeader() == 1) {
                                name = senderFriend.getUserName() + "老师" + "(班主任)";
                            } else {
                                name = senderFriend.getUserName() + "老师" + "(" + senderFriend.getTeach() + ")";
                            }
                        } else
                            name = senderFriend.getUserName() + "老师";
                    } else {
                        name = senderFriend.getChildName() + "的" + senderFriend.getRelation();
                    }
                }
            }
        }
        return name;
    }

    private void bindSendTime(MessageRecord record, TextView view) {
        // Shown only when the record's showSendTime flag is 1; the send time is passed to Date,
        // which reads it as milliseconds since the epoch.
        if (record.getShowSendTime() == 1) {
            view.setVisibility(View.VISIBLE);
            view.setText(StringUtils.getMessageTime(new Date(record.getSendTime())));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindAvatar(MessageRecord record, ImageView view) {
        // Resets to the default icon first so a reused view does not keep the previous row's
        // avatar while loading or when no URL is found.
        view.setImageResource(R.drawable.default_header_icon);
        if (record.getIsMyMessage() == 1) {
            bindSelfAvatar(view, record);
        } else {
            bindFriendAvatar(view, record);
        }
    }

    private boolean isTeacher() {
        // Login role type 1 counts as teacher; used only when a chat session with a non-teacher
        // friend is opened.
        int loginRoleType = AppPreferences.getInstance().getLoginRoleType();
        return loginRoleType == 1;
    }

    private void bindSelfAvatar(ImageView view, MessageRecord record) {
        // Uses the logged-in user's profile icon, not the record; only values containing http are
        // loaded, with !100 appended to the URL. No click listener is set on own avatars.
        String userAvatar = AccountPreferences.getInstance().getUserProfile().getUserIcon();
        if (userAvatar != null && userAvatar.contains("http")) {
            if (!TextUtils.isEmpty(userAvatar)) {
                imageLoader.displayImage(userAvatar + "!100", view, headerOptions);
            }
            return;
        }
    }

    private void bindFriendAvatar(ImageView view, final MessageRecord record) {
        if (record == null)
            return;
        // A teacher sender, user type 1, shows its own icon; any other sender shows its child
        // icon. Without either, the default icon set by bindAvatar stays.
        String avatarUrl = "";
        final Friend friend = JSON.parseObject(record.getSenderJson(), Friend.class);
        if (friend != null) {
            if (friend.getUserType() == 1) {
                avatarUrl = friend.getIcon();
            } else {
                avatarUrl = friend.getChildIcon();
            }
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.displayImage(avatarUrl + "!100", view, headerOptions);
        }

        // Only gchat and chat sessions get a tap that opens the person's info screen, using the
        // friend parsed above.
        if (record.getSessionType().equals("gchat") || record.getSessionType().equals("chat")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSessionDetail(record, friend);
                }
            });
        }
    }

    private void openSessionDetail(MessageRecord record, Friend friend) {
        String sessionId = record.getSessionId();
        String sessionType = record.getSessionType();
        // endsWith("gchat") must be tested first, because "gchat" also ends with "chat" and would
        // otherwise fall into the second branch.
        if (sessionType.endsWith("gchat")) {
            if (friend.getUserType() == 1) {
                Intent intent = new Intent(activity, TeacherInfoActivity.class);
                // The session id is split on hyphens and its third part taken as the class id, so
                // the id needs at least three parts here or the array index throws.
                String[] array = sessionId.split("-");
                String classId = array[2];
                intent.putExtra("classId", classId);
                intent.putExtra("teacherId", "" + friend.getUserId());
                ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                List<ClassInfoDTO> childListOfAllClass = classInfoListDTO.getClassInfoDTOList();
                // The child id comes from the first class whose id matches; with no match, the
                // childId extra is simply not put.
                for (ClassInfoDTO classInfoDTO : childListOfAllClass) {
                    if (String.valueOf(classInfoDTO.getClassBaseInfoDTO().getClassId()).equals(classId)) {
                        intent.putExtra("childId", "" + classInfoDTO.getClassBaseInfoDTO().getChildId());
                        break;
                    }
                }
                intent.putExtra("isClickChatHeaderIcon", true);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ParentInfoActivity.class);
                String[] array = sessionId.split("-");
                // Here the second part of the session id is read as the child id, and the first
                // class with that child supplies classId and className.
                String childId = array[1];
                ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                List<ClassInfoDTO> childListOfAllClass = classInfoListDTO.getClassInfoDTOList();
                for (ClassInfoDTO classInfoDTO : childListOfAllClass) {
                    if (String.valueOf(classInfoDTO.getClassBaseInfoDTO().getChildId()).equals(childId)) {
                        intent.putExtra("classId", "" + classInfoDTO.getClassBaseInfoDTO().getClassId());
                        intent.putExtra("className", classInfoDTO.getClassBaseInfoDTO().getClassName());
                        break;
                    }
                }
                intent.putExtra("childId", "" + friend.getChildId());
                intent.putExtra("fromChildId", childId);
                intent.putExtra("isClickChatHeaderIcon", true);
                activity.startActivity(intent);
            }
        } else if (sessionType.endsWith("chat")) {
            if (friend.getUserType() == 1) {
                Intent intent = new Intent(activity, TeacherInfoActivity.class);
                long teacherId = friend.getUserId();
                intent.putExtra("teacherId", "" + teacherId);
                ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                List<ClassInfoDTO> childListOfAllClass = classInfoListDTO.getClassInfoDTOList();
                // break leaves only the inner teacher loop, so the scan goes on through the
                // remaining classes and the last class listing this teacher supplies classId and
                // childId.
                for (ClassInfoDTO classInfoDTO : childListOfAllClass) {
                    List<TeacherBaseInfoDTO> teacherList = classInfoDTO.getTeacherList();
                    for (TeacherBaseInfoDTO teacherBaseInfoDTO : teacherList) {
                        long teacherIdInList = teacherBaseInfoDTO.getId();
                        if (teacherIdInList == teacherId) {
                            intent.putExtra("classId", "" + classInfoDTO.getClassBaseInfoDTO().getClassId());
                            intent.putExtra("childId", "" + classInfoDTO.getClassBaseInfoDTO().getChildId());
                            break;
                        }
                    }
                }
                intent.putExtra("isClickChatHeaderIcon", true);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ParentInfoActivity.class);
                String[] array = sessionId.split("-");
                // When the logged-in user is a teacher, the first part of the session id is parsed
                // as a user id and matched against the class teacher lists, again with the last
                // match winning; otherwise the second part is the child id, matched as in the
                // group branch.
                if (isTeacher()) {
                    long userId = Long.valueOf(array[0]);
                    ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                    List<ClassInfoDTO> classInfoList = classInfoListDTO.getClassInfoDTOList();
                    for (ClassInfoDTO classInfoDTO : classInfoList) {
                        List<TeacherBaseInfoDTO> teacherList = classInfoDTO.getTeacherList();
                        for (TeacherBaseInfoDTO teacherBaseInfoDTO : teacherList) {
                            long teacherIdInList = teacherBaseInfoDTO.getId();
                            if (teacherIdInList == userId) {
                                intent.putExtra("classId", "" + classInfoDTO.getClassBaseInfoDTO().getClassId());
                                intent.putExtra("className", classInfoDTO.getClassBaseInfoDTO().getClassName());
                                intent.putExtra("fromChildId", "" + classInfoDTO.getClassBaseInfoDTO().getChildId());
                                break;
                            }
                        }
                    }
                } else {
                    String childId = array[1];
                    ClassInfoListDTO classInfoListDTO = AccountPreferences.getInstance().getClassInfoListDTO(ClassInfoListDTO.class);
                    List<ClassInfoDTO> childListOfAllClass = classInfoListDTO.getClassInfoDTOList();
                    for (ClassInfoDTO classInfoDTO : childListOfAllClass) {
                        if (String.valueOf(classInfoDTO.getClassBaseInfoDTO().getChildId()).equals(childId)) {
                            intent.putExtra("classId", "" + classInfoDTO.getClassBaseInfoDTO().getClassId());
                            intent.putExtra("className", classInfoDTO.getClassBaseInfoDTO().getClassName());
                            intent.putExtra("fromChildId", childId);
                            break;
                        }
                    }
                }
                intent.putExtra("childId", "" + friend.getChildId());
                intent.putExtra("isClickChatHeaderIcon", true);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * The position is the one given when the listener was made at bind time, and it is passed to
     * onResend unchanged. Confirming sets status 4 before calling the resend listener, so the next
     * bind shows the sending state; declining only dismisses the dialog.
     */
    private class OpenResendDialog implements View.OnClickListener {
        private MessageRecord record;
        private int position;

        public OpenResendDialog(MessageRecord record, int position) {
            this.record = record;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final CustomDialog.Builder dialog = new CustomDialog.Builder(activity);
            dialog.setMessage(R.string.dialog_resend_message);
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    record.setStatus(4);
                    if (resendListener != null) {
                        resendListener.onResend(record, position);
                    }
                }
            });
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * Always consumes the long press and shows a one-item menu; choosing item 0 copies the stored
     * text and confirms with a toast.
     */
    private class OpenCopyTextDialog implements View.OnLongClickListener {
        private CharSequence text;

        public OpenCopyTextDialog(CharSequence text) {
            this.text = text;
        }

        @Override
        public boolean onLongClick(final View v) {
            final CustomMenuListDialog dlg = new CustomMenuListDialog(activity);
            dlg.setMenuTitle("文字");
            dlg.setMenuItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (which == 0) {
                        ClipboardManagerUtils.setClipboardText(activity, text);
                        ToastUtils.showToast(v.getContext(), "复制成功!");
                    }
                }
            });
            dlg.show();
            return true;
        }
    }

    /**
     * getView's reuse check tests these holder classes with instanceof, so each layout family
     * needs its own class; own and friend variants share one class and leave the fields their
     * layout lacks null.
     */
    public static class ViewHolderImage {
        public TextView sendTimeView;

        public ImageView thumbnailView;

        public View shadowView;

        public ProgressBar progressBar;

        public TextView progressText;

        public ImageView resendView;
        public TextView friendNameView;
        public ImageView avatarView;
    }

    public static class ViewHolderShare {
        public ImageView avatarView;

        public ImageView resendView;

        public TextView sendTimeView;

        public TextView friendNameView;

        public ImageView iconView;

        public View layoutView;

        public TextView nameView;
    }

    public static class ViewHolderTutor {
        public TextView sendTimeView;
        public ImageView avatarView;
        public ImageView resendView;

        public View contentView;

        public TextView titleView;

        public TextView subjectView;

        public TextView priceView;

        public TextView friendNameView;
    }

    private static class ViewHolderRecord {
        public TextView sendTimeView;
        public ImageView avatarView;
        public ImageView resendView;

        public View contentView;

        public TextView durationView;

        public ProgressBar progressView;
        public TextView friendNameView;
        public ImageView pictureView;
    }

    private static class ViewHolderText {
        public TextView sendTimeView;
        public TextView textView;
        public ImageView avatarView;
        public ImageView resendView;

        public View contentView;

        public TextView friendNameView;
    }

    private String getCompleteImageFilePath(String imageFileName) {
        // The directory and the name are joined with no separator, so the directory value must end
        // with one for the file to be found inside it.
        return MyApplication.getInstance().getAccountCacheImageDir() + imageFileName;
    }

    private void openImagePreview(int position) {
        // Passes the shared imageUrls list itself together with the start index; an index of -1,
        // from a URL missing from the map, is passed on as it is.
        Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
        intent.putExtra("from", 103);
        intent.putStringArrayListExtra("image_file_path_list", imageUrls);
        intent.putExtra("current_image_position", position);
        activity.startActivity(intent);
    }

    /**
     * Host callbacks set through the setters below; each may stay null, and every call site checks
     * for null before calling.
     */
    private OnRecordMessageListener recordMessageListener;

    /**
     * The one-argument call comes from uploadRecord, with a record whose status was just set to 4
     * and saved; the two-argument call comes from taps on a voice bubble and also passes that
     * bubble's picture view.
     */
    public interface OnRecordMessageListener {
        public void onRecordClick(MessageRecord record);

        public void onRecordClick(MessageRecord record, ImageView pictureView);
    }

    private OnResendListener resendListener;

    /**
     * Called only after the user confirms the resend dialog, with the record already set to status
     * 4 and the position it had at bind time.
     */
    public interface OnResendListener {
        public void onResend(MessageRecord record, int position);
    }

    private OnImageMessageListener imageMessageListener;

    /**
     * onImageClick is called while an own image with status 3 is being bound, not on a tap, and
     * hands over the record while its overlay shows 0%.
     */
    public interface OnImageMessageListener {
        public void onImageClick(MessageRecord record);
    }

    public void setOnRecordMessageListener(OnRecordMessageListener listener) {
        this.recordMessageListener = listener;
    }

    public void setOnResendListener(OnResendListener listener) {
        this.resendListener = listener;
    }

    public void setOnImageMessageListener(OnImageMessageListener imageMessageListener) {
        this.imageMessageListener = imageMessageListener;
    }

}
