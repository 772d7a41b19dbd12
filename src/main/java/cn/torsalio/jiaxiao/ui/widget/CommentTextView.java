/*
 * TextView that renders class-circle comment lines and praise lists, colouring names with spans.
 * setupComment builds "user回复reply: content" for a reply (replyId non-zero) or "user: content"
 * otherwise. Names are green and the connecting text is black. setupPraise builds "#  name1,
 * name2", with an icon drawn over the '#'. setup colours two names at given offsets. Every range
 * is computed from string lengths, so it depends on the exact separators each method builds.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.protocol.classcircle.Comment;
import cn.torsalio.jx.protocol.classcircle.PraiseUser;

/**
 * 评论显示控件
 */
public class CommentTextView extends TextView {
    /**
     * Kept so setupPraise can create its ImageSpan.
     */
    private Context context;

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public CommentTextView(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * One shared span with an empty onClick. Because updateDrawState does not call super, the span
     * adds neither link colour nor underline; colour comes only from the ForegroundColorSpans.
     */
    private ClickableSpan clickSpan=new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }

        @Override
        public void onClick(View widget) {

        }
    };


    /**
     * 为两个用户名着色
     */
    public void setup(String before,OnClickListener listener, String onclik,OnClickListener listener2,String content){
        // content is expected to start with before, followed by two characters and then onclik.
        // For example, before "Ann" (3) and onclik "Bo" (2) colour the ranges 0–3 and 5–7. The two
        // listeners are not attached here.
        int a=before.length();
        int b=onclik.length();
        SpannableString spannableString=new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.momemts_name)), 0, a,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span=  new ForegroundColorSpan(getResources().getColor(R.color.momemts_name));
        spannableString.setSpan(span, a+2, a+2+b,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannableString);
    }


    public void setupComment(Comment data){
        String fuser= data.getCommentUserName();
        String fpre= data.getReplyUserName();
        long replyId= data.getReplyId();

        // The ranges are worked out from these lengths. For example, with user "Ann" (a=3), "回复"
        // (b=2), reply "Bo" (c=2) and content ": hi" (d=4), the 11-character text has green 0–3,
        // black 3–5, green 5–8 (which covers "Bo:") and black 8–11.
        int a=fuser.length();
        int b="回复".length();
        String content=": "+ data.getCommentContent();
        int d=content.length();
        SpannableString spannableString=null;
        if (replyId!=0) {
            int c=fpre.length();
            spannableString = new SpannableString(fuser +"回复"+ fpre +": "+ data.getCommentContent());
            spannableString.setSpan(this.clickSpan, 0, a,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_green)), 0, a,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(this.clickSpan, a+2, a+2+b,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), a, a+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_green)), a + 2, a + 3 + c,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), a + 3 + c,
                    a + 2 + c + d,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }else{
            // For example, with "Ann: hi" (a=3, d=4), green covers 0–3 and black covers 4–7; the
            // colon at index 3 keeps the view's default colour.
            spannableString = new SpannableString(fuser + ": " + data.getCommentContent());
            spannableString.setSpan(this.clickSpan, 0, a,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_green)), 0, a,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), a + 1,
                    a + d,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spannableString);
    }

    /**
     * With an empty list the text is just "#  " with the icon, and both loops are skipped.
     */
    public void setupPraise(List<PraiseUser> users){
        StringBuilder fuser=new StringBuilder();

            fuser.append("#");
        fuser.append("  ");
        for (int i = 0; i < users.size(); i++) {
            if (i == users.size()-1) {
                fuser.append(users.get(i).getPraiseUserName());
            }else{
                fuser.append(users.get(i).getPraiseUserName());
                fuser.append(", ");
            }
        }

        SpannableString spannableString=new SpannableString(fuser.toString());

        // Names start at index 3, after the three-character prefix "#  ". For example, "Ann", "Bo"
        // gives "#  Ann, Bo". The green span covers 3–8, which includes ", ". The click range
        // covers 3–6. last then becomes 8, and "Bo" is coloured 8–10.
        int last=3;
        for (int i = 0; i < users.size(); i++) {
            int length= users.get(i).getPraiseUserName().length();

                if (i!=users.size()-1) {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_green)), last , last + length + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(this.clickSpan, last , last +length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    last+=length+2;
                }else {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_green)), last , last + length ,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(this.clickSpan, last, last +length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
        }


        // The icon replaces the '#' at index 0, and the two spaces after it act as a gap before
        // the first name.
        spannableString.setSpan(new ImageSpan(context,R.drawable.zan_display), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);

    }
}
