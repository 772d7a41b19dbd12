/*
 * Binds a list of ClassCircleShare posts to list rows and handles the actions users take on them.
 * getView fills each recycled row, reusing views through a ViewHolder and resetting any state the
 * post does not set. A post shows either a link card, for share type 4, or text plus photos: one
 * to four photos go into a fixed layout, and more go into a grid. Likes, comments and deletes
 * change the in-memory ClassCircleShare first and call notifyDataSetChanged before any server
 * reply. A CommentFooterHelper supplied by the caller provides the comment input, and a set of
 * pending share ids blocks repeat like taps while a request is still running.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.WebViewForOpenPlatformActivity;
import cn.torsalio.jiaxiao.ui.widget.CommentFooterHelper;
import cn.torsalio.jiaxiao.ui.widget.CommentTextView;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.CustomMenuListDialog;
import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;
import cn.torsalio.jiaxiao.utils.ClipboardManagerUtils;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.MomentsPushNews;
import cn.torsalio.jiaxiao.xmpp.message.model.OpPublish;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jx.protocol.backned.dto.protocol.classcircle.ClassCircleShare;
import cn.torsalio.jx.protocol.classcircle.Comment;
import cn.torsalio.jx.protocol.classcircle.PraiseUser;

import retrofit.RetrofitError;

/**
 * 亲子圈列表Adapter
 */
public class ClassCircleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * The caller's list is stored by reference, so addMoments and removeMoment change the caller's
     * list as well as this adapter's.
     */
    private List<ClassCircleShare> moments;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions avatarIconOptions;
    private DisplayImageOptions photoOptions;
	private Context context;
	private Activity activity;
	private CommentFooterHelper footerHelper;
	/**
	 * Called only from the new-message banner on row 0, and only if a listener has been set.
	 */
	private OnClickMomentsNews momentsNewsListener;
	/**
	 * Created on the first long press and reused afterwards; its title and items are set again
	 * before each show.
	 */
	private CustomMenuListDialog menuDialog;
	/**
	 * Holds the ids of shares whose like or unlike request has not answered yet; each id is
	 * removed in both the success and the error callback.
	 */
	private Set<Long> pendingPraiseIds = new HashSet<>();

	/**
	 * The context is cast to Activity when the network callbacks are built, so it must be an
	 * Activity instance.
	 */
	public ClassCircleAdapter(Context context, Activity activity,
							  List<ClassCircleShare> moments, ImageLoader imageLoader,
							  CommentFooterHelper footerHelper) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = activity;
		this.moments = moments;
		this.imageLoader = imageLoader;
		this.avatarOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header);
		this.imageOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_image);
		this.avatarIconOptions = ImageLoaderUtil
				.getDisplayImageOptions(R.drawable.default_header_icon,500);
		// resetViewBeforeLoading clears a recycled ImageView before its new photo loads, so a
		// reused row does not briefly show the previous post's photo; RGB_565 uses two bytes per
		// pixel instead of four.
		this.photoOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.fail_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.footerHelper = footerHelper;
	}

	/**
	 * Gives the hosting screen the same footer helper that rows use for comment input.
	 */
	public CommentFooterHelper getFooter() {
        return footerHelper;
    }

    public void setOnClickMomentsNews(OnClickMomentsNews listener) {
        momentsNewsListener = listener;
    }

	/**
	 * Appends to the shared list and refreshes, for example when the next page of posts is loaded.
	 */
	public void addMoments(List<ClassCircleShare> list) {
        this.moments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return moments.size();
    }

	@Override
	public Object getItem(int position) {
		return this.moments.get(position);
	}

    @Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Throws IndexOutOfBoundsException if the position is no longer in the list.
     */
    private void removeMoment(int position) {
        moments.remove(position);
        notifyDataSetChanged();
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Looks up all child views once per inflated row and stores them in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // 创建view并创建所需对象
            convertView = inflater.inflate(R.layout.item_moments, null);

            viewHolder.newsLayout = convertView
                    .findViewById(R.id.layout_moments_new);
            viewHolder.newsAvatar = (RoundedImageView) convertView
                    .findViewById(R.id.image_moments_new_user_avatar);
            viewHolder.newsMsgCount = (TextView) convertView
                    .findViewById(R.id.text_moments_new_msg_count);

            viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.deleteButton = (TextView) convertView
					.findViewById(R.id.delete);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.time);

			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.picGrid = (CustomGridView) convertView.findViewById(R.id.grid_moments_pic);
            viewHolder.picFrame = (FrameLayout)convertView.findViewById(R.id.fl_moments_pic);

			viewHolder.normalLayout = convertView.findViewById(R.id.layoutNormal);
			viewHolder.shareLayout = convertView.findViewById(R.id.layoutShare);
			viewHolder.shareIcon = (ImageView) convertView.findViewById(R.id.imageViewShareIcon);
			viewHolder.shareName = (TextView) convertView.findViewById(R.id.textViewShareName);
            viewHolder.shareMark = (TextView) convertView.findViewById(R.id.textViewShareMark);
            viewHolder.shareDescript = (TextView) convertView.findViewById(R.id.textViewShareDescript);


