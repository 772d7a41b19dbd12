/*
 * Lets a teacher pick knowledge points and a question count for each, then hand the selection to
 * the next homework screen. onCreate builds the views, reads the intent into a RequestDto and
 * fetches the list at once; the search box refetches with the typed text as the filter. Tapping a
 * row opens a counter dialog whose confirm button writes the count into the row's KnowledgeDto and
 * into selectedMap, keyed by version plus name. Unchecking a row removes it from that map.
 * selectedMap, totalQuestionCount and the two counter labels are shared state and are recomputed
 * together. The action-bar button copies selectedMap into selectedKnowledge and starts the
 * check-and-send screen.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.torsalio.jx.protocol.onlinework.KnowledgeDto;
import cn.torsalio.jx.protocol.onlinework.KnowledgeListDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OnlineWorkknowledgeChooseActivity extends BaseActivity {

    private Activity activity;
    private ListView knowledgeListView;
    private TextView questionCountView;
    private TextView selectedCountView;
    private EditText searchEdit;
    private RelativeLayout noDataLayout;
    private TextView noDataTipView;
    private RequestDto requestDto;
    private KnowledgeChooseAdpater adapter;
    /**
     * Read from the "isOpen" intent extra (0 when absent) and only passed on to the next screen.
     */
    private int isOpen;
    private String subjectName;
    private List<KnowledgeDto> selectedKnowledge;
    private Button refreshButton;
    /**
     * Taken from each successful list response and passed on as "recordId" when submitting, so it
     * reflects the latest fetch.
     */
    private Long recordId;
    /**
     * Count shown in the dialog; reset to 0 every time showChooseDialog opens and kept within
     * 0..100 by the plus and minus buttons.
     */
    private int chooseCount = 0;//选择几道题的个数
    /**
     * Always rebuilt as the sum of getNum() over selectedMap values, e.g. two entries with 3 and 5
     * give 8; submitSelected refuses to proceed while it is 0.
     */
    private int totalQuestionCount = 0;//所有题目的总个数；
    /**
     * Key is getKnowledgeVersion() + getKnowledgeName() concatenated, so a re-selected row
     * replaces its earlier entry instead of being added twice.
     */
    private Map<String, KnowledgeDto> selectedMap = new HashMap<String, KnowledgeDto>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.layout_knowledge_hoose);
        initView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreated on every start because submitSelected only appends to it; coming back from the
        // next screen therefore starts from an empty list before the map is copied again.
        selectedKnowledge = new ArrayList<>();
    }

    @Override
    protected void initView() {
        activity = this;
        actionbarTitle.setText("选择知识点");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setText("生成作业");
        knowledgeListView = (ListView) findViewById(R.id.lv_knowledge);
        questionCountView = (TextView) findViewById(R.id.kno_ques_number);
        selectedCountView = (TextView) findViewById(R.id.sel_kno_number);
        searchEdit = (EditText) findViewById(R.id.edit_kno_srearch);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_date);
        noDataTipView = (TextView) noDataLayout.findViewById(R.id.tv_nodata_tip);
        refreshButton = (Button) noDataLayout.findViewById(R.id.fresh);
        // Must run after the lookups above, since it triggers the first fetch whose callbacks use
        // these views.
        getIntentValues();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // -1 is used when the caller sent no subject id.
        Long subjectId = intent.getLongExtra("subjectId", -1);
        String classIds = intent.getStringExtra("classIds");
        isOpen = intent.getIntExtra("isOpen", 0);
        subjectName = intent.getStringExtra("subjectName");
        requestDto = new RequestDto();
        requestDto.setSubjectId(subjectId);
        requestDto.setClassIds(classIds);

        // The same requestDto instance is kept in the field and later mutated by the search box
        // and reused by the retry button.
        getKnowledgeList(requestDto);
    }

    /**
     * 获取知识点列表
     */
    private void getKnowledgeList(RequestDto requestDto) {

        // Concatenating with "" turns a missing token into the text "null" instead of a null
        // argument.
        String token = "" + AppPreferences.getInstance().getLoginToken();
        HttpRequestT req = HttpRequestT.getInstance();
        req.setData(requestDto);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService().nextToChooseKnowledge(token, req, new Callback<ResponseT<KnowledgeListDto>>() {

            // Holds the last list received; it is shared by every response handled by this one
            // callback instance.
            private List<KnowledgeDto> knowledgeDtos;

            @Override
            public void success(ResponseT<KnowledgeListDto> knowledgeListDescT, Response response) {
                handleKnowledgeResponse(knowledgeListDescT, response);
            }

            public void handleKnowledgeResponse(ResponseT<KnowledgeListDto> knowledgeListDescT, Response response) {
                // Shows the list and hides the empty layout up front, so the branches below only
                // need to flip them back when there is nothing to show.
                knowledgeListView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // A response counts as successful only when it is non-null and its return code
                // equals "0000000"; anything else falls to the second empty-tip branch.
                if (knowledgeListDescT != null && "0000000".equals(knowledgeListDescT.getRtnCode())) {
                    KnowledgeListDto knowledgeListDto = knowledgeListDescT.getBizData();
                    // getBizData() is used without a null check, so a successful code is expected
                    // to come with a body.
                    recordId = knowledgeListDto.getRecordId();
                    knowledgeDtos = knowledgeListDto.getKnowledgeDtos();
                    if (knowledgeDtos != null && knowledgeDtos.size() > 0) {
                        showKnowledgeList(knowledgeDtos);
                    } else {
                        showEmptyTip("未查询到数据,请重新选题");
                        refreshButton.setVisibility(View.VISIBLE);
                        // For an empty result the refresh button does not refetch; it opens the
                        // send-info screen and closes this one.
                        refreshButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(OnlineWorkknowledgeChooseActivity.this.activity,
                                        OnlineWorkSendInfoActivity.class));
                                OnlineWorkknowledgeChooseActivity.this.finish();

                            }
                        });
                    }
                } else {
                    showEmptyTip("未查询到数据，请按照教材章节选题");
                    refreshButton.setVisibility(View.VISIBLE);
                    refreshButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(OnlineWorkknowledgeChooseActivity.this.activity,
                                    OnlineWorkSendInfoActivity.class));
                            OnlineWorkknowledgeChooseActivity.this.finish();
                        }
                    });
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the empty-result cases, a network failure makes the refresh button retry
                // the request.
                showEmptyTip("网络请求失败，请点击重试");
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the field rather than a captured copy, so a retry includes any
                        // search text typed since.
                        getKnowledgeList(OnlineWorkknowledgeChooseActivity.this.requestDto);
                    }
                });
            }
        });
    }

    /**
     * 显示知识点列表
     */
    private void showKnowledgeList(List<KnowledgeDto> knowledgeDtos) {
        // A new adapter is built for every non-empty response, so row check marks come from
        // selectedMap in getView rather than from the previous adapter.
        adapter = new KnowledgeChooseAdpater(activity);
        adapter.setChapterList(knowledgeDtos);
        knowledgeListView.setAdapter(adapter);
    }

    private void showEmptyTip(String tip) {
        // Hides the list as well, so an empty or failed search replaces the rows with the tip.
        knowledgeListView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTipView.setText(tip);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected String getTAG() {
        return OnlineWorkknowledgeChooseActivity.class.getSimpleName();
    }


    /**
     * Caches the row views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView publicText;
        TextView nameText;
        CheckBox checkBox;

    }

    /**
     * Renders knowledge points; getCount assumes setChapterList was called first, because
     * chapterList starts as null.
     */
    class KnowledgeChooseAdpater extends BaseAdapter {
        List<KnowledgeDto> chapterList;
        private Activity context;
        private LayoutInflater inflater;

        public KnowledgeChooseAdpater(Activity context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public void setChapterList(List<KnowledgeDto> chapterList) {

            this.chapterList = chapterList;
        }


        @Override
        public int getCount() {
            return chapterList.size();
        }

        @Override
        public KnowledgeDto getItem(int position) {
            return chapterList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final KnowledgeDto dto = getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
                // The check listener is attached only when a row is inflated; since rows are
                // recycled, it reads the row's current KnowledgeDto from the checkbox tag, not
                // from the captured dto.
                convertView = View.inflate(this.context, R.layout.knowledge_list, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.iv_checked);
                holder.publicText = (TextView) convertView
                        .findViewById(R.id.kno_public);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.kno_name);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        KnowledgeDto kdto = (KnowledgeDto) holder.checkBox.getTag();
                        // setChecked below also fires this listener, so removal runs only for a
                        // real uncheck of an item that was checked; a recycled row set to false
                        // for an unchecked item just records false.
                        if (!isChecked && kdto.isCheck) {
                            selectedMap.remove(kdto.getKnowledgeVersion() + kdto.getKnowledgeName());
                            // Removing a point recomputes the total from the remaining map
                            // entries, e.g. entries of 3 and 5 minus the 5 leave 3.
                            totalQuestionCount = 0;
                            for (KnowledgeDto kd : selectedMap.values()) {
                                totalQuestionCount += kd.getNum();
                            }
                            questionCountView.setText("题目 " + totalQuestionCount + "道");
                            selectedCountView.setText("已选择知识点" + selectedMap.size() + "个");
                            kdto.isCheck = false;
                            notifyDataSetChanged();
                        }
                        kdto.isCheck = buttonView.isChecked();

                    }
                });
                convertView.setTag(holder);
                // Tag is refreshed on both paths so the listener acts on the item now shown in the
                // row.
                holder.checkBox.setTag(dto);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.checkBox.setTag(dto);
            }

            holder.nameText
                    .setText(getItem(position).getKnowledgeName());
            holder.publicText
                    .setText(getItem(position).getKnowledgeVersion());

            // A new adapter's DTOs may lack isCheck even though the point was chosen earlier, so
            // membership in selectedMap restores the mark.
            if (selectedMap.containsKey(dto.getKnowledgeVersion() + dto.getKnowledgeName())) {
                dto.isCheck = true;
            }
            // The checkbox is only visible for selected rows; there is no way to check a row
            // directly, only through the count dialog.
            if (dto.isCheck) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);

            }
            return convertView;
        }
    }

    @Override
    protected void setListener() {
        //列表点击监听
        knowledgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showChooseDialog(position);

            }
        });

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelected();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    requestDto.setDesc(name);
                    getKnowledgeList(requestDto);
                } else {
                    requestDto.setDesc(null);
                    getKnowledgeList(requestDto);
                }

            }
        });
    }

    protected void submitSelected() {
        // Nothing has loaded yet, so there is nothing to submit.
        if (adapter == null) {
            return;
        }

        if (totalQuestionCount <= 0) {
            ToastUtils.showToast(this.activity, "至少需设置发布一道题目");
            return;
        }
        // Values are appended to selectedKnowledge, which onStart reset, in the map's iteration
        // order.
        for (String key : selectedMap.keySet()) {

            KnowledgeDto knowledgeDto = selectedMap.get(key);
            selectedKnowledge.add(knowledgeDto);
        }
        Intent okIntent = new Intent(activity, OnlineWorkCheckSendActivity.class);
        okIntent.putExtra("recordId", recordId);
        okIntent.putExtra("subjectName", subjectName);
        okIntent.putExtra("isOpen", isOpen);
        // 2 is passed as "chooseway" to the next screen.
        okIntent.putExtra("chooseway", 2);
        Bundle bundle = new Bundle();
        // The ArrayList is cast to Serializable so the whole list travels in the bundle.
        bundle.putSerializable("knowledgeDtos", (Serializable) selectedKnowledge);
        okIntent.putExtras(bundle);

        activity.startActivityForResult(okIntent, 10003);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, against 10003; when the next screen
        // returns it, this screen passes the same code and its own intent back and closes.
        if (resultCode == 10003) {
            setResult(10003, getIntent());
            finish();
        }
    }

    private void showChooseDialog(final int position) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.select_question, null);
        TextView number_ok = (TextView) view.findViewById(R.id.kno_ok);
        ImageView jian = (ImageView) view.findViewById(R.id.jian);
        ImageView jia = (ImageView) view.findViewById(R.id.jia);
        final TextView number = (TextView) view.findViewById(R.id.ques_number);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addContentView(view, params);
        // The dialog always starts from 0, even for a point that already has a count, so
        // confirming without pressing plus deselects it.
        chooseCount = 0;
        number.setText(chooseCount + "");
        number_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeDto kDto = adapter.getItem(position);
                final String key = kDto.getKnowledgeVersion() + kDto.getKnowledgeName();
                // A positive count marks the row and stores the count; e.g. three plus presses
                // store 3 under the row's key, replacing any earlier entry.
                if (chooseCount > 0) {
                    kDto.isCheck = true;
                    adapter.notifyDataSetChanged();
                    if (!selectedMap.containsKey(key)) {
                        kDto.setNum(chooseCount);
                        selectedMap.put(key, kDto);
                    } else {
                        kDto.setNum(chooseCount);
                        selectedMap.put(key, kDto);
                    }
                } else if (chooseCount == 0 && kDto.isCheck) {
                    kDto.isCheck = false;
                    adapter.notifyDataSetChanged();
                    if (selectedMap.containsKey(key)) {
                        kDto.setNum(chooseCount);
                        selectedMap.put(key, kDto);
                        selectedMap.remove(key);
                    }
                }
                // Both labels are refreshed from the map after every confirm, whichever branch
                // ran.
                totalQuestionCount = 0;
                for (String numKey : selectedMap.keySet()) {
                    KnowledgeDto kd = selectedMap.get(numKey);
                    totalQuestionCount += kd.getNum();
                }
                questionCountView.setText("题目 " + totalQuestionCount + "道");
                selectedCountView.setText("已选择知识点" + selectedMap.size() + "个");
                dialog.dismiss();

            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCount++;
                // Caps the count at 100 with a toast.
                if (chooseCount > 100) {
                    chooseCount = 100;
                    ToastUtils.showToast(activity, "最多只能选择100道题目");
                }
                number.setText(chooseCount + "");
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCount--;
                // Floors the count at 0 with a toast.
                if (chooseCount < 0) {
                    chooseCount = 0;
                    ToastUtils.showToast(activity, "已经是0道题目了");
                }
                number.setText(chooseCount + "");
            }
        });
        dialog.show();
    }

}
