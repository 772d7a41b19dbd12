package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.AppConstants;
import cn.torsalio.jiaxiao.api.model.ArticleMessage;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.db.model.Group;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.storage.db.model.Session;
import cn.torsalio.jiaxiao.storage.db.model.SystemMessage;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.OpSender;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the session list. Each row's avatar tag holds the key of the image it should show,
 * either a URL or a drawable id as a string, so image loads that finish after a row is reused for
 * another session are ignored.
 */
public class MessageAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Session> sessions;
	private int diliverPosition;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;
	private DisplayImageOptions options_pic;
	public MessageAdapter(Context context, List<Session> sessions) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.sessions = sessions;
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header);
		options_pic = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header);
	}
	
	public void setData(List<Session> data){
		if(sessions==null){
			sessions=new ArrayList<Session>();
		}
		sessions=data;
		notifyDataSetChanged();
	}
	
	public void setDiliver(int position){
		diliverPosition = position;
	}
	
	@Override
	public int getCount() {
		if(sessions==null){
			return 0;
		}
		return sessions.size();
	}
	
	@Override
	public Session getItem(int position) {
		if(sessions==null || position>=sessions.size()){
			return null;
		}
		return sessions.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row views are reused through the holder. Any text, visibility or image a branch does not set
	 * keeps the value from the session last shown in that view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.message_listview_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.diliver = convertView.findViewById(R.id.item_diliver);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.summary = (TextView) convertView.findViewById(R.id.text_summary);
			holder.layout = convertView.findViewById(R.id.layout_message);
			holder.unread = (TextView) convertView.findViewById(R.id.unread);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Session session = getItem(position);
		if(session.getSessionType().equals("shenhe")){
			holder.title.setText("班级学生审核");
			holder.rightIcon.setVisibility(View.VISIBLE);
			// A drawable id as the tag means a pending URL load for this reused view no longer
			// matches and is dropped in onLoadingComplete.
			String tag = String.valueOf(R.drawable.shenhe);
            holder.avatar.setTag(tag);
            holder.avatar.setImageResource(R.drawable.shenhe);
		}else if(session.getSessionType().equals("gchat")){
			Group group = JSON.parseObject(session.getGroupJson(),Group.class);
			if(group!=null)
			{
				String groupName=group.getGroupName();
				holder.title.setText(groupName);
			}
			// A group record that fails to parse leaves an empty summary instead of failing the
			// whole row.
			try {
				MessageRecord msgRecord = JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);
				fillSessionText(session, msgRecord);
			} catch (Exception e) {
				session.setText("");
			}
			holder.rightIcon.setVisibility(View.GONE);
        	String tag = String.valueOf(R.drawable.icon_group);
        	holder.avatar.setTag(tag);
        	holder.avatar.setImageResource(R.drawable.icon_group);
		}else if(session.getSessionType().equals("op")){
			holder.title.setText("教育开放平台");
			// The text is stored on the session so the shared summary step further down renders
			// it.
			session.setText("在教育开发平台关注你想要的商品");
			holder.rightIcon.setVisibility(View.GONE);
        	String tag = String.valueOf(R.drawable.openplatform_header_icon);
        	holder.avatar.setTag(tag);
        	holder.avatar.setImageResource(R.drawable.openplatform_header_icon);
		}else if(session.getSessionType().equals("opChat") ||session.getSessionType().equals("opPublish")){
			holder.rightIcon.setVisibility(View.GONE);
			MessageRecord msgRecord = JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);
            if(msgRecord.getIsMyMessage() == 1){//如果自己发的消息,则显示接收消息的人的头像
               if(!TextUtils.isEmpty(msgRecord.getReceiverJson())){
            	   OpSender op=JSON.parseObject(msgRecord.getReceiverJson(), OpSender.class);
            	   if(!TextUtils.isEmpty(op.getIcon())){
            		   // The same string is both the load key and the tag, so the listener can
            		   // compare them.
            		   String tag = op.getIcon()+"!100";
            		   holder.avatar.setTag(tag);
            		   imageLoader.loadImage(tag, options_pic, new MyImageLoaderListener(holder.avatar));
            	   }else{
            		   String tag = String.valueOf(R.drawable.default_header);
	            	   holder.avatar.setTag(tag);
	            	   holder.avatar.setImageResource(R.drawable.default_header);
            	   }
            	   holder.title.setText(op.getUserName());
               }else{
            		String tag = String.valueOf(R.drawable.default_header);
	            	holder.avatar.setTag(tag);
	            	holder.avatar.setImageResource(R.drawable.default_header);
               }
            }else{//如果是接收的消息
            	if(!TextUtils.isEmpty(msgRecord.getSenderJson())){
            		OpSender op=JSON.parseObject(msgRecord.getSenderJson(), OpSender.class);
            		if(!TextUtils.isEmpty(op.getIcon())){
	            		String tag = op.getIcon()+"!100";
	            		holder.avatar.setTag(tag);
	            		imageLoader.loadImage(tag, options_pic, new MyImageLoaderListener(holder.avatar));
	            	}else{
	            		String tag = String.valueOf(R.drawable.default_header);
	            		holder.avatar.setTag(tag);
	            		holder.avatar.setImageResource(R.drawable.default_header);
	            	}
            		holder.title.setText(op.getUserName());
            	}else{
            		String tag = String.valueOf(R.drawable.default_header);
            		holder.avatar.setTag(tag);
            		holder.avatar.setImageResource(R.drawable.default_header);
            	}
            }
            // opPublish content is an ArticleMessage JSON and its title becomes the summary. If
            // parsing fails, the summary keeps whatever the reused view already showed.
            if(msgRecord.getSessionType().equals("opPublish")){
				try {
					ArticleMessage aMsg=JSON.parseObject(msgRecord.getContent(), ArticleMessage.class);
					holder.summary.setText(aMsg.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(msgRecord.getIsMyMessage() == 1){
					holder.summary.setText(msgRecord.getRecordName());
				}else{
					holder.summary.setText(msgRecord.getContent());
				}
			}
		}else if(session.getSessionType().equals("chat")){
			MessageRecord msgRecord = JSON.parseObject(session.getMsgRescordJson(), MessageRecord.class);
			if(!TextUtils.isEmpty(session.getMsgRescordJson()))
			{
				holder.title.setText(getTitle(msgRecord));
			}
			// A session with no last message id shows an empty summary.
			if(!TextUtils.isEmpty(session.getLastMessageId()))
			{
				fillSessionText(session, msgRecord);
			}else{
				session.setText("");
			}
			String iconUrl=this.getFrienHeaderIcon(msgRecord);
			LogUtils.d("loaderImage","  iconUrl : "+iconUrl);
			if(!TextUtils.isEmpty(iconUrl)){
				String tag = iconUrl + "!100";
            	holder.avatar.setTag(tag);
            	imageLoader.loadImage(tag, options, new MyImageLoaderListener(holder.avatar));
			}else{
				LogUtils.e("loaderImage","icon url is empty ");
				String tag = String.valueOf(R.drawable.default_header);
            	holder.avatar.setTag(tag);
            	holder.avatar.setImageResource(R.drawable.default_header);
			}
		}else if(session.getSessionType().equals("system")){
			holder.title.setText("消息提醒");
			try {
				SystemMessage sys = JSON.parseObject(session.getMsgRescordJson(), SystemMessage.class);
				holder.summary.setText(sys.getTxt());
			} catch (Exception e) {
				holder.summary.setText("");
			}
			holder.rightIcon.setVisibility(View.GONE);
        	String tag = String.valueOf(R.drawable.ic_avatar_system_rounded_rect);
        	holder.avatar.setTag(tag);
        	holder.avatar.setImageResource(R.drawable.ic_avatar_system_rounded_rect);
		}

		// system, opChat and opPublish set the summary themselves. Every other type takes it from
		// session.getText() through FaceConversionUtil.
		if(!session.getSessionType().equals("system")&&!session.getSessionType().equals("opChat")&&!session.getSessionType().equals("opPublish")){
			SpannableStringBuilder builder = FaceConversionUtil.getInstace().getExpressionString(context, session.getText(), 0);
			holder.summary.setText(builder);
		}
		// For shenhe this value is a count of pending students, not a time. For example, 3 shows
		// "新增3人待审核" in red. Other types show a formatted time in grey, and 0 gives an empty label.
		if(session.getLastUpdateTime()!=0){
			if(session.getSessionType().equals("shenhe")){
				holder.time.setText("新增"+session.getLastUpdateTime()+"人待审核");
				holder.time.setTextColor(Color.rgb(255, 102, 102));
			}else{
				holder.time.setText(DateUtils.getRelativeSendTime(session.getLastUpdateTime()));
				holder.time.setTextColor(Color.rgb(131, 131, 131));
			}
		}else{
			holder.time.setText("");
			holder.time.setTextColor(Color.rgb(131, 131, 131));
		}
		if(!session.getSessionType().equals("system")){
			if(session.getUnreadCount()>0){
				holder.unread.setVisibility(View.VISIBLE);
				// The badge is capped, so 10 shows "10" and 11 shows "10+".
				if(session.getUnreadCount()>10){
					holder.unread.setText("10+");
				}else{
					holder.unread.setText(String.valueOf(session.getUnreadCount()));
				}
			}else{
				holder.unread.setVisibility(View.GONE);
			}
		}else{
			holder.unread.setVisibility(View.GONE);
		}
		
		// Only the one position set through setDiliver shows the divider; before any call, that is
		// position 0.
		if(position==diliverPosition){
			holder.diliver.setVisibility(View.VISIBLE);
		}else{
			holder.diliver.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Maps the record's session type through AppConstants. Type 1 gives the group name, 2 the
	 * sender's name, and 5 and 3 fixed labels. Any other type gives "".
	 */
	private String getTitle(MessageRecord msgRecord){
		String title="";
		int sessionType = AppConstants.getSessionType(msgRecord.getSessionType());
		switch (sessionType) {
			case 1:
				Group group = JSON.parseObject(msgRecord.getGroupJson(),Group.class);
				if(group!=null)
				{
					title=group.getGroupName();
				}
				break;
			case 2:
				// Passing 2 keeps the subject or class-head suffix off teacher names.
				title=this.getSenderName(msgRecord,2);
				break;
			case 5:
				title="教育开放平台";
				break;
			case 3:
				title="消息提醒";
				break;
	
			default:
				break;
		}
		return title;
	}
	
	/**
	 * For an own message this names the receiver, otherwise the sender. userType 1 is a teacher,
	 * whose subject is added in parentheses only when sessionType is 1. Any other userType gives
	 * the child's name plus the relation. A null record or a null parsed friend gives "".
	 */
	private String getSenderName(MessageRecord msgRecord,int sessionType){
		String senderName="";
    	if(msgRecord!=null)
		{
			if(msgRecord.getIsMyMessage()==1)
			{
				Friend friend=JSON.parseObject(msgRecord.getReceiverJson(),Friend.class);
				if(friend!=null)
				{
					if(friend.getUserType()==1){
						if(sessionType==1)
						{
							senderName=friend.getUserName()+"老师("+friend.getTeach()+")";
						}else{
							senderName=friend.getUserName()+"老师";
						}
					}else{
						senderName=friend.getChildName()+"的"+friend.getRelation();
					}
				}
			}else{
				Friend friend=JSON.parseObject(msgRecord.getSenderJson(),Friend.class);
				if(friend!=null)
				{
					if(friend.getUserType()==1){
						if(sessionType==1)
						{
							if(friend.getIsHeader()==1)
							{
								senderName=friend.getUserName()+"老师(班主任)";
							}else{
								senderName=friend.getUserName()+"老师("+friend.getTeach()+")";
							}
						}else{
							senderName=friend.getUserName()+"老师";
						}
					}else{
						senderName=friend.getChildName()+"的"+friend.getRelation();
					}
				}
			}
		}
		return senderName;
	}
	
	/**
	 * userType 2 uses the child's icon; every other type uses the person's own icon. On the
	 * own-message path, exceptions are caught and the result stays "".
	 */
	private String getFrienHeaderIcon(MessageRecord msgRecord){
		String icon="";
    	if(msgRecord!=null)
		{
			if(msgRecord.getIsMyMessage()==1)
			{
				Friend friend=JSON.parseObject(msgRecord.getReceiverJson(),Friend.class);
				try{
					if(friend.getUserType() == 2){
						icon=friend.getChildIcon();
					}else{
						icon=friend.getIcon();
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
			}else{
				Friend friend=JSON.parseObject(msgRecord.getSenderJson(),Friend.class);
				if(friend.getUserType() == 2){
					icon=friend.getChildIcon();
				}else{
					icon=friend.getIcon();
				}
			}
		}
    	return icon;
	}
	
	/**
	 * Writes the summary into the session. Session type 1 prefixes the sender, using a fixed label
	 * for own messages. Type 2 shows the content alone. Content types: 0 is the text itself, 1 an
	 * image label, 2 a voice label, 5 a link label, and anything else "". Other session types
	 * leave the text unchanged.
	 */
	public void fillSessionText(Session session,MessageRecord msgRecord){
		int sessionType = AppConstants.getSessionType(session.getSessionType());
		if (sessionType == 1) {
			String senderName = "";
			if(msgRecord!=null){
				int type = AppConstants.getMessageContentType(msgRecord.getType());
				if(msgRecord.getIsMyMessage()==1)
				{
					senderName="\u6211";
					if(type==0){
						session.setText(senderName + ":" + msgRecord.getContent());
					}else if(type==1){
						session.setText(senderName + ":" + "[图片]");
					}else if(type==2){
						session.setText(senderName + ":" + "[语音]");
					}else if(type==5){
						session.setText(senderName + ":" + "[分享了一个链接]");
					}else{
						session.setText("");
					}
				}else{
					senderName=getSenderName(msgRecord,1);
					if(type==0){
						session.setText(senderName + ":" + msgRecord.getContent());
					}else if(type==1){
						session.setText(senderName + ":" + "[图片]");
					}else if(type==2){
						session.setText(senderName + ":" + "[语音]");
					}else if(type==5){
						session.setText(senderName + ":" + "[分享了一个链接]");
					}else{
						session.setText("");
					}
				}
			}else{
				session.setText("");
			}
		}else if(sessionType == 2){
			int type = AppConstants.getMessageContentType(msgRecord.getType());
			if(type==0){
				session.setText(msgRecord.getContent());
			}else if(type==1){
				session.setText("[图片]");
			}else if(type==2){
				session.setText("[语音]");
			}else if(type==5){
				session.setText("[分享了一个链接]");
			}else{
				session.setText("");
			}
		}
		
	}
	private static class ViewHolder{
		ImageView avatar;
		View diliver;
		View layout;
		TextView title;
		TextView time;
		TextView summary;
		TextView unread;
		ImageView rightIcon;
	}

	/**
	 * Applies results only while the view's tag still equals the loaded URI, so a reused row never
	 * gets another session's avatar.
	 */
	class MyImageLoaderListener implements ImageLoadingListener{

		private ImageView imageView;
		
		public MyImageLoaderListener(ImageView imageView) {
			super();
			this.imageView = imageView;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			LogUtils.e("loaderImage","*********************onLoadingCancelled ******************* arg0: "+imageUri);
			// Resetting the tag to the drawable id makes any later completion for this URI fail
			// the tag check.
			imageView.setTag(String.valueOf(R.drawable.default_header));
			imageView.setImageResource(R.drawable.default_header);
			onLoadingStarted(imageUri, view);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(imageUri.equals((String) imageView.getTag()))
			{
				LogUtils.e("loaderImage","tag equals args == true");
				imageView.setImageBitmap(loadedImage);
			}else{
				LogUtils.e("loaderImage","tag equals args == false");
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			String tag = (String) imageView.getTag();
			LogUtils.e("loaderImage","******************onLoadingFailed *******************arg0: "+imageUri+"  tag: "+tag);
			// A failed load replaces the image only if the row still expects this URI.
			if(imageUri.equals(tag))
			{
				imageView.setImageResource(R.drawable.default_header);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			LogUtils.e("loaderImage","onLoadingStarted arg0: "+imageUri);
		}
		
	}
}
