/*
 * Shows a popup listing the child menus of a MenuDto and acts on the item the user taps. The
 * constructor inflates the layout, fills one row per child through setSubMenu, and only then wraps
 * the content in a PopupWindow. The caller then calls show with an anchor view. Tapping a row
 * whose event type is 0 opens its href in a web page; any other non-null event type goes to
 * sendMenuEvent, which posts the menu id, event type, object id and the stored opId to the
 * platform service. Every tap closes the popup afterwards.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.eduplatform.dto.MenuDto;
import cn.torsalio.jx.protocol.eduplatform.dto.MenuOptionInfo;

import org.json.JSONException;

import retrofit.RetrofitError;

@SuppressLint({"ResourceAsColor", "ShowToast"})
public class PopMenus {
    private PopupWindow popupWindow;
    private List<MenuDto> menuDtoList;
    private LinearLayout menuContainer;
    private View contentView;

    private Context context;
    private int width;
    private int height;
    private String opId;

    // menuDto must be non-null because its child list is read at once; a null or empty child list
    // gives an empty popup. The opId is kept only to be sent with menu events.
    public PopMenus(Context context, MenuDto menuDto, int width, int height, String opId) {
        this.context = context;
        this.menuDtoList = menuDto.getNextMenuDtoList();
        this.width = width;
        this.height = height;
        this.opId = opId;
        contentView = LayoutInflater.from(context).inflate(R.layout.popmenus, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        menuContainer = (LinearLayout) contentView.findViewById(R.id.layout_subcustommenu);
        // setSubMenu declares JSONException, so it is caught here. Construction still finishes
        // with whatever rows were added before the failure.
        try {
            setSubMenu();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        menuContainer.setBackgroundColor(R.color.black);
        menuContainer.setFocusableInTouchMode(true);
        menuContainer.setFocusable(true);

        // A width or height of 0 means the popup sizes to its content (WRAP_CONTENT); any other
        // value is used as a fixed size in pixels.
        popupWindow = new PopupWindow(contentView, width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
    }

    public void show(View v) {
        // The background drawable, together with the outside-touchable and focusable flags set
        // below, lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // The content is measured with unspecified specs before the popup is placed, so its views
        // have a measured size by then.
        contentView.measure(0, 0);
        int[] position = new int[2];
        v.getLocationOnScreen(position);
        // With BOTTOM|LEFT gravity, x is taken from the screen's left edge and y from its bottom
        // edge. The popup starts 5 px left of the anchor. For example, an anchor 90 px tall gives
        // y = 90 - 30 = 60 px above the bottom.
        int x = position[0] - 5;
        int y = (v.getHeight()) - (v.getHeight() / 3);
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, x, y);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The flags above are set after showAtLocation, and update() applies them to the window
        // that is already showing.
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    void setSubMenu() throws JSONException {
        // All rows are removed first, so a repeated call rebuilds the list instead of adding
        // duplicate rows.
        menuContainer.removeAllViews();

        if (this.menuDtoList != null && this.menuDtoList.size() > 0) {
            for (int i = 0; i < this.menuDtoList.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.pomenu_menuitem, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                contentView.setLayoutParams(params);
                convertView.setFocusable(true);
                TextView textView = (TextView) convertView.findViewById(R.id.pop_item_textView);
                View view = convertView.findViewById(R.id.pop_item_line);
                // The divider line of the last row is hidden, so lines appear only between items.
                // For example, with three items only rows 0 and 1 keep their line.
                if ((i + 1) == this.menuDtoList.size()) {
                    view.setVisibility(View.GONE);
                }
                textView.setText(this.menuDtoList.get(i).getMenuInfo().getMenuName());
                // The loop index is copied to a final local so that the click listener can look up
                // its own MenuDto later.
                final int position = i;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        MenuOptionInfo menuOptionInfo = menuDtoList.get(position).getMenuOptionInfo();
                        // If the option info or its event type is null, the tap does nothing
                        // except close the popup.
                        if (menuOptionInfo != null && menuOptionInfo.getEventType() != null) {
                            if (menuOptionInfo.getEventType() == 0) {
                                String url = menuOptionInfo.getHref();
                                String title = menuDtoList.get(position).getMenuInfo().getMenuName();
                                UiHelper.openWebPage(context, title, url);
                            } else {
                                sendMenuEvent(menuDtoList.get(position).getMenuInfo().getMenuId(), menuOptionInfo.getEventType(), menuOptionInfo.getObjectId());
                            }
                        }
                        dismiss();
                    }
                });
                menuContainer.addView(convertView);
            }
            // The container is made visible only when at least one row was added. Otherwise it
            // keeps whatever visibility the layout gives it.
            menuContainer.setVisibility(View.VISIBLE);
        }
    }

    public void sendMenuEvent(Long menuId, Integer eventType, Long objectId) {
        HttpRequestT request = HttpRequestT.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("opId", opId);
        // Null ids become empty strings, so every key is always present in the request map.
        map.put("menuId", menuId == null ? "" : String.valueOf(menuId));
        map.put("eventType", eventType == null ? "" : String.valueOf(eventType));
        map.put("objectId", objectId == null ? "" : String.valueOf(objectId));
        request.setData(map);
        String loginToken = AppPreferences.getInstance().getLoginToken();
        // The call is sent with the stored login token to the service resolved for the EduplatUrl
        // endpoint. Neither callback changes the UI, and the popup has already been dismissed by
        // the click handler.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.EduplatUrl)).getIOpenPlatformService().sendMenuEvent(loginToken, request, new RetrofitCallback<String>() {
            @Override
            public void onResponse(ResponseT<String> responseT) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

}
