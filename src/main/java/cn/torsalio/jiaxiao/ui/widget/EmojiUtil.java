/*
 * Fills a ViewPager with pages of emoji grids that edit an EditText, with a blank page at each
 * end. bindEmojiPanel adds the two blank pages, asks the application for the emoji groups, and
 * installs the pager adapter; the load callback appends one seven-column grid per group to the
 * same view list. A tap either inserts the emoji's converted text at the cursor or, for the delete
 * icon, removes text before the cursor. The static currentPage, set by the page listener, selects
 * which group's adapter a tap reads, and is shared by every panel this class binds.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.model.ChatEmoji;
import cn.torsalio.jiaxiao.ui.adapter.FaceAdapter;
import cn.torsalio.jiaxiao.ui.adapter.FaceViewPagerAdapter;
import cn.torsalio.jiaxiao.utils.FaceConversionUtil;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtil {

    /**
     * Index of the shown grid among the grids, one less than the pager position because of the
     * leading blank page.
     */
    private static int currentPage = 0;

    public static void bindEmojiPanel(final Context context, final EditText editText, final ViewPager viewPager) {
        final List<View> views = new ArrayList<View>();
        View v1 = new View(context);
        v1.setBackgroundColor(Color.TRANSPARENT);
        views.add(v1);

        MyApplication.getInstance().getEmojiList(new MyApplication.EmojiListener() {
            @Override
            public void onEmojiListLoaded(List<List<ChatEmoji>> emojiList) {
                // Grids are added to the same list the pager adapter was built from.
                fillEmojiGrids(context, views, editText, emojiList);
            }
        });

        View v5 = new View(context);
        v5.setBackgroundColor(Color.TRANSPARENT);
        views.add(v5);

        setupPager(viewPager, views);

    }

    private static void fillEmojiGrids(final Context context, final List<View> views, final EditText editText, final List<List<ChatEmoji>> emojiList) {
        // One adapter list per load, indexed by group, so adapters.get(currentPage) reaches the
        // group on screen.
        final List<FaceAdapter> adapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojiList.size(); i++) {
            views.add(getEmojiGrid(context, adapters, editText, emojiList, i));
        }
    }

    private static View getEmojiGrid(final Context context, final List<FaceAdapter> adapters, final EditText editText, final List<List<ChatEmoji>> emojiList, int i) {
        GridView gridView = new GridView(context);
        FaceAdapter adapter = new FaceAdapter(context, emojiList.get(i));
        adapters.add(adapter);
        gridView.setNumColumns(7);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setCacheColorHint(0);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(adapter);
        gridView.setSelector(R.drawable.selector_face_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentPage tracks the selected grid, so this lookup uses that group's adapter.
                ChatEmoji emoji = (ChatEmoji) adapters.get(currentPage).getItem(position);
                if (emoji != null) {
                    // Delete only acts when the cursor is past position 0; at position 0 it falls
                    // through to the insert check.
                    if (emoji.getId() == R.drawable.face_del_icon) {
                        int selection = editText.getSelectionStart();
                        String text = editText.getText().toString();
                        if (selection > 0) {
                            String lastChar = text.substring(selection - 1, selection);
                            if ("]".equals(lastChar)) {
                                int start = text.substring(0, selection).lastIndexOf("[");
                                // With text "ab[xy]" and the cursor at 6, start is 2 and 6 minus 2
                                // is 4, so the four characters "[xy]" are removed together.
                                if (start >= 0 && (selection - start) == 4) {
                                    editText.getText().delete(start, selection);
                                } else {
                                    editText.getText().delete(selection - 1, selection);
                                }
                            } else {
                                editText.getText().delete(selection - 1, selection);
                            }
                            return;
                        }
                    }

                    // Items with no character text insert nothing.
                    if (!TextUtils.isEmpty(emoji.getCharacter())) {

                        SpannableStringBuilder spannable = FaceConversionUtil.getInstace().convertExpression(context, emoji.getId(), emoji.getCharacter(), 1);
                        // Inserted at the selection start; any selected text is left in place.
                        editText.getText().insert(editText.getSelectionStart(), spannable);
                    }
                }
            }
        });
        return gridView;
    }

    private static void setupPager(final ViewPager viewPager, final List<View> views) {
        viewPager.setAdapter(new FaceViewPagerAdapter(views));
        // Page 0 is blank, so the pager opens on the first grid at position 1, matching
        // currentPage 0.
        viewPager.setCurrentItem(1);
        currentPage = 0;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The blank pages at either end snap back to the nearest grid.
                currentPage = arg0 - 1;
                if (arg0 == 0) {
                    viewPager.setCurrentItem(1);
                } else if (arg0 > 1 && arg0 == views.size() - 1) {
                    viewPager.setCurrentItem(arg0 - 1);
                }
            }

        });
    }

}
