/*
 * Shows the details of one tutor posting. The posting is either a TutorDTO passed in the intent
 * or, when the intent's from extra is teacher, a record fetched from the op service by the tutorId
 * extra. initView must run before fetchTutor, because it reads both extras. initData fills every
 * text view from the tutor field, or blanks them all with a failure toast when the field is null.
 * In the fetched case, the network callback stores the result in tutor and calls initData again to
 * fill the views.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.storage.db.model.Friend;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import jx.protocol.op.dto.tutor.TutorDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 找家教详情信息
 */
public class FindTutorDetailActivity extends BaseActivity {
	private ImageView iconView;
	private ImageView verifyView;
	private TextView nameView;
	private TextView sexView;
	private TextView gradeView;
	private TextView titleView;
	private TextView dateView;
	private TextView campusView;
	private TextView facultyView;
	private TextView professionView;
	private TextView subjectView;
	private TextView hourPayView;
	private TextView tutorDateView;
	private TextView phoneView;
	private TextView notesView;

	/**
	 * Static, so all instances share it; it is rebuilt each time initView runs and is used only
	 * for the tutor's logo.
	 */
	private static DisplayImageOptions displayOptions;

	private TutorDTO tutor;
    private Context context;

    private String source;
    /**
     * Defaults to 0 when the intent carries no tutorId extra.
     */
    private long tutorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutoring_find_detail);
        context=this;
		initView();
		fetchTutor();
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		displayOptions = ImageLoaderUtil.createDisplayOptions(
				R.drawable.default_header_icon, 15);
		actionbarTitle.setText(getResources().getString(R.string.tutor_details));

		iconView = (ImageView) this.findViewById(R.id.imageViewIcon);
		verifyView=(ImageView) this.findViewById(R.id.imageViewIsVerify);
		nameView = (TextView) this.findViewById(R.id.textViewName);
		sexView = (TextView) this.findViewById(R.id.textViewSex);
		gradeView = (TextView) this.findViewById(R.id.textViewGrade);
		titleView = (TextView) this.findViewById(R.id.textViewTitle);
		dateView = (TextView) this.findViewById(R.id.textViewDate);
		campusView = (TextView) this.findViewById(R.id.textViewCampus);
		facultyView = (TextView) this.findViewById(R.id.textViewFaculty);
		professionView = (TextView) this.findViewById(R.id.textViewProfession);
		subjectView = (TextView) this.findViewById(R.id.textViewSubject);
		hourPayView = (TextView) this.findViewById(R.id.textViewHourPay);
		tutorDateView = (TextView) this.findViewById(R.id.textViewTutorDate);
		phoneView = (TextView) this.findViewById(R.id.textViewPhone);
		notesView = (TextView) this.findViewById(R.id.textViewNotes);
        source = getIntent().getStringExtra("from");
        tutorId = getIntent().getLongExtra("tutorId",0);
	}

    private void fetchTutor(){
        // Only the teacher source fetches over the network. Any other source, including a missing
        // extra, takes the tutor from the serializable TutorDTO extra synchronously, so initData
        // can fill the views immediately.
        if ("teacher".equals(source)){
            loadTutor(tutorId);
        }else{
            tutor = (TutorDTO) getIntent()
                    .getSerializableExtra("TutorDTO");
            Friend friend = new Friend();
            friend.setUserId(tutor.getUserId());
            friend.setUserName(tutor.getUserName());
            friend.setIcon(tutor.getUserLogo());
            friend.setId(tutor.getUserId()+"");
        }
    }

	@Override
	protected void initData() {
		if (tutor != null) {
			nameView.setText(tutor.getUserName());
			sexView.setText(tutor.getSex());
			gradeView.setText(tutor.getUserGrade());
			titleView.setText(tutor.getTitle());
			dateView.setText(StringUtils.getDateTimeAll(tutor
					.getCreateTime()));
			campusView.setText(tutor.getCampus());
			facultyView.setText(tutor.getFaculty());
			professionView.setText(tutor.getProfession());
			subjectView.setText(tutor.getEnjoyLessons());
			hourPayView.setText(tutor.getPrice());
            // A negotiable flag of 1 overrides the plain price. An empty price shows only the
            // negotiable label; otherwise the label is appended after a comma, so price "50"
            // becomes "50,可商议".
            if ( tutor.getNegotiable() == 1) {
                if (TextUtils.isEmpty(tutor.getPrice())){
                    hourPayView.setText("可商议");
                }else{
                    hourPayView.setText(tutor.getPrice() + ",可商议");
                }
			}
			tutorDateView.setText(tutor.getTutorialTime());
			phoneView.setText(tutor.getContactNum());
			notesView.setText(tutor.getNotes());
            // Only a case-insensitive "true" shows the verification badge; any other value,
            // including null, clears the image.
            if("true".equalsIgnoreCase(tutor.getIsVerify())){
                verifyView.setImageResource(R.drawable.tutoring_authentication);
            }else{
                verifyView.setImageBitmap(null);
            }
			// The logo is requested only for a non-empty URL; otherwise the icon keeps what the
			// layout set.
			if (!TextUtils.isEmpty(tutor.getUserLogo())) {
				imageLoader.displayImage(tutor.getUserLogo(),
						iconView, displayOptions);
			}
		} else {
			ToastUtils.showToast(context, "获取信息失败！");
			nameView.setText("");
			sexView.setText("");
			gradeView.setText("");
			titleView.setText("");
			dateView.setText("");
			campusView.setText("");
			facultyView.setText("");
			professionView.setText("");
			subjectView.setText("");
			hourPayView.setText("");
			tutorDateView.setText("");
			phoneView.setText("");
			notesView.setText("");
		}

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected String getTAG() {
		return FindTutorDetailActivity.class.getSimpleName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


    /**
     * Fetches the detail by id with the login token through an untyped Callback. success casts the
     * result to ResponseT<TutorDTO> and passes it to saveFriend, which stores bizData in tutor and
     * reruns initData. failure only prints the message, so the views stay as the earlier initData
     * left them.
     */
    public void loadTutor(long tutordId) {
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
                .getFindTutorService().getTutorDetail(token, Long.valueOf(tutordId), new Callback() {
            @Override
            public void success(Object o, Response response) {
                saveFriend((ResponseT<TutorDTO>)o, response);
            }
            public void saveFriend(ResponseT<TutorDTO> result, Response response){
                TutorDTO data = result.getBizData();
                tutor = data;
                initData();
                Friend friend = new Friend();
                friend.setUserId(data.getUserId());
                friend.setUserName(data.getUserName());
                friend.setIcon(data.getUserLogo());
                friend.setId(data.getUserId()+"");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                System.out.println(retrofitError.getMessage());
            }
        });

    }
}
