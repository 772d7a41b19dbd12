package cn.torsalio.jiaxiao.utils;

import cn.torsalio.jiaxiao.api.model.QuestionOptionItem;
import cn.torsalio.jiaxiao.api.model.QuestionnaireInfo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a questionnaire and its options from the JSON text they are passed around in. Text that
 * is empty, "null" or no valid JSON gives null for the questionnaire and an empty option list.
 */
public class MyJSONUtils {

    private static final String TAG = "MyJSONUtils";

    public static QuestionnaireInfo parseQuestionnaireInfo(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, QuestionnaireInfo.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseQuestionnaireInfo: " + e);
            return null;
        }
    }

    public static QuestionnaireInfo parseQuestionnaire(String json) {
        return parseQuestionnaireInfo(json);
    }

    public static List<QuestionOptionItem> parseQuestionOptions(String json) {
        List<QuestionOptionItem> options = null;
        if (json != null && json.trim().length() > 0) {
            try {
                options = JSON.parseArray(json, QuestionOptionItem.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "parseQuestionOptions: " + e);
            }
        }
        return options == null ? new ArrayList<QuestionOptionItem>() : options;
    }

    public static List<QuestionOptionItem> parseQuestionOptionList(String json) {
        return parseQuestionOptions(json);
    }
}
