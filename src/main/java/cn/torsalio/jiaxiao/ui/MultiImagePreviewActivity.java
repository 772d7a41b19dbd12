/*
 * Shows a swipeable pager of images whose paths come in the launching intent; each path is either
 * a local file path or an http(s) URL. The "from" extra picks the mode. Preview mode (101) offers
 * a delete button and, on leaving, hands the removed paths back through setResult; the show modes
 * (102, 103) offer a save button instead. In the show modes InnerImageDownloadStatus records which
 * pager positions have finished loading from the network, and that record enables the save button
 * and lets saveCurrentImage go ahead. The pager adapter tags each page with its position and path,
 * so after a delete getItemPosition can tell which pages must be rebuilt.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.EqualUtils;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示多图,支持本地图片路径和网络图URL路径
 */
public class MultiImagePreviewActivity extends Activity {
    /**
     * 头部返回部分
     */
    public View backView;
    /**
     * 标题文本
     */
    public TextView titleView;
    /**
     * 右侧文本按钮
     */
    public TextView rightTextButton;
    /**
     * 头部返回
     */
    public TextView backTitle;
    /**
     * 消息数目
     */
    public ImageView messageCountView;
    /**
     * 右侧按钮
     */
    public ImageView rightButton;

    /**
     * 返回回调的FLAG参数
     */
    private static final int RESULT_IMAGE_DELETED = -1;

    /**
     * 放大缩小图片视图
     **/
    private ViewPager viewPager;
    /**
     * PhotoView(放大缩小图片的view)适配
     **/
    private MultiImagePreviewPagerAdapter pagerAdapter;
    /**
     * 入口传进来要显示的大图PATH数据
     **/
    private ArrayList<String> imagePaths;
    /**
     * 当前图位置
     **/
    private int currentPosition;
    /**
     * 被删除的图片
     **/
    private ArrayList<String> deletedPaths;

    /**
     * 入口窗口TYPE
     **/
    private int fromType;
    /**
     * 是否显示删除标识(noDelete为不显示,null或者空字符串为显示删除)
     **/
    private String flag;

    /**
     * Read once when the class is loaded. Saved file names are appended to it directly, so it
     * works as a path prefix.
     */
    private static final String tempDir = MyApplication.getInstance().getAppTempDir();

    /**
     * Values of the "from" extra: 101 is preview with delete, 102 is show with save, 103 is show
     * with save and a hidden title. A missing extra means 102.
     */
    private static final int ACTIVITY_FROM_TYPE_TYPE_PREVIEW = 101;
    private static final int ACTIVITY_FROM_TYPE_TYPE_SHOW = 102;
    private static final int ACTIVITY_FROM_TYPE_TYPE_SHOW_SAVE = 103;

    /**
     * 放大缩小图片ImageLoader加载显示
     */
    private static ImageLoader imageLoader;
    /**
     * 放大缩小图片ImageLoader加载显示配置
     */
    private static DisplayImageOptions displayOptions;

    /**
     * Null in preview mode; the adapter and the page listener check for null before using it.
     */
    private InnerImageDownloadStatus downloadStatus;

