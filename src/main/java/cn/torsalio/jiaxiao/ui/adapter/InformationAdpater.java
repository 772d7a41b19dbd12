/*
 * Binds a list of InformationDto records to list rows, using one of two row layouts chosen by each
 * record's image state. State 1 gets the large-image layout and every other value gets the small
 * one. getViewTypeCount and getItemViewType tell the list about both layouts, so recycled rows
 * come back matching their type. getView inflates a row on first use, caches its child views in a
 * holder stored as the row's tag, then fills in the image, title, like count, read count and date.
 * Images go through the shared ImageLoader instance, and rows with no image address get the
 * video_bg drawable set directly.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.information.InformationDto;

public class InformationAdpater extends BaseAdapter {

    private Context context;
    private List<InformationDto> items;

    /**
     * Both are reassigned on every getView call, so each holds whichever holder of its type was
     * bound last; getView reads only the one matching the current row's type.
     */
    private SmallImaHolder smallHolder;
    private LageImgHolder largeHolder;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public InformationAdpater(Context context, List<InformationDto> items) {
        this.context = context;
        this.items = items;

        imageLoader = ImageLoader.getInstance();
        // Built once and reused for every row; video_bg is the drawable given to these options,
        // the same one set directly when a row has no image.
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.video_bg);
    }

    @Override
    public int getCount() {
        // Calls size() directly, so the list from the constructor or setData must not be null.
        return items.size();
    }

    /**
     * Only swaps the list reference; nothing here notifies the list view, so the caller has to
     * request the refresh.
     */
    public void setData(List<InformationDto> items) {
        this.items = items;
    }

    @Override
    public InformationDto getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which are 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example imgState 1 gives type 1 and the large layout, while 0 or 2 gives type 0 and
        // the small layout.
        InformationDto item = getItem(position);
        if (item.getImgState() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type is worked out first because the list only hands back a convertView from a row
        // of the same type, which is what makes the holder cast on the tag below match.
        int type = getItemViewType(position);
        InformationDto item = getItem(position);
        if (convertView == null) {
            switch (type) {
                case 0:
                    smallHolder = new SmallImaHolder();

                    convertView = View.inflate(context, R.layout.layout_news_small, null);

                    smallHolder.image = (ImageView) convertView.findViewById(R.id.ivSmallImg);
                    smallHolder.titleText = (TextView) convertView.findViewById(R.id.tvSmallTitle);
                    smallHolder.heartNumText = (TextView) convertView.findViewById(R.id.tvSmallHeartNum);
                    smallHolder.readNumText = (TextView) convertView.findViewById(R.id.tvSmallReadNum);
                    smallHolder.sendTimeText = (TextView) convertView.findViewById(R.id.tvSmallSendTime);

                    convertView.setTag(smallHolder);
                    break;
                case 1:
                    largeHolder = new LageImgHolder();

                    convertView = View.inflate(context, R.layout.layout_news_large, null);

                    largeHolder.image = (ImageView) convertView.findViewById(R.id.ivLageImg);
                    largeHolder.titleText = (TextView) convertView.findViewById(R.id.tvLageTitle);
                    largeHolder.heartNumText = (TextView) convertView.findViewById(R.id.tvLageHeartNum);
                    largeHolder.readNumText = (TextView) convertView.findViewById(R.id.tvLageReadNum);
                    largeHolder.sendTimeText = (TextView) convertView.findViewById(R.id.tvLageSendTime);

                    convertView.setTag(largeHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // A recycled view already carries the holder created when it was inflated, so
                    // no lookups are repeated.
                    smallHolder = (SmallImaHolder) convertView.getTag();
                    break;
                case 1:
                    largeHolder = (LageImgHolder) convertView.getTag();
                    break;
            }
        }

        // A null or empty address skips the loader and shows video_bg directly.
        String uri = item.getImg();

        switch (type) {
            case 0:
                if(!TextUtils.isEmpty(uri)) {
                    imageLoader.displayImage(uri, smallHolder.image, displayOptions);
                } else {
                    smallHolder.image.setImageResource(R.drawable.video_bg);
                }
                smallHolder.titleText.setText(item.getTitle());
                // Prefixing an empty string turns the count into text, so 12 shows as "12"; a bare
                // int passed to setText would be taken as a resource id.
                smallHolder.heartNumText.setText("" + item.getThumbUpCount());
                smallHolder.readNumText.setText("" + item.getScanCount());
                smallHolder.sendTimeText.setText(item.getCreateDate());
                break;
            case 1:
                if(!TextUtils.isEmpty(uri)) {
                    imageLoader.displayImage(uri, largeHolder.image, displayOptions);
                } else {
                    largeHolder.image.setImageResource(R.drawable.video_bg);
                }
                largeHolder.titleText.setText(item.getTitle());
                largeHolder.heartNumText.setText("" + item.getThumbUpCount());
                largeHolder.readNumText.setText("" + item.getScanCount());
                largeHolder.sendTimeText.setText(item.getCreateDate());
                break;
        }

        return convertView;

    }

    /**
     * Both holders carry the same five views and differ only in the layout ids they are filled
     * from.
     */
    private final class SmallImaHolder {
        ImageView image;
        TextView titleText;
        TextView heartNumText;
        TextView readNumText;
        TextView sendTimeText;
    }

    private final class LageImgHolder {
        ImageView image;
        TextView titleText;
        TextView heartNumText;
        TextView readNumText;
        TextView sendTimeText;
    }

}
