/*
 * Builds fixed sample questionnaire data in memory. getQuestionnaireTestData creates a problem
 * with types 1 and one with types 2, each with its own four-option list, plus a problem with types
 * 3 and no options. It returns a new list of four entries, in which the last problem object
 * appears twice.
 */
package cn.torsalio.jiaxiao.test;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;
import jx.protocol.backned.dto.questionnaire.QuestionnaireProblemDto;

import java.util.ArrayList;
import java.util.List;

public class TestDataUtils {

    public static List<QuestionnaireProblemDto> getQuestionnaireTestData() {
        // Each call allocates new lists and DTOs, so a caller may change the result without
        // affecting later calls.
        List<QuestionnaireProblemDto> questionList = new ArrayList<QuestionnaireProblemDto>();
        List<QuestionnaireOptionDto> optionListSingle = new ArrayList<QuestionnaireOptionDto>();
        // Options are numbered 1L to 4L in insertion order; the multi-choice list below uses the
        // same numbering.
        optionListSingle.add(new QuestionnaireOptionDto("12+++++++++++++++++++++-", 1L));
        optionListSingle.add(new QuestionnaireOptionDto("120---------------------", 2L));
        optionListSingle.add(new QuestionnaireOptionDto("375*********************", 3L));
        optionListSingle.add(new QuestionnaireOptionDto("460//////////////////////", 4L));

        List<QuestionnaireOptionDto> optionListMulti = new ArrayList<QuestionnaireOptionDto>();
        optionListMulti.add(new QuestionnaireOptionDto("\u2026\u2026\u2026\u2026\u2026\u2026清淡饮食\u2026\u2026\u2026\u2026\u2026\u2026", 1L));
        optionListMulti.add(new QuestionnaireOptionDto("\u2026\u2026\u2026\u2026\u2026\u2026戒烟戒酒\u2026\u2026\u2026\u2026\u2026\u2026", 2L));
        optionListMulti.add(new QuestionnaireOptionDto("\u2026\u2026\u2026\u2026\u2026\u2026不吃晚饭\u2026\u2026\u2026\u2026\u2026\u2026", 3L));
        optionListMulti.add(new QuestionnaireOptionDto("\u2026\u2026\u2026\u2026\u2026\u2026烤肉啤酒\u2026\u2026\u2026\u2026\u2026\u2026", 4L));

        QuestionnaireProblemDto single = new QuestionnaireProblemDto();
        single.setSubject("计算：125 + 250 = ___. (  )");
        single.setTypes(1);
        single.setOptionDtoList(optionListSingle);

        QuestionnaireProblemDto multi = new QuestionnaireProblemDto();
        multi.setSubject("下边几个习惯对健康有利的是？");
        multi.setTypes(2);
        multi.setOptionDtoList(optionListMulti);

        // setOptionDtoList is never called for this types 3 problem, so it is the only one built
        // without an option list.
        QuestionnaireProblemDto simple = new QuestionnaireProblemDto();
        simple.setSubject("讨论关于南海仲裁案中展示出来的大国之间的外交关系。");
        simple.setTypes(3);

        questionList.add(single);
        questionList.add(multi);
        questionList.add(simple);
        // The same instance is added twice, so a change made through one entry also shows through
        // the other.
        questionList.add(simple);
        return questionList;
    }

    public static List<QuestionnaireProblemDto> getChapterListData() {
        return null;
    }
}
