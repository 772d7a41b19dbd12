/*
 * Opens one of the questionnaire or online-work screens from a given Activity. A local integer
 * code in startActivityByType picks the screen, and each case starts an explicit Intent to a
 * single Activity class with no extras.
 */
package cn.torsalio.jiaxiao.test;

import android.app.Activity;
import android.content.Intent;

import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkCheckSendActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkChooseActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkParentDetailsActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkRecordActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkSendInfoActivity;
import cn.torsalio.jiaxiao.ui.onlinework.OnlineWorkTeacherDetailsActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.DoQuestionnaireActivity;
import cn.torsalio.jiaxiao.ui.questionnaire.QuestionnaireResultForParentActivity;

public class TestHelper {

    /**
     * mContext must be a live, non-null Activity, because it is both the Intent's context and the
     * object that calls startActivity.
     */
    public static void startActivityByType(Activity mContext) {

        // type is fixed at 3, so every call opens OnlineWorkSendInfoActivity. The other cases run
        // only if this value is edited, and a value outside 1 to 8 matches no case and starts
        // nothing.
        int type = 3;
        switch (type) {
            case 1:
                mContext.startActivity(new Intent(mContext, DoQuestionnaireActivity.class));
                break;
            case 2:
                mContext.startActivity(new Intent(mContext, QuestionnaireResultForParentActivity.class));
                break;
            case 3:
                mContext.startActivity(new Intent(mContext, OnlineWorkSendInfoActivity.class));
                break;
            case 4:
                mContext.startActivity(new Intent(mContext, OnlineWorkChooseActivity.class));
                break;
            case 5:
                mContext.startActivity(new Intent(mContext, OnlineWorkCheckSendActivity.class));
                break;
            case 6:
                mContext.startActivity(new Intent(mContext, OnlineWorkRecordActivity.class));
                break;
            case 7:
                mContext.startActivity(new Intent(mContext, OnlineWorkTeacherDetailsActivity.class));
                break;
            case 8:
                mContext.startActivity(new Intent(mContext, OnlineWorkParentDetailsActivity.class));
                break;

        }

    }
}