// 点赞区域
			viewHolder.praiseLayout = convertView.findViewById(R.id.praise);
			viewHolder.praiseText = (TextView) convertView.findViewById(R.id.praise_text);
			viewHolder.praiseImage = (ImageView) convertView.findViewById(R.id.praise_image);
			viewHolder.praiseDetail = (CommentTextView) convertView.findViewById(R.id.praise_detail);

			// 评论区域
			viewHolder.commentButton = convertView.findViewById(R.id.comment);
			viewHolder.commentDetail = (LinearLayout) convertView.findViewById(R.id.comment_detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // Resets the photo containers to their defaults, and hides the banner, before the
        // post-specific branches below change them.
        viewHolder.picGrid.setVisibility(View.VISIBLE);
        viewHolder.picFrame.setVisibility(View.GONE);
        // 新消息提示
        viewHolder.newsLayout.setVisibility(View.GONE);
        // Only the first row can show the new-message banner, built from the news list stored in
        // AccountPreferences.
        if (position == 0) {
            List<MomentsPushNews> list = AccountPreferences.getInstance()
                    .getMomentsNews();
            if (list != null && list.size() > 0) {
                viewHolder.newsLayout.setVisibility(View.VISIBLE);
                MomentsPushNews news = list.get(0);
				// Uses the first news item's operator icon when it is longer than five characters,
				// and otherwise the user's own profile icon under the same length rule; if neither
				// applies, the avatar view is left unchanged.
				if (!TextUtils.isEmpty(news.getOperater()
						.getIcon()) && news.getOperater()
						.getIcon().length()> 5) {
                    imageLoader.displayImage(news
                            .getOperater().getIcon()+"!100", viewHolder.newsAvatar,
                            avatarIconOptions
                            );
                } else {
                    if (AccountPreferences.getInstance().getUserProfile() != null
							&& AccountPreferences.getInstance()
                            .getUserProfile().getUserIcon().length() > 5) {
                        imageLoader.displayImage(
								AccountPreferences.getInstance()
										.getUserProfile().getUserIcon()+"!100",
                                viewHolder.newsAvatar,
                                avatarIconOptions
                        );
                    }

                }
                // Shows the number of stored news items followed by the "new messages" label, for
                // example "3条新消息" for three items.
                viewHolder.newsMsgCount.setText(list.size() + "条新消息");
                viewHolder.newsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (momentsNewsListener != null) {
                            momentsNewsListener.onNewsClick(v);
                        }
                    }
                });
            }
        }

        // A tap anywhere on the row closes an open comment input and hides the soft keyboard.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (footerHelper.isShow()) {
                    footerHelper.setInputVisible(false);
                    UiHelper.hideSoftInput(activity);
                }
            }
        });

        // Captured as final so the click listeners below act on this share object and update it in
        // place.
        final ClassCircleShare share = moments.get(position);
		String avatar = share.getSendUserIcon();
        // A missing icon or the literal text "null" cancels any pending load for this recycled
        // view and shows the default header.
        if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
			imageLoader.displayImage(avatar+"!100", viewHolder.avatar, avatarOptions);
        } else {
			imageLoader.cancelDisplayTask(viewHolder.avatar);
			viewHolder.avatar.setImageResource(R.drawable.default_header);
        }
		viewHolder.name.setText(share.getSendUserName());
		// Only the sender's own posts get a delete button; other posts use INVISIBLE rather than
		// GONE, so the button keeps its space in the layout.
		if (share.getSendUserId().equals(AppPreferences.getInstance().getAccountId())) {
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("确定删除？");
					builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int pos) {
							deleteMoment(share, position);
						}
					});
					builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface di, int pos) {
							di.dismiss();
						}
					});
					builder.create().show();
				}
			});
		} else {
			viewHolder.deleteButton.setVisibility(View.INVISIBLE);
		}

		// createDate is treated as epoch milliseconds when it is wrapped in a Date for formatting.
		viewHolder.time.setText(StringUtils.getMessageTime(new Date(share
				.getCreateDate())));

		// Share type 4 shows a link card built from JSON; every other type shows text and photos.
		if (share.getShareType() == 4) {
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.shareLayout.setVisibility(View.VISIBLE);
            viewHolder.shareMark.setVisibility(View.VISIBLE);
            try {
                // Parses shareJson with fastjson; if parsing or any later step in this block
                // throws, the catch puts the post content in the card title instead.
                final OpPublish publish = JSON.parseObject(share.getShareJson(),
                        OpPublish.class);
                if (!TextUtils.isEmpty(share.getContent())) {
                    viewHolder.shareDescript.setVisibility(View.VISIBLE);
                    viewHolder.shareDescript.setText(share.getContent());
                }else{
                    viewHolder.shareDescript.setVisibility(View.GONE);
                }
                viewHolder.shareName.setText(publish.getSubject());
                String pubIcon = publish.getCoverUrl();
                // An empty cover shows the default image; a cover longer than five characters is
                // loaded.
                if (TextUtils.isEmpty(pubIcon)) {
					viewHolder.shareIcon
							.setImageResource(R.drawable.default_image);
				} else if (pubIcon.length() > 5) {
                    imageLoader
                            .displayImage(pubIcon, viewHolder.shareIcon,
                                    imageOptions);
				}
				// Opens the web view screen with the parsed content id, subject, cover, intro and
				// URL; the subject is passed both as title and as activityName.
				viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								WebViewForOpenPlatformActivity.class);
						it.putExtra("share_id", publish.getContentId());
						it.putExtra("title", publish.getSubject());
						it.putExtra("image", publish.getCoverUrl());
						it.putExtra("activityName", publish.getSubject());
						it.putExtra("activityContent", publish.getIntro());
						it.putExtra("activityDetailUrl",
								publish.getContentUrl());
						context.startActivity(it);
					}
				});
			} catch (Exception e) {
				viewHolder.shareName.setText(share.getContent());
			}
		} else {
			// The card views are hidden here because this recycled row may last have shown a type
			// 4 post.
			viewHolder.shareDescript.setVisibility(View.GONE);
			viewHolder.normalLayout.setVisibility(View.VISIBLE);
			viewHolder.shareLayout.setVisibility(View.GONE);
            viewHolder.shareMark.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(share.getContent())) {
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.content.setText(share.getContent());
			} else {
				viewHolder.content.setVisibility(View.GONE);
			}
			// Long-pressing the body opens a one-item menu that copies the post text to the
			// clipboard and shows a confirmation toast.
			viewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (menuDialog == null) {
						menuDialog = new CustomMenuListDialog(context);
					}
					menuDialog.setMenuTitle(context.getResources().getString(R.string.class_circle));
					menuDialog.setMenuItems(new String[] { "复制正文内容" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == 0) {
								ClipboardManagerUtils.setClipboardText(context,
										share.getContent());
								ToastUtils.showToast(context, "复制成功!");
							}
						}
					});
					menuDialog.show();
					// Returns false, so the long click is not consumed and other handlers still
					// receive it.
					return false;
				}
			});

			// Keeps only entries that are non-null and longer than one character after trimming;
			// for example [null, " ", "a.jpg"] becomes ["a.jpg"].
			final List<String> pics = share.getPics();
            ArrayList<String> newPics = new ArrayList<>();
            if(pics!=null && pics.size()>0) {
                for (String pic : pics) {
                    if(pic!=null && pic.trim().length()>1){
                        newPics.add(pic);
                    }
                }
            }
            if (newPics.size() > 0) {
                viewHolder.picGrid.setVisibility(View.VISIBLE);
                final ShareImageAdapter gridImageAdapter = new ShareImageAdapter(
						context, newPics, imageLoader, imageOptions);
                // One to four photos go into the fixed frame layout; five or more go into the grid
                // with a new ShareImageAdapter.
                if (newPics.size() <= 4) {
                    if (newPics != null && newPics.size() > 0&&newPics.size()<=4) {
                        showPhotoGrid(viewHolder.picFrame, newPics);
                        viewHolder.picGrid.setVisibility(View.GONE);
                        viewHolder.picFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.picGrid.setVisibility(View.VISIBLE);
                    viewHolder.picFrame.setVisibility(View.GONE);
                    viewHolder.picGrid.setAdapter(gridImageAdapter);
                    viewHolder.picGrid
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // Starts the multi-image preview at the tapped index, passing
                                    // a copy of the share's pics list.
                                    Intent it = new Intent(context,
                                            MultiImagePreviewActivity.class);
                                    it.putExtra("from", 102);
                                    ArrayList<String> paths = new ArrayList<String>();
                                    paths.addAll(pics);
                                    it.putStringArrayListExtra(
                                            "image_file_path_list", paths);
                                    it.putExtra("current_image_position",
                                            position);
                                    context.startActivity(it);
                                }

                            });
                }
            } else {
                viewHolder.picGrid.setVisibility(View.GONE);
                viewHolder.picFrame.setVisibility(View.GONE);
            }
		}

		// Chooses the like icon and text color from isPraise; the count check below can then
		// replace both.
		if (share.getIsPraise()) {
			viewHolder.praiseImage.setImageResource(R.drawable.zan_press);
			viewHolder.praiseText.setTextColor(Color.parseColor("#75D147"));
		} else {
			viewHolder.praiseImage.setImageResource(R.drawable.zan_normal);
			viewHolder.praiseText.setTextColor(Color.parseColor("#838383"));
		}
		// A positive count shows the number with the pressed icon and color; zero shows the word
		// for "like" in the normal color.
		if (share.getPraiseCount() > 0) {
			viewHolder.praiseText.setText(String.valueOf(share.getPraiseCount()));
			viewHolder.praiseImage.setImageResource(R.drawable.zan_press);
			viewHolder.praiseText.setTextColor(Color.parseColor("#75D147"));
		} else {
            viewHolder.praiseText.setText("赞");
			viewHolder.praiseText.setTextColor(Color.parseColor("#838383"));
		}
		// A final copy of the holder, so the click listener below can update this row's like views
		// directly.
		final ViewHolder holder = viewHolder;
		// Updates the like immediately, then sends the request. A second tap on the same share is
		// ignored until the first request answers.
		viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (footerHelper != null && footerHelper.isShow()) {
                    footerHelper.setInputVisible(false);
                }
				// Ignores the tap while a request for this share is in flight; the id is added
				// before the request is sent.
				if (pendingPraiseIds.contains(share.getShareId())) return;
				pendingPraiseIds.add(share.getShareId());

				if (share.getIsPraise()) {
					holder.praiseImage.setImageResource(R.drawable.zan_normal);
					share.setIsPraise(false);
					// Lowers the count by one; at zero the label goes back to the word for "like",
					// and otherwise the new number is shown.
					share.setPraiseCount(share.getPraiseCount()-1);
					if (share.getPraiseCount() == 0) {
						holder.praiseText.setText("赞");
						holder.praiseText.setTextColor(Color.parseColor("#838383"));
					} else {
						holder.praiseText.setText(String.valueOf(share.getPraiseCount()));
						holder.praiseImage.setImageResource(R.drawable.zan_press);
						holder.praiseText.setTextColor(Color.parseColor("#75D147"));
					}
					// Removes the current user from the local liker list before the server
					// confirms.
					updateLocalPraise(share, true);
					HttpRequestT request = HttpRequestT.getInstance();
					Map<String, Object> data = new HashMap<>();
					data.put("shareId", share.getShareId());
					request.setData(data);
					String accessToken= AppPreferences.getInstance().getLoginToken();
					// Calls cancelPraise with the login token and a body holding only shareId;
					// both callbacks only release the pending id, so the local change stays
					// whatever the result.
					JxServiceManager.getInstance(
							EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
							.getClassCircleService()
							.cancelPraise(accessToken, request,
									new RetrofitCallback<Object>((Activity)context, false, false, "") {
								@Override
								public void onResponse(ResponseT<Object> result) {
									pendingPraiseIds.remove(share.getShareId());
								}
								@Override
								public void onError(RetrofitError error) {
									pendingPraiseIds.remove(share.getShareId());
								}
							});
				} else {
					holder.praiseImage.setImageResource(R.drawable.zan_press);
					share.setIsPraise(true);
					share.setPraiseCount(share.getPraiseCount() + 1);
					holder.praiseText.setText(String.valueOf(share.getPraiseCount()));
					holder.praiseText.setTextColor(Color.parseColor("#75D147"));
					// Adds the current user to the local liker list before the praise request is
					// sent.
					updateLocalPraise(share, false);
					HttpRequestT request = HttpRequestT.getInstance();
					Map<String, Object> data = new HashMap<>();
					data.put("shareId", share.getShareId());
					request.setData(data);
					String accessToken= AppPreferences.getInstance().getLoginToken();
					JxServiceManager.getInstance(
							EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
							.getClassCircleService()
							.praise(accessToken, request,
									new RetrofitCallback<Object>((Activity)context, false, false, "") {
								@Override
								public void onResponse(ResponseT<Object> result) {
									pendingPraiseIds.remove(share.getShareId());
								}
								@Override
								public void onError(RetrofitError error) {
									pendingPraiseIds.remove(share.getShareId());
								}
							});
				}
			}
		});

		// A comment with id 0 stands for the share itself, so the comment button starts a
		// top-level comment and not a reply.
		Comment comment = new Comment();
		comment.setCommentId(0L);
		viewHolder.commentButton.setOnClickListener(new CommentListener(share, comment, viewHolder, false));

		// The section for likes and comments shows if either list is non-empty; the divider
		// between them shows only if both are.
		if ((share.getPraiseUsers() != null && share.getPraiseUsers().size() > 0)
				|| (share.getComments()!=null&&share.getComments().size() > 0)) {
            convertView.findViewById(R.id.praise_comment).setVisibility(
                    View.VISIBLE);
            if (share.getPraiseUsers() != null
                    && share.getPraiseUsers().size() > 0
                    && share.getComments() != null
                    && share.getComments().size() > 0) {
				convertView.findViewById(R.id.divider).setVisibility(
                        View.VISIBLE);
            } else {
				convertView.findViewById(R.id.divider).setVisibility(
                        View.GONE);
            }
			if (share.getPraiseUsers() != null && share.getPraiseUsers().size() > 0) {
				viewHolder.praiseDetail.setVisibility(View.VISIBLE);
				viewHolder.praiseDetail.setMovementMethod(LinkMovementMethod.getInstance());
				viewHolder.praiseDetail.setupPraise(share.getPraiseUsers());
            } else {
				viewHolder.praiseDetail.setVisibility(View.GONE);
            }
			if (share.getComments() != null && share.getComments().size() > 0) {
				viewHolder.commentDetail.setVisibility(View.VISIBLE);
				// Comment rows are rebuilt from scratch on each bind, so a recycled row never
				// keeps comments from another post.
				viewHolder.commentDetail.removeAllViews();
				for (int i = 0; i < share.getComments().size(); i++) {
					final Comment comment1 = share.getComments().get(i);

					View itemView = inflater.inflate(R.layout.item_comment, null);
					CommentTextView commentText = (CommentTextView) itemView.findViewById(R.id.comment_text);
					commentText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
					commentText.setupComment(comment1);
					viewHolder.commentDetail.addView(itemView);
					// Tapping a comment starts a reply to that comment; CommentListener ignores
					// taps on the user's own comments.
					itemView.setOnClickListener(new CommentListener(share, comment1, viewHolder, true));
				}
			} else {
				viewHolder.commentDetail.setVisibility(View.GONE);
			}
        } else {
            convertView.findViewById(R.id.praise_comment).setVisibility(
                    View.GONE);
        }

        return convertView;
	}

	/**
	 * Inflates the layout for one to four photos, loads each URL with "!200" appended, and sets a
	 * tap handler for each photo's index. An empty URL or the literal "null" shows the default
	 * image.
	 */
	private void showPhotoGrid(FrameLayout fl, ArrayList<String> mImagePaths) {
        View itemView = null;
        ImageView iv_photo1 = null;
        ImageView iv_photo2 = null;
        ImageView iv_photo3 = null;
        ImageView iv_photo4 = null;
        // Only sizes 1 to 4 have a case; any other size leaves the frame's current children as
        // they are.
        switch (mImagePaths.size()) {
            case 1:
                itemView = inflater.inflate(
                        R.layout.layout_gridview_notice_image_item1,
                        null);
                iv_photo1 = (ImageView) itemView
                        .findViewById(R.id.iv_photo1);

                String image1 = mImagePaths.get(0);
                if(!TextUtils.isEmpty(image1) && !"null".equals(image1)){
                    imageLoader.displayImage(image1 + "!200", iv_photo1,
                            photoOptions);
                }else{
                    iv_photo1.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(iv_photo1, mImagePaths, 0);
                // Removes the previous layout before adding the new one, because the frame belongs
                // to a recycled row.
                fl.removeAllViews();
                fl.addView(itemView);
                break;

            case 2:
                itemView = inflater.inflate(
                        R.layout.layout_gridview_notice_image_item2,
                        null);
                iv_photo1 = (ImageView) itemView
                        .findViewById(R.id.iv_photo21);
                iv_photo2 = (ImageView) itemView
                        .findViewById(R.id.iv_photo22);
                String image21 = mImagePaths.get(0);
                String image22 = mImagePaths.get(1);
                if(!TextUtils.isEmpty(image21) && !"null".equals(image21)){
                    imageLoader.displayImage(image21 + "!200", iv_photo1,
                            photoOptions);
                }else{
                    iv_photo1.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image22) && !"null".equals(image22)){
                    imageLoader.displayImage(image22 + "!200", iv_photo2,
                            photoOptions);
                }else{
                    iv_photo2.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(iv_photo1, mImagePaths, 0);
                setPhotoClickListener(iv_photo2, mImagePaths, 1);
                fl.removeAllViews();
                fl.addView(itemView);
                break;

            case 3:
                itemView = inflater.inflate(
                        R.layout.layout_gridview_notice_image_item3,
                        null);

                iv_photo1 = (ImageView) itemView
                        .findViewById(R.id.iv_photo31);
                iv_photo2 = (ImageView) itemView
                        .findViewById(R.id.iv_photo32);
                iv_photo3 = (ImageView) itemView
                        .findViewById(R.id.iv_photo33);

                String image31 = mImagePaths.get(0);
                String image32 = mImagePaths.get(1);
                String image33 = mImagePaths.get(2);
                if(!TextUtils.isEmpty(image31) && !"null".equals(image31)){
                    imageLoader.displayImage(image31 + "!200", iv_photo1,
                            photoOptions);
                }else{
                    iv_photo1.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image32) && !"null".equals(image32)){
                    imageLoader.displayImage(image32 + "!200", iv_photo2,
                            photoOptions);
                }else{
                    iv_photo2.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image33) && !"null".equals(image33)){
                    imageLoader.displayImage(image33 + "!200", iv_photo3,
                            photoOptions);
                }else{
                    iv_photo3.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(iv_photo1, mImagePaths, 0);
                setPhotoClickListener(iv_photo2, mImagePaths, 1);
                setPhotoClickListener(iv_photo3, mImagePaths, 2);
                fl.removeAllViews();
                fl.addView(itemView);
                break;

            case 4:
                itemView = inflater.inflate(
                        R.layout.layout_gridview_notice_image_item4,
                        null);

                iv_photo1 = (ImageView) itemView
                        .findViewById(R.id.iv_photo41);
                iv_photo2 = (ImageView) itemView
                        .findViewById(R.id.iv_photo42);
                iv_photo3 = (ImageView) itemView
                        .findViewById(R.id.iv_photo43);
                iv_photo4 = (ImageView) itemView
                        .findViewById(R.id.iv_photo44);

                String image41 = mImagePaths.get(0);
                String image42 = mImagePaths.get(1);
                String image43 = mImagePaths.get(2);
                String image44 = mImagePaths.get(3);
                if(!TextUtils.isEmpty(image41) && !"null".equals(image41)){
                    imageLoader.displayImage(image41 + "!200", iv_photo1,
                            photoOptions);
                }else{
                    iv_photo1.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image42) && !"null".equals(image42)){
                    imageLoader.displayImage(image42 + "!200", iv_photo2,
                            photoOptions);
                }else{
                    iv_photo2.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image43) && !"null".equals(image43)){
                    imageLoader.displayImage(image43 + "!200", iv_photo3,
                            photoOptions);
                }else{
                    iv_photo3.setImageResource(R.drawable.default_image);
                }
                if(!TextUtils.isEmpty(image44) && !"null".equals(image44)){
                    imageLoader.displayImage(image44 + "!200", iv_photo4,
                            photoOptions);
                }else{
                    iv_photo4.setImageResource(R.drawable.default_image);
                }
                setPhotoClickListener(iv_photo1, mImagePaths, 0);
                setPhotoClickListener(iv_photo2, mImagePaths, 1);
                setPhotoClickListener(iv_photo3, mImagePaths, 2);
                setPhotoClickListener(iv_photo4, mImagePaths, 3);
                fl.removeAllViews();
                fl.addView(itemView);
                break;
        }
        // The frame is made visible whatever the size was.
        fl.setVisibility(View.VISIBLE);
		}

    /**
     * A tap opens the multi-image preview with the full path list, starting at the given index.
     */
    private void setPhotoClickListener(ImageView iv_photo,
            final ArrayList<String> mImagePaths, final int index) {
        iv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        MultiImagePreviewActivity.class);
                intent.putExtra("from", 102);
                intent.putStringArrayListExtra("image_file_path_list",
                        mImagePaths);
                intent.putExtra("current_image_position", index);
                context.startActivity(intent);
            }
        });
    }

	/**
	 * @param share        当前说说
	 * @param isCancelPraise 是否是取消赞
	 */
    private void updateLocalPraise(ClassCircleShare share,
			boolean isCancelPraise) {
		// A null liker list makes this a no-op, with no refresh.
		List<PraiseUser> praiseUsers = share.getPraiseUsers();
        if (praiseUsers == null) {
			return;
        }
		// Looks for the current account by comparing long values. If found, it is removed only
		// when cancelling; when liking, an existing entry means nothing is added.
		for (int i = 0; i < praiseUsers.size(); i++) {
			if (praiseUsers.get(i).getPraiseUserId().longValue() == AppPreferences
                    .getInstance().getAccountId().longValue()) {
				if (isCancelPraise) {
					praiseUsers.remove(i);
				    notifyDataSetChanged();
                }
                return;
            }
        }
		// When liking and the account was not found, appends an entry with the account id and the
		// profile's user name.
		if (!isCancelPraise) {
			PraiseUser praiseUser = new PraiseUser();
			praiseUser.setPraiseUserId(AppPreferences.getInstance()
                    .getAccountId());
			praiseUser.setPraiseUserName(AccountPreferences.getInstance()
                    .getUserProfile().getUserName());
			praiseUsers.add(praiseUser);
		}
		notifyDataSetChanged();
    }

	/**
	 * Removes the row at once, then asks the server to delete the share by its id.
	 */
	private void deleteMoment(final ClassCircleShare share, final int position) {
		removeMoment(position);
        HttpRequestT request = HttpRequestT.getInstance();
        Map<String, Object> data = new HashMap<>();
        data.put("shareId", share.getShareId());
        request.setData(data);
        String accessToken= AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getClassCircleService()
				.deleteShare(accessToken, request,
						new RetrofitCallback<Object>((Activity)context, false, false, "") {
			// On success, removes the first stored write-moment with the same share id and saves
			// the list; the error callback does nothing.
			@Override
			public void onResponse(ResponseT<Object> result) {
				List<ClassCircleShare> list = AccountPreferences.getInstance()
						.getWriteMoments();
				for (int i = 0; i < list.size(); i++) {
					if (share.getShareId().longValue() == list.get(i).getShareId()
							.longValue()) {
						list.remove(i);
						break;
					}
				}
				AccountPreferences.getInstance().setWriteMoments(list);
			}
			@Override
			public void onError(RetrofitError error) {
			}
		});
	}

	/**
	 * Handles taps on the comment button (isReply false) and on a comment row (isReply true). The
	 * holder argument is accepted but not stored.
	 */
	class CommentListener implements View.OnClickListener {
		private ClassCircleShare moment;
		private Comment comment;
		private boolean isReply;

		public CommentListener(ClassCircleShare moment, Comment comment, ViewHolder holder, boolean isReply) {
			this.moment = moment;
			this.comment = comment;
			this.isReply = isReply;
		}

		@Override
		public void onClick(View v) {
			// Replying to your own comment is blocked by comparing the commenter's id with the
			// account id.
			if (isReply && comment.getCommentUserId().equals(AppPreferences.getInstance().getAccountId()))
				return;
			footerHelper.setInputVisible(true);
			// Opens the footer input aimed at this share and the target comment id, which is 0 for
			// a top-level comment, and passes the target commenter's name.
			footerHelper.setupDate(moment.getShareId(), 0, comment.getCommentId(), null, new CommentFooterHelper.OnSendCommentListener() {
				@Override
				public void onCommentSent(String content) {
					// Builds the new comment locally from the account id and profile name,
					// recording the target comment's author and id as the reply.
					Comment newComment = new Comment();
					newComment.setCommentContent(content);
					newComment.setCommentUserId(AppPreferences.getInstance().getAccountId().longValue());
					newComment.setCommentUserName(AccountPreferences.getInstance()
							.getUserProfile().getUserName());
					newComment.setReplyUserName(comment.getCommentUserName());
					newComment.setReplyId(comment.getCommentId());
					// The sent comment is appended locally and the list is redrawn without
					// reloading. A null comment list is created first.
					if (moment.getComments() == null) {
						moment.setComments(new ArrayList<Comment>());
					}
					moment.getComments().add(newComment);
					notifyDataSetChanged();
				}
				@Override
				public void onCommentFailed() {
				}
			}, comment.getCommentUserName());
		}
	}

	/**
	 * Implemented by the host to respond to taps on the new-message banner on row 0.
	 */
	public interface OnClickMomentsNews {
		public void onNewsClick(View view);
	}

	/**
	 * Grid adapter used for posts with five or more photos; each cell shows a thumbnail with a
	 * corner background chosen from its position.
	 */
	public static class ShareImageAdapter extends BaseAdapter {

        private List<String> imageUrls;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

		public ShareImageAdapter(Context context, List<String> imageUrls,
				ImageLoader imageLoader, DisplayImageOptions options) {
			this.inflater = LayoutInflater.from(context);
            this.imageUrls = imageUrls;
            this.imageLoader = imageLoader;
            this.options = options;
        }

        @Override
        public int getCount() {
            // A null URL list counts as empty.
            if (imageUrls != null)
                return imageUrls.size();
            return 0;
        }

        @Override
        public String getItem(int position) {
            // Returns null for a null list or an out-of-range position.
            if (imageUrls != null && position >= 0
                    && position < imageUrls.size())
                return imageUrls.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_moments_image, null);
                viewHolder = new ViewHolder();
                viewHolder.imageChoose = (ImageView) convertView
                        .findViewById(R.id.image_choose);
                viewHolder.photoBackground = (ImageView) convertView
						.findViewById(R.id.iv_photo_background);
                convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Position 0 gets the top-left corner and position 2 the top-right corner; the rest
			// are worked out from count % 3.
			int count = this.getCount();
			if (position == 0)
				viewHolder.photoBackground
						.setImageResource(R.drawable.bg_corner_top_left);
			else if (position == 2)
				viewHolder.photoBackground
						.setImageResource(R.drawable.bg_corner_top_right);
			else {
				// With m = count % 3: when m > 0, position count - m gets lower-left; when m is 0,
				// position count - 3 does; otherwise the last position gets lower-right. For count
				// 6, position 3 is lower-left and 5 lower-right. For count 7, position 6 matches
				// the first rule and becomes lower-left.
				int m = count % 3;
				if (position == (count - m) && m > 0)
					viewHolder.photoBackground
							.setImageResource(R.drawable.bg_corner_lower_left);
				else if (position == (count - 3) && m == 0)
					viewHolder.photoBackground
							.setImageResource(R.drawable.bg_corner_lower_left);
				else if (position == (--count) && position == count)
					viewHolder.photoBackground
							.setImageResource(R.drawable.bg_corner_lower_right);
				else
					viewHolder.photoBackground.setVisibility(View.GONE);
			}

            String imageUrl = getItem(position);
			// Only URLs that start with "http", in any case, are loaded, with "!200" appended; all
			// others show the no-data image.
			if (!TextUtils.isEmpty(imageUrl)
					&& imageUrl.toLowerCase().startsWith("http")) {
				String path = imageUrl+"!200";
				imageLoader.displayImage(path, viewHolder.imageChoose, options);
			} else {
				viewHolder.imageChoose
						.setImageResource(R.drawable.nodata_image);
            }

			return convertView;
		}

        /**
         * Per-cell view cache for the grid: the thumbnail and its corner background.
         */
        private static class ViewHolder {

			ImageView imageChoose;
			ImageView photoBackground;

        }
    }
	/**
	 * Caches every child view of a list row once it is inflated; getView stores it in the row's
	 * tag.
	 */
	private static class ViewHolder {

        View newsLayout;
        RoundedImageView newsAvatar;
		TextView newsMsgCount;

		ImageView avatar;
		TextView name;
		TextView deleteButton;
		TextView time;

		TextView content;
		CustomGridView picGrid;
        FrameLayout picFrame;

        View normalLayout;
		View shareLayout;
        ImageView shareIcon;
		TextView shareName;
		TextView shareMark;
		TextView shareDescript;
		View praiseLayout;
        TextView praiseText;
        ImageView praiseImage;
		CommentTextView praiseDetail;

		View commentButton;
		LinearLayout commentDetail;

	}
}
