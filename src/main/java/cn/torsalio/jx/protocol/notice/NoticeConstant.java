package cn.torsalio.jx.protocol.notice;

/**
 * Holds the integer codes for single-choice, multiple-choice and question-and-answer notice types
 * as public static fields.
 */
public class NoticeConstant {
    /**
     * 单选
     */
    public static int MESSAGE_TYPE_SINGLE_SELECTION = 2001;

    /**
     * 多选
     */
    public static int MESSAGE_TYPE_MULTISELECT = 2002;

    /**
     * 问答
     */
    public static int MESSAGE_TYPE_ANSWERQUESTIONS = 2003;
}
