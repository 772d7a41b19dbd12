/*
 * Shows a feed of moments notifications: addNewsList and addNews put new entries at the front of
 * the list, and getView builds each row from the operator's avatar and name, a like marker or the
 * comment, a formatted time, and a preview of the shared post as a picture or its text. Images
 * load through the shared ImageLoader, with one option set for avatars and another for share
 * pictures.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentsNewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<MomentsPushNews> newsList;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions picOptions;
	
	public MomentsNewsListAdapter(Context context, List<MomentsPushNews> newsList, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.newsList = newsList;
		this.imageLoader = imageLoader;
		avatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon,500);
		picOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon);
	}

	
	public void addNewsList(List<MomentsPushNews> list) {
		// The batch is sorted before being inserted at index 0 as one block, so it keeps its own
		// order above all older items; with no list yet, it is copied into a new ArrayList.
		MomentsPushNews.sortByOperationTimeDesc(list);
		if (newsList != null) {
			newsList.addAll(0, list);
		} else {
			newsList = new ArrayList<MomentsPushNews>(list);
		}
		
		notifyDataSetChanged();
	}
	
	public void addNews(MomentsPushNews news){
		if(newsList!=null){
			newsList.add(0, news);
		}else{
			newsList=new ArrayList<MomentsPushNews>();
			newsList.add(news);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public MomentsPushNews getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no view state
		// from an earlier row carries over.
		View view = inflater.inflate(R.layout.item_moments_news_list, null);
		MomentsPushNews news=newsList.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		if(!TextUtils.isEmpty(news.getOperater().getIcon())){
			imageLoader.displayImage(news.getOperater().getIcon()+"!100", avatar,avatarOptions); 
		}
		TextView nameText=(TextView) view.findViewById(R.id.name);
		nameText.setText(news.getOperater().getUserName());
		TextView contentText=(TextView) view.findViewById(R.id.content);
		// A sharePraiser entry shows the zan_normal drawable with empty text in place of a
		// comment; other types clear that background and show the comment.
		if(news.getType().equals("sharePraiser")){
			contentText.setBackgroundResource(R.drawable.zan_normal);
			contentText.setText("");
		}else{
			contentText.setBackgroundDrawable(null);
			contentText.setText(news.getComment());
		}
		TextView timeText=(TextView) view.findViewById(R.id.time);
		timeText.setText(StringUtils.getMessageTime(new Date(news.getTime())));

		TextView shareContent=(TextView) view.findViewById(R.id.share_content);
		ImageView sharePic=(ImageView) view.findViewById(R.id.share_pic);
		List<String> pics = news.getSharePics();
		List<String> sPics=new ArrayList<String>();
		// Only picture URLs whose trimmed length exceeds one character are kept: "ab" stays, while
		// null, "" and " a " are dropped.
		if(pics!=null&&pics.size()>0){
			for (String string : pics) {
				if(string!=null&&string.trim().length()>1){
					sPics.add(string);
				}
			}
		}
		// When any picture remains, the text preview is hidden and the picture view shows the
		// placeholder before each URL, with a suffix appended, is passed to the loader; otherwise
		// the share text is shown instead.
		if(sPics!=null&&sPics.size()>0){
			for(int i=0;i<sPics.size();i++){
				shareContent.setVisibility(View.GONE);
				sharePic.setVisibility(View.VISIBLE);
				sharePic.setImageResource(R.drawable.default_header_icon);
				String url=sPics.get(i);
				imageLoader.displayImage(url+"!200", sharePic,picOptions);
			}
		}else{
			shareContent.setVisibility(View.VISIBLE);
			sharePic.setVisibility(View.GONE);
			shareContent.setText(news.getShareContent());
		}
		return view;
	}
}
