/*
 * Renders each homework question as HTML in a WebView, one row per question, with the question's
 * 1-based number in front of its content. Question content goes through StringUtils.fixImagePaths
 * before loading, and rows are recycled through a ViewHolder that keeps the WebView.
 * setMlistBannerData only swaps the list reference, so rows bound afterwards use the new list.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.thirdplatform.dto.homework.HomeWork_QuestionVOs;

public class QuestionsBannerAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<HomeWork_QuestionVOs> questions = null;

    public static class ViewHolder {
        WebView webView;
    }

    public QuestionsBannerAdapter(Activity activity, List<HomeWork_QuestionVOs> questions) {
        super();

        this.activity = activity;
        this.questions = questions;
        inflater = LayoutInflater.from(this.activity);
    }

    public void setMlistBannerData(List<HomeWork_QuestionVOs> questions) {
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is not asked for any position.
        return questions != null ? questions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public HomeWork_QuestionVOs getItem(int position) {
        return questions.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_question_for_banner, null);
            viewHolder.webView = (WebView) convertView.findViewById(R.id.wv_question_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The new instance is discarded at once; the row uses the object from getItem.
        HomeWork_QuestionVOs vo = new HomeWork_QuestionVOs();
        vo = getItem(position);

        String questionDesc = vo.getQuestioncontent();
        // Image paths in the question HTML are rewritten before loading.
        final String questionDescFixed = StringUtils.fixImagePaths(questionDesc);
        LogUtils.log("Html的展示：", (position + 1) + ". " + questionDescFixed);
        // No base URL is given; for position 0 the page starts with a colored "1.&nbsp" before the
        // fixed content.
        viewHolder.webView.loadDataWithBaseURL(null, "<font color='#68cb4f'>" + (position + 1) + ".&nbsp</font>" + questionDescFixed, "text/html", "utf-8", null);
        WebSettings websettings = viewHolder.webView.getSettings();
        // Settings, chrome client and focus are reapplied on every bind, including recycled rows,
        // with JavaScript disabled.
        websettings.setJavaScriptEnabled(false);
        viewHolder.webView.setWebChromeClient(new WebChromeClient());
        viewHolder.webView.setClickable(false);
        viewHolder.webView.requestFocus();

        return convertView;
    }

}
