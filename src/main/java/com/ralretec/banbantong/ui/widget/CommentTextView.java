/*
 * Renders comment and praise lines as spannable text, tinting user names with the clickable item
 * colour and attaching click spans to them. Each setup method builds the whole string, works out
 * name offsets from the lengths of the pieces it joined, and replaces the view's text.
 */
package com.ralretec.banbantong.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.Comment;
import com.ralretec.banbantong.api.model.Praise;

import java.util.List;

public class CommentTextView extends TextView{

	private Context context;
	
	/**
	 * Shared by the first name of a comment and the last name of a praise list. Other names get a
	 * new UserNameSpan, because setting one span object twice on a Spannable moves it instead of
	 * adding a second.
	 */
	private ClickableSpan clickableSpan = new UserNameSpan(this);
	public CommentTextView(Context context) {
		super(context);
		this.context = context;
	}
	
	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Colours two names inside an already formatted tempString, assuming the second starts two
	 * characters after the first ends. Example: "Tom" and "Ann" give ranges [0, 2) and [5, 7).
	 */
	public void setup(String content1, OnClickListener listener1, String content2, OnClickListener listener2, String tempString) {
		int length1 = content1.length();
		int endIndex1 = length1 - 1;
		
		int length2 = content2.length();
		int startIndex2 = length1 + 2;
		int endIndex2 = startIndex2 + length2 - 1;
		
		SpannableString spString = new SpannableString(tempString);
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), 0, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spString);
	}
	
	public void setupComment(Comment comment) {
		String commentName = comment.getCommentUserName();
		String replyName = comment.getReplyUserName();
		long replyId = comment.getReplyId();
		
		int replyStartIndex = 0;
		int commentNameLength = commentName.length();
		int replyNameLength = 0;
		SpannableString spannableString;
		Spanned spanned;
		// A non-zero replyId selects the "A回复B: text" form. The two-character separator is why the
		// reply name starts at commentNameLength + 2. Example: "Li" replying to "Wang" gives
		// ranges [0, 2) and [4, 8). replyName is read only in this branch.
		if(replyId != 0) {
			replyNameLength = replyName.length();
			spannableString = new SpannableString(commentName + "回复" + replyName + ": " + comment.getCommentContent());
			spannableString.setSpan(clickableSpan, replyStartIndex, replyStartIndex + commentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), replyStartIndex, replyStartIndex + commentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new UserNameSpan(this), replyStartIndex + commentNameLength + 2, replyStartIndex + commentNameLength + 2 + replyNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), replyStartIndex + commentNameLength + 2, replyStartIndex + commentNameLength + 2 + replyNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanned = spannableString;
		}
		else {
			spannableString = new SpannableString(commentName + ": " + comment.getCommentContent());
			spannableString.setSpan(clickableSpan, replyStartIndex, replyStartIndex + commentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), replyStartIndex, replyStartIndex + commentNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanned = spannableString;
		}
		setText(spanned);
	}
	
	public void setupPraise(List<Praise> praises) {
		StringBuilder sb = new StringBuilder();
		// Index 0 is later covered by the praise icon, and the two spaces put the first name at
		// index 3.
		sb.append("#  ");
		
		for(int i = 0; i < praises.size(); i ++) {
			if(i == praises.size() - 1) {
				sb.append(praises.get(i).getPraiseUserName());
			} else {
				sb.append(praises.get(i).getPraiseUserName()).append(", ");
			}
		}
		SpannableString spString = new SpannableString(sb.toString());
		int startIndex = 3;
		int nameLength = 0;
		// Offsets mirror the ", " joins above: each later name starts two characters past the
		// previous one's end. Example: Li and Wang give "#  Li, Wang" with ranges [3, 5) and [7,
		// 11). An empty list leaves only the icon.
		for(int i =0; i < praises.size(); i ++) {
			nameLength = praises.get(i).getPraiseUserName().length();
			if(i == praises.size() - 1) {
				spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), startIndex, startIndex + nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spString.setSpan(clickableSpan, startIndex, startIndex + nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clickable_item_color)), startIndex, startIndex + nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spString.setSpan(new UserNameSpan(this), startIndex, startIndex + nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				startIndex = startIndex + nameLength + 2;
			}
		}
		
		spString.setSpan(new ImageSpan(context, R.drawable.icon_praise_selected), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		setText(spString);
	}
}