    /**
     * When this extra is "myPhoto", saving an http image skips the download-complete check.
     */
    private String myPhotoFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_preview);
        // The loader and options are static because the static nested adapter uses them and has no
        // reference to the activity. They are set here, before initViews builds the adapter.
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_image);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause under the same name.
        MobclickAgent.onPageStart(getTAG());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    protected String getTAG() {
        return MultiImagePreviewActivity.class.getSimpleName();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK){
        	// The result is set before the default back handling runs, so the caller still
        	// receives the deleted paths when the user leaves with the back key.
        	this.finishWithResult();
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
     * 更新标题显示：当前位置/总页数
     */
    private void updateTitle() {
        // Shows a 1-based position: item 0 of 3 reads "1/3", and after one delete the count
        // shrinks, e.g. "1/2".
        titleView.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
    }

    /**
     * 返回到上一个界面，同时返回需要的参数。 如果是预览模式，则返回RESULT_IMAGE_DELETED及被删除的图片
     */
    private void finishWithResult() {
        // Only preview mode sets a result; the other modes finish without one.
        if (this.fromType == ACTIVITY_FROM_TYPE_TYPE_PREVIEW) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("image_file_path_deleted", deletedPaths);
            // -1 is the same value as Activity.RESULT_OK.
            this.setResult(RESULT_IMAGE_DELETED, intent);
        }
        this.finish();
    }

	private View.OnClickListener createDeleteListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 从显示的多图适配器中删除当前图片
                String deletedPath = pagerAdapter.removeItem(viewPager.getCurrentItem());
                // deletedPaths is created only in preview mode, which is also the only mode that
                // wires this listener.
                deletedPaths.add(deletedPath);
                
                updateTitle();
                
                // Deleting the last image closes the screen and returns every deleted path.
                if (pagerAdapter.getCount() == 0) {
                	finishWithResult();
                }
            }
        };
    }

    private View.OnClickListener createSaveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        };
    }

	private void saveCurrentImage() {
    	if(FileUtil.isSDExist()){
            // The file is named by the current time in milliseconds, so a save normally writes a
            // new file instead of replacing an earlier one.
            String imageSavedPath = tempDir + System.currentTimeMillis() + ".jpg";
            FileUtil.makeDirs(tempDir);
            int currentItem = viewPager.getCurrentItem();
            // A network image can't be saved until its position is marked downloaded, unless the
            // myPhoto flag is set. The prefix check is case-insensitive, so "HTTP" and "https"
            // also count.
            if(!"myPhoto".equals(myPhotoFlag) && this.pagerAdapter.getItemAtPosition(currentItem).toLowerCase().startsWith("http")){
                if (!downloadStatus.isDownload(currentItem)){
                	ToastUtils.showToast(this, "图片尚未下载完成!");
                	return;
                }
            }
            String path = this.pagerAdapter.getItemAtPosition(currentItem);
            // Local paths are copied as files; network images are taken from the image loader's
            // caches, looked up by the URL.
            if (!path.toLowerCase().startsWith("http")){
            	FileUtil.copyFile(path, imageSavedPath);
            	ToastUtils.showMessage(this, "图片已保存至" + new File(imageSavedPath).getPath());
            	FileUtil.scanFile(this, imageSavedPath);
            } else {
            	// A usable bitmap from the memory cache is re-encoded at quality 100; otherwise
            	// the disk-cached file is copied. If neither exists, nothing is saved and no
            	// message appears.
            	Bitmap cacheBitmap = ImageLoader.getInstance().getMemoryCache().get(path);
            	if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    ImageUtils.saveBitmap(cacheBitmap, imageSavedPath, 100);
                	ToastUtils.showMessage(this, "图片已保存至" + new File(imageSavedPath).getPath());
                	FileUtil.scanFile(this, imageSavedPath);
            	} else {
                    File diskFile = ImageLoader.getInstance().getDiskCache().get(path);
                    if (diskFile != null && diskFile.exists()) {
                    	FileUtil.copyFile(diskFile.getPath(), imageSavedPath);
                    	ToastUtils.showMessage(this, "图片已保存至" + new File(imageSavedPath).getPath());
                    	FileUtil.scanFile(this, imageSavedPath);
                    }
            	}
            }
        } else {
        	ToastUtils.showMessage(this, "没有可用的SD卡!");
        }
    }

    protected void initViews() {
        this.backView = findViewById(R.id.backView);
        this.titleView = (TextView) findViewById(R.id.actionbar_title);
        this.rightTextButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        this.backTitle = (TextView) findViewById(R.id.back_title);
        this.messageCountView = (ImageView) findViewById(R.id.imageViewMessageCount);
        this.rightButton = (ImageView) findViewById(R.id.actionbar_right_button);
        ImageView line = (ImageView) findViewById(R.id.iv_lline);
        RelativeLayout actionbarLayout = (RelativeLayout) findViewById(R.id.layout_actionbar);

        // 获取传递来的参数
        Intent intent = this.getIntent();
        if (intent != null) {
            // A missing "from" extra falls back to show mode, and a missing position starts at the
            // first image.
            fromType = intent.getIntExtra("from", ACTIVITY_FROM_TYPE_TYPE_SHOW);
            flag = intent.getStringExtra("flag");
            currentPosition = intent.getIntExtra("current_image_position", 0);
            imagePaths = intent.getStringArrayListExtra("image_file_path_list");
            myPhotoFlag = intent.getStringExtra("isMyPhoto");
            if (fromType == ACTIVITY_FROM_TYPE_TYPE_PREVIEW) {
                deletedPaths = new ArrayList<String>();
            }
        }

        // Any "from" value other than the three constants shows neither button.
        switch (fromType) {
            case ACTIVITY_FROM_TYPE_TYPE_PREVIEW:
                // A "noDelete" flag hides the delete button; null or any other value shows it.
                if (!"noDelete".equals(flag)) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setImageResource(R.drawable.actionbar_delete);
                    rightButton.setOnClickListener(createDeleteListener());
                }
                break;
            case ACTIVITY_FROM_TYPE_TYPE_SHOW:
                rightTextButton.setVisibility(View.VISIBLE);
                rightTextButton.setText("保存");
                rightTextButton.setOnClickListener(createSaveListener());
                break;
            case ACTIVITY_FROM_TYPE_TYPE_SHOW_SAVE:
            	titleView.setVisibility(View.INVISIBLE);
            	rightTextButton.setVisibility(View.VISIBLE);
                rightTextButton.setText("保存");
                rightTextButton.setOnClickListener(createSaveListener());
                break;
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager_multi_image_preview);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
                String path = pagerAdapter.getItemAtPosition(position);
                if (TextUtils.isEmpty(path)){
                	return;
                }
                // A local image can be saved at once. A network image keeps the save button
                // disabled until its position is marked downloaded. The text button is visible
                // only in the show modes.
                if (!path.toLowerCase().startsWith("http")){
            		rightTextButton.setEnabled(true);
                } else {
                	rightTextButton.setEnabled(false);
                	if (rightTextButton == null || downloadStatus == null){
                		
                	} else if (downloadStatus.isDownload(position)){
                		rightTextButton.setEnabled(true);
                	}
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        if (this.fromType == ACTIVITY_FROM_TYPE_TYPE_SHOW || this.fromType == ACTIVITY_FROM_TYPE_TYPE_SHOW_SAVE){
        	downloadStatus = new InnerImageDownloadStatus();
        	downloadStatus.setOnDownloadStatusChangeListener(new OnDownloadStatusChangeListener() {
				@Override
				public void onStatusChanged(int position, String path) {
					// Neighbouring pages load too, so only a load for the page on screen enables
					// the button. A later swipe to an already loaded page is handled by
					// onPageSelected.
					if (position == viewPager.getCurrentItem()){
						rightTextButton.setEnabled(true);
					}
				}
			});
        }
        // The adapter gets the same list object the intent supplied, and downloadStatus may be
        // null here.
        pagerAdapter = new MultiImagePreviewPagerAdapter(this, imagePaths);
        pagerAdapter.setOnDownloadStatus(downloadStatus);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem runs before updateTitle so the title shows the starting position.
        viewPager.setCurrentItem(currentPosition);
        // One page on each side of the current one stays built, which is why loads can finish for
        // pages that are off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setEnabled(false);
        updateTitle();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * 显示多图的viewpager适配器，提供各个页面的显示视图
     */
    private static class MultiImagePreviewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> imagePaths;
        private InnerImageDownloadStatus downloadStatus;

        public MultiImagePreviewPagerAdapter(Context context, ArrayList<String> imagePaths) {
            this.inflater = LayoutInflater.from(context);
            // The list is kept by reference, so removeItem and the activity work on the same data.
            this.imagePaths = imagePaths;
        }
        
        /**
         * Called once, right after construction; the value is null in preview mode.
         */
        public void setOnDownloadStatus(InnerImageDownloadStatus downloadStatus){
        	this.downloadStatus = downloadStatus;
        }

        // 删除一张图片
        public String removeItem(int position) {
        	// notifyDataSetChanged makes the pager call getItemPosition on each live page, which
        	// decides which pages are rebuilt.
        	String removedItem = this.imagePaths.remove(position);
        	this.notifyDataSetChanged();
        	return removedItem;
        }
        // 得到当前位置的图片
        public String getItemAtPosition(int position){
        	// List.get throws for an index outside the list; callers pass the pager's current or
        	// selected index.
        	return this.imagePaths.get(position);
        }

        /**
         * 检测待填充的视图，若需要删除，返回POSITION_NONE
         * 由于执行notifyDataSetChanged()之后，程序会调用getItemPosition()方法检测该视图是否已经被删除了
         */
        @Override
        public int getItemPosition(Object object) {
        	// A page is kept only if its tagged position is still in range and still holds the
        	// same path. Example: pages a, b, c at 0, 1, 2, and b is deleted, leaving [a, c]. Then
        	// (0, a) is unchanged, while (1, b) now sees c and (2, c) is out of range, so both are
        	// rebuilt at their new positions.
        	if (object != null) {
        		View holderView = (View)(object);
        		if (holderView.getTag() != null) {
        			TagObject htag = (TagObject)holderView.getTag();
	        		if (htag.position < this.imagePaths.size() && EqualUtils.isEqual(htag.path, this.imagePaths.get(htag.position))){
	        			return POSITION_UNCHANGED;
	        		}
        		}
        	}
        	return POSITION_NONE;
        }
        
        @Override
        public int getCount() {
        	// Zero when the intent carried no list.
        	return (this.imagePaths == null) ? 0 : this.imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container below, since instantiateItem
            // must attach its own page view.
            View pageView = inflater.inflate(R.layout.page_multi_image_preview, null);
            PhotoView photoView = (PhotoView) pageView.findViewById(R.id.image_choose);

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                	// Tapping a photo closes the screen through finishWithResult(), so the result
                	// is set on this path too.
                	Context ctx = view.getContext();
                	if (ctx instanceof MultiImagePreviewActivity){
                		((MultiImagePreviewActivity)ctx).finishWithResult();
                	} else if (ctx instanceof Activity){
                		((Activity)ctx).finish();
                	}
                }
            });

            final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.progress_small);
            progressBar.setVisibility(View.GONE);

            final String path = this.imagePaths.get(position);
            // An empty path loads no image, but the page is still tagged and added, so the pages
            // stay in step with the list.
            if (!TextUtils.isEmpty(path)){
                if (path.toLowerCase().startsWith("http")) {
                    imageLoader.displayImage(path, photoView, displayOptions, new ImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String arg0, View arg1) {
    						progressBar.setVisibility(View.VISIBLE);
    					}
    					@Override
    					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    						progressBar.setVisibility(View.GONE);
    					}
    					@Override
    					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
    						if (MultiImagePreviewPagerAdapter.this.downloadStatus != null){
    							// Records the position as loaded and notifies the activity so the
    							// save button can be enabled. Only network loads are recorded,
    							// which matches the save checks that apply only to http paths.
    							MultiImagePreviewPagerAdapter.this.downloadStatus.markDownloaded(position, path);
    						}
    						progressBar.setVisibility(View.GONE);
    					}
    					@Override
    					public void onLoadingCancelled(String arg0, View arg1) {
    						progressBar.setVisibility(View.GONE);
    					}
    				});
                } else {
                    imageLoader.displayImage("file://" + path, photoView, displayOptions, new ImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String arg0, View arg1) {
    						progressBar.setVisibility(View.VISIBLE);
    					}
    					@Override
    					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
    						progressBar.setVisibility(View.GONE);
    					}
    					@Override
    					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
    						progressBar.setVisibility(View.GONE);
    					}
    					@Override
    					public void onLoadingCancelled(String arg0, View arg1) {
    						progressBar.setVisibility(View.GONE);
    					}
    				});
                }
            }
            // The tag stores the position and path this page was built for, for the comparison in
            // getItemPosition.
            TagObject htag = new TagObject();
            htag.path = path;
            htag.position = position;
            pageView.setTag(htag);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so it is removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their own view, which matches what instantiateItem returns.
            return view == object;
        }
    }
    
    private static interface OnDownloadStatusChangeListener{
    	public void onStatusChanged(int position, String path);
    }
    
    private static class InnerImageDownloadStatus{
    	private OnDownloadStatusChangeListener listener;
    	/**
    	 * Keys are pager positions. The value is always true, so only the presence of a key
    	 * counts.
    	 */
    	private Map<Integer, Boolean> downloadedMap = new HashMap<Integer, Boolean>();
    	
    	public void setOnDownloadStatusChangeListener(OnDownloadStatusChangeListener lisnr){
    		this.listener = lisnr;
    	}
    	
    	public boolean isDownload(int position){
    		return this.downloadedMap.containsKey(position);
    	}
    	
    	public void markDownloaded(int position, String path){
    		this.downloadedMap.put(position, true);
    		// The listener is set in initViews right after this object is created, before any page
    		// can load.
    		this.listener.onStatusChanged(position, path);
    	}
    }
    
    private static class TagObject{
    	/**
    	 * equals and hashCode use position only; getItemPosition compares position and path field
    	 * by field and doesn't call equals.
    	 */
    	int position;
    	String path;
    	
    	@Override
    	public int hashCode() {
    		final int prime = 31;
    		int result = 1;
    		result = prime * result + position;
    		return result;
    	}
    	
    	@Override
    	public boolean equals(Object obj) {
    		if (this == obj){
    			return true;
    		}
    		if (obj == null){
    			return false;
    		}
    		if (getClass() != obj.getClass()){
    			return false;
    		}
    		TagObject other = (TagObject) obj;
    		return position == other.position;
    	}
    }
    
}
