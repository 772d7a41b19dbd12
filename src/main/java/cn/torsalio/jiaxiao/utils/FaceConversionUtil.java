/*
 * Turns emoji tokens in chat text into inline pictures and back. getFileText reads the asset list,
 * builds the emoji panel pages and fills the shared token-to-drawable map. getExpressionString
 * looks tokens up in that map, so it only shows pictures after getFileText has run at least once
 * on the single instance. convertExpression and imageSpan draw one chosen emoji, and splitText
 * cuts outgoing text into message-sized pieces.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.torsalio.jiaxiao.api.model.ChatEmoji;

import com.ralretec.banbantong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in chat text. An emoji is written in the text as a bracketed token such as "[微笑]"; the
 * list of emoji comes from the asset file "emoji", one per line as "drawable_name,[token]". The
 * tokens of known emoji are shown as their pictures. Without the asset there are no emoji and text
 * stays as it is.
 */
public class FaceConversionUtil {

    private static final String TAG = "FaceConversionUtil";
    private static final String EMOJI_ASSET = "emoji";

    /** Emoji per page of the emoji panel; the last cell of a page is the delete key. */
    private static final int PAGE_SIZE = 20;

    /** Longest piece, in characters, that one chat message carries. */
    private static final int MAX_MESSAGE_LENGTH = 200;

    /**
     * Matches '[' followed by one or more characters that are not brackets, then ']'. In "[[a]"
     * only "[a]" matches, so tokens never nest or overlap.
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Created lazily under the class lock by getInstace and shared by every caller, together with
     * its emojiMap.
     */
    private static FaceConversionUtil instance;

    /** Token to drawable id, filled by {@link #getFileText}. */
    private final Map<String, Integer> emojiMap = new HashMap<String, Integer>();

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * Reads the emoji list and returns it in pages for the emoji panel, each ending with the
     * delete key. The list is empty when the asset is missing.
     */
    public List<List<ChatEmoji>> getFileText(Context context) {
        List<ChatEmoji> all = new ArrayList<ChatEmoji>();
        InputStream in = null;
        try {
            in = context.getAssets().open(EMOJI_ASSET);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A line without a comma is skipped; fields after the second comma are ignored.
                String[] parts = line.trim().split(",");
                if (parts.length < 2) {
                    continue;
                }
                // The ".png" suffix is dropped so the name matches the drawable resource name.
                String faceName = parts[0].trim().replaceAll("\\.png$", "");
                int id = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
                // getIdentifier gives 0 when no drawable has that name, so the line is skipped and
                // its token stays plain text.
                if (id == 0) {
                    continue;
                }
                ChatEmoji emoji = new ChatEmoji();
                emoji.setId(id);
                emoji.setCharacter(parts[1].trim());
                emoji.setFaceName(faceName);
                all.add(emoji);
                // Filling and lookups share this lock, because getExpressionString may read while
                // a load is in progress. Loading again overwrites entries that have the same
                // token.
                synchronized (emojiMap) {
                    emojiMap.put(emoji.getCharacter(), id);
                }
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "no emoji list: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
        // Example with 45 emoji: pages hold 0–19 and 20–39, and the last page holds 40–44 plus 15
        // blank cells. Each page then gets the delete entry, so every page has 21 entries.
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<ChatEmoji> page = new ArrayList<ChatEmoji>(all.subList(start, Math.min(start + PAGE_SIZE, all.size())));
            while (page.size() < PAGE_SIZE) {
                page.add(new ChatEmoji());
            }
            ChatEmoji delete = new ChatEmoji();
            // The delete entry has only an id; its token stays unset, so the panel can tell it
            // apart from real emoji.
            delete.setId(R.drawable.face_del_icon);
            page.add(delete);
            pages.add(page);
        }
        return pages;
    }

    /**
     * The text with every known emoji token shown as its picture. Size 0 draws the pictures at
     * list size, any other at chat size.
     */
    public SpannableStringBuilder getExpressionString(Context context, String text, int size) {
        // A null text gives an empty builder rather than failing.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text)) {
            return builder;
        }
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) {
            Integer id;
            synchronized (emojiMap) {
                id = emojiMap.get(matcher.group());
            }
            // Tokens that are not in the map are left as plain text.
            if (id != null) {
                builder.setSpan(imageSpan(context, id, size), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** The token, shown as the emoji's picture, ready to insert into an input field. */
    public SpannableStringBuilder convertExpression(Context context, int drawableId, String character, int size) {
        // character must not be null; the span covers the whole token, so the text keeps the token
        // under the picture.
        SpannableStringBuilder builder = new SpannableStringBuilder(character);
        builder.setSpan(imageSpan(context, drawableId, size), 0, character.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private ImageSpan imageSpan(Context context, int drawableId, int size) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // The size flag picks between 18dp and 24dp squares, converted to pixels for this screen;
        // ALIGN_BOTTOM sits the picture on the text's bottom line.
        int px = UiHelper.dip2px(context, size == 0 ? 18 : 24);
        drawable.setBounds(0, 0, px, px);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * Cuts a long text into pieces of at most 200 characters, never inside an emoji token.
     */
    public List<String> splitText(String text) {
        List<String> pieces = new ArrayList<String>();
        if (text == null) {
            return pieces;
        }
        int start = 0;
        // Example with 250 characters and a '[' at 195 whose ']' is at 203: end is 200, the '['
        // lies within the last seven characters before the cut, and ']' is past it. The cut moves
        // back to 195, giving pieces 0–195 and 195–250.
        while (text.length() - start > MAX_MESSAGE_LENGTH) {
            int end = start + MAX_MESSAGE_LENGTH;
            int open = text.lastIndexOf('[', end - 1);
            // Only a '[' in the seven characters before the cut is considered. If no ']' follows
            // it, indexOf gives -1 and the cut stays at end.
            if (open >= start && open > end - 8) {
                int close = text.indexOf(']', open);
                if (close >= end) {
                    // When the '[' is the piece's own first character, moving back would give an
                    // empty piece and loop forever, so the cut stays at end.
                    end = open > start ? open : end;
                }
            }
            pieces.add(text.substring(start, end));
            start = end;
        }
        if (start < text.length()) {
            pieces.add(text.substring(start));
        }
        return pieces;
    }

    /**
     * Gives exactly the same result as splitText.
     */
    public List<String> splitMessage(String text) {
        return splitText(text);
    }
}
