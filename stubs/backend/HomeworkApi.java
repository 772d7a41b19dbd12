package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend.ApiError;

/**
 * Homework on the "onlinework" host beside OnlineWorkApi: the textbook question bank a teacher
 * picks questions from (/homework/*, which takes no token), publishing textbook, picture and
 * knowledge-point homework, the sender's record views, the teacher's statistics, a child's error
 * book, and the question-bank client's homework lists.
 *
 * All homework is kept as OnlineWorkApi records; a published one gets its 3100 notice, so children
 * do it and parents see it as any other. A record being put together (picture or knowledge-point
 * homework) is a "draft" until it is sent. The question bank is kept in the store's seed under
 * "homework": {subjects [{titaId, name, teacherId}], textbooks [{id, titaId, tbookname,
 * tbpublisher, versions [{signid, tbversiontitle}]}], chapters [{signid, chapterId, chaptername,
 * units [{unId, unName}]}], points [{signid, pId, pName}], questions [{id, signid, chapterId,
 * unitId, pointId, type, difficult, title, optionA..optionD, answer, analysis}], errorReports}.
 * A subject's classes are those whose teacher record gives its name as course. Error practice is
 * stored per child under "errorBook": {childId: {practices [{id, questions [recordId-questionId]}],
 * corrected [recordId-questionId]}}.
 */
class HomeworkApi {

    static void register(Backend b) {
        Store st = b.store;

        // ------------------------------------------------------------ question bank (no token)

        b.open("onlinework", "POST", "/homework/loginhomework", c -> {
            JSONObject d = c.dataObject();
            JSONObject a = st.accountById(d.getLongValue("accountId"));
            if (a == null || !a.getString("phone").equals(d.getString("loginNumber")) || !st.hasRole(a, 1)) {
                throw new ApiError("1200001", "未同步在线作业权限");
            }
            JSONObject user = new JSONObject(true);
            user.put("userId", a.getString("accountId"));
            user.put("fullname", a.getString("name"));
            user.put("username", a.getString("phone"));
            user.put("userStyle", "1");
            JSONArray timetables = new JSONArray();
            for (JSONObject s : subjectsOf(st, a.getLongValue("accountId"))) {
                timetables.add(timetable(s));
            }
            JSONArray classes = new JSONArray();
            JSONObject school = new JSONObject(true);
            for (JSONObject cl : st.classesTaughtBy(a.getLongValue("accountId"))) {
                classes.add(classVo(cl, null));
                JSONObject sc = st.schoolById(cl.getLongValue("schoolId"));
                if (sc != null) {
                    school.put("schoolCode", sc.getString("schoolId"));
                    school.put("schoolName", sc.getString("xxmc"));
                }
            }
            JSONObject tc = new JSONObject(true);
            tc.put("easTimetableVoList", timetables);
            tc.put("classVOList", classes);
            JSONObject x = new JSONObject(true);
            x.put("appUserVo", user);
            x.put("easSchoolmessageVo", school);
            x.put("timetableVoAndClassVo", tc);
            return x;
        });

        b.open("onlinework", "GET", "/homework/getEasClassByUserNameOrTimble", c -> {
            JSONObject s = subject(st, AppApi.parseLong(c.param("timbleId"), 0));
            JSONArray out = new JSONArray();
            for (JSONObject cl : classesOf(st, AppApi.parseLong(c.param("userId"), 0), s)) {
                out.add(classVo(cl, s));
            }
            return out;
        });

        b.open("onlinework", "GET", "/homework/loadExamTextbook", c -> {
            JSONArray out = new JSONArray();
            for (Object o : bank(st, "textbooks")) {
                JSONObject t = (JSONObject) o;
                if (String.valueOf(t.getLongValue("titaId")).equals(c.param("timbleId"))) {
                    JSONObject x = new JSONObject(true);
                    x.put("id", t.getString("id"));
                    x.put("tbookname", t.getString("tbookname"));
                    x.put("tbpublisher", t.getString("tbpublisher"));
                    x.put("examTextbookSignList", t.getJSONArray("versions"));
                    out.add(x);
                }
            }
            return out;
        });

        b.open("onlinework", "GET", "/homework/loadExamChapterAndExamPoint", c -> {
            JSONArray chapters = new JSONArray();
            for (JSONObject ch : ofVersion(st, "chapters", c.param("signid"))) {
                JSONObject x = new JSONObject(true);
                x.put("chapterId", ch.getLongValue("chapterId"));
                x.put("chaptername", ch.getString("chaptername"));
                x.put("examChapterItemList", ch.getJSONArray("units"));
                chapters.add(x);
            }
            JSONObject x = new JSONObject(true);
            x.put("examChapterList", chapters);
            x.put("examPointList", points(st, c.param("signid"), 1, -1));
            return x;
        });

        b.open("onlinework", "GET", "/homework/loadPoint_singeId", c -> points(st, c.param("signid"),
                (int) AppApi.parseLong(c.param("pageindex"), 1), (int) AppApi.parseLong(c.param("pagesize"), -1)));

        b.open("onlinework", "GET", "/homework/loadExamQuestion", c -> {
            List<String> versions = new ArrayList<>();
            for (Object o : bank(st, "textbooks")) {
                JSONObject t = (JSONObject) o;
                if (String.valueOf(t.getLongValue("titaId")).equals(c.param("timetableId"))) {
                    for (Object v : t.getJSONArray("versions")) {
                        versions.add(((JSONObject) v).getString("signid"));
                    }
                }
            }
            List<JSONObject> found = new ArrayList<>();
            for (Object o : bank(st, "questions")) {
                JSONObject q = (JSONObject) o;
                if (versions.contains(q.getString("signid")) && matches(q, "chapterId", c.param("chapterId"))
                        && matches(q, "unitId", c.param("unitId")) && matches(q, "pointId", c.param("pointId"))) {
                    found.add(q);
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject q : page(found, (int) AppApi.parseLong(c.param("pageindex"), 1),
                    (int) AppApi.parseLong(c.param("questionNumber"), -1))) {
                JSONObject x = new JSONObject(true);
                x.put("id", q.getLongValue("id"));
                x.put("questiontitle", q.getString("title"));
                x.put("questioncontent", content(q));
                x.put("examQuestionType", q.getString("type"));
                x.put("difficult", q.getString("difficult"));
                out.add(x);
            }
            return out;
        });

        b.open("onlinework", "GET", "/homework/loadQuestionDetail", c -> {
            JSONObject q = bankQuestion(st, AppApi.parseLong(c.param("questionId"), 0));
            if (q == null) {
                throw new ApiError("1200002", "题目不存在");
            }
            JSONObject x = new JSONObject(true);
            x.put("id", q.getLongValue("id"));
            x.put("questiontitle", q.getString("title"));
            x.put("questioncontent", content(q));
            x.put("answer", OnlineWorkApi.letter(q.getString("answer")));
            x.put("questiondesc", "答案：" + OnlineWorkApi.letter(q.getString("answer")) + "<br/>" + q.getString("analysis"));
            x.put("examQuestionType", q.getString("type"));
            x.put("difficult", q.getString("difficult"));
            return x;
        });

        // the homework goes to the chosen classes as an online-work record with its blackboard notice
        b.open("onlinework", "POST", "/homework/PublishJobOfApp", c -> {
            JSONObject d = c.dataObject();
            long teacherId = AppApi.parseLong(d.getString("userId"), 0);
            JSONObject s = subject(st, AppApi.parseLong(d.getString("timbleId"), 0));
            List<JSONObject> allowed = classesOf(st, teacherId, s);
            JSONArray classIds = new JSONArray();
            for (String id : String.valueOf(d.getString("classIds")).split(",")) {
                JSONObject cl = st.classById(AppApi.parseLong(id.trim(), 0));
                if (cl == null || !allowed.contains(cl)) {
                    throw new ApiError("1200003", "只能发送给您任教该科目的班级");
                }
                classIds.add(cl.getLongValue("classId"));
            }
            JSONArray questions = new JSONArray();
            for (String pair : String.valueOf(d.getString("questionIds")).split(",")) {
                questions.add(recordQuestion(st, AppApi.parseLong(pair.substring(pair.indexOf('-') + 1), 0)));
            }
            JSONObject r = newRecord(st, teacherId, s, classIds, 1);
            r.put("content", d.getString("howoDesc"));
            r.put("questions", questions);
            publish(st, r);
            return r.getString("id");
        });

        // ------------------------------------------------------------ the homework lists of the question-bank client (no token)

        // the homework of a class: a teacher's (UserStyle 0) that he sent, a parent's that goes to the child (studentId)
        b.open("onlinework", "GET", "/homework/loadEasHomework", c -> {
            long classId = AppApi.parseLong(c.param("classId"), 0);
            long childId = AppApi.parseLong(c.param("studentId"), 0);
            boolean teacher = "0".equals(c.param("UserStyle"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : OnlineWorkApi.records(st)) {
                if (r.getBooleanValue("draft") || (teacher ? r.getLongValue("senderId") != AppApi.parseLong(c.param("userId"), 0)
                        : !NoticeApi.isRecipient(st, r, childId))) {
                    continue;
                }
                for (JSONObject ch : NoticeApi.recipients(st, r)) {
                    if (ch.getLongValue("classId") == classId && !found.contains(r)) {
                        found.add(r);
                    }
                }
            }
            found.sort((x, y) -> Long.compare(y.getLongValue("sendTime"), x.getLongValue("sendTime")));
            JSONArray out = new JSONArray();
            for (JSONObject r : page(found, (int) AppApi.parseLong(c.param("pageindex"), 1), (int) AppApi.parseLong(c.param("pagesize"), -1))) {
                JSONObject work = OnlineWorkApi.work(r, childId);
                JSONObject cl = st.classById(classId);
                JSONObject easClass = new JSONObject(true);
                easClass.put("clasId", classId);
                easClass.put("className", cl.getString("className"));
                JSONObject x = new JSONObject(true);
                x.put("howoId", r.getLongValue("id"));
                x.put("howoName", r.getString("subject") + "作业");
                x.put("howoDesc", r.getString("content"));
                x.put("creatDate", r.getLongValue("sendTime"));
                x.put("creatorName", st.accountById(r.getLongValue("senderId")).getString("name"));
                x.put("easClass", easClass);
                x.put("easTimetable", timetable(subjectByName(st, r)));
                x.put("qiestionCountNumber", OnlineWorkApi.questions(r).size());
                x.put("isPost", work != null && work.containsKey("endTime") ? "0" : "1");
                out.add(x);
            }
            return out;
        });

        // the homework's questions, without their answers
        b.open("onlinework", "GET", "/homework/loadHomworkById", c -> {
            JSONObject r = OnlineWorkApi.record(st, AppApi.parseLong(c.param("homeId"), 0));
            if (r == null || r.getBooleanValue("draft")) {
                throw new ApiError("1100001", "作业不存在");
            }
            JSONArray questions = new JSONArray();
            for (Object o : OnlineWorkApi.questions(r)) {
                JSONObject q = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("qId", q.getIntValue("id"));
                x.put("questionNumber", questions.size() + 1);
                x.put("qType", "选择题");
                x.put("questiontitle", q.getString("title"));
                x.put("questioncontent", content(q));
                questions.add(x);
            }
            JSONObject x = new JSONObject(true);
            x.put("hId", r.getString("id"));
            x.put("howoName", r.getString("subject") + "作业");
            x.put("howoDesc", r.getString("content"));
            x.put("releaseDate", r.getLongValue("sendTime"));
            x.put("homeWorkQuestionVOs", questions);
            return x;
        });

        // a child's answers ("qId-A,qId-C"), marked later against the stored answers; remark is the time taken in ms
        b.open("onlinework", "GET", "/homework/addHomeworkQuestionRceordOfCheck", c -> {
            JSONObject r = OnlineWorkApi.record(st, AppApi.parseLong(c.param("homeId"), 0));
            long childId = AppApi.parseLong(c.param("userId"), 0);
            if (r == null || !sentTo(st, r, childId)) {
                throw new ApiError("1100005", "该作业不是布置给这个孩子的");
            }
            JSONObject work = OnlineWorkApi.openWork(r, childId);
            JSONObject answers = new JSONObject(true);
            for (String item : String.valueOf(c.param("questionitems")).split(",")) {
                int dash = item.lastIndexOf('-');
                if (dash > 0 && OnlineWorkApi.question(r, AppApi.parseLong(item.substring(0, dash), 0)) != null) {
                    answers.put(item.substring(0, dash), item.substring(dash + 1));
                }
            }
            long end = System.currentTimeMillis();
            work.put("answers", answers);
            work.put("startTime", end - AppApi.parseLong(c.param("remark"), 0));
            work.put("endTime", end);
            return "1";
        });

        // a child's result: percent right, each question right ("0") or not, when and how long
        b.open("onlinework", "GET", "/homework/analyzeHomework", c -> {
            JSONObject r = OnlineWorkApi.record(st, AppApi.parseLong(c.param("homeId"), 0));
            JSONObject work = r == null ? null : OnlineWorkApi.work(r, AppApi.parseLong(c.param("studentOruserID"), 0));
            if (work == null || !work.containsKey("endTime")) {
                throw new ApiError("1100004", "作业尚未完成");
            }
            JSONObject detail = OnlineWorkApi.detail(r, work);
            JSONArray results = new JSONArray();
            for (Object o : detail.getJSONArray("answerDetail")) {
                JSONObject x = new JSONObject(true);
                x.put("questionNumber", String.valueOf(results.size() + 1));
                x.put("questionId", work.getString("recordDetailId") + "-" + ((JSONObject) o).getString("id"));
                x.put("isTrue", ((JSONObject) o).getString("result"));
                results.add(x);
            }
            JSONObject x = new JSONObject(true);
            x.put("accuracy", detail.getIntValue("percent"));
            x.put("questionResult", results);
            x.put("crateTime", work.getLongValue("endTime"));
            x.put("remark", work.getLongValue("endTime") - work.getLongValue("startTime"));
            JSONArray out = new JSONArray();
            out.add(x);
            return out;
        });

        // one answered question ("recordDetailId-questionId"): the question, its analysis, the right and the child's answer
        b.open("onlinework", "GET", "/homework/ErrorBookQuestionItemsDetail", c -> {
            String[] id = String.valueOf(c.param("questionId")).split("-");
            long detailId = AppApi.parseLong(id[0], 0);
            JSONObject r = OnlineWorkApi.record(st, detailId / 10000);
            JSONObject work = r == null ? null : OnlineWorkApi.work(r, detailId % 10000);
            JSONObject q = work == null || id.length < 2 ? null : OnlineWorkApi.question(r, AppApi.parseLong(id[1], 0));
            if (q == null || !work.containsKey("endTime")) {
                throw new ApiError("1200002", "题目不存在");
            }
            JSONObject banked = bankQuestion(st, q.getLongValue("id"));
            JSONObject x = new JSONObject(true);
            x.put("questiontitle", q.getString("title"));
            x.put("questioncontent", content(q));
            x.put("questiondesc", banked == null ? "" : banked.getString("analysis"));
            x.put("answer", OnlineWorkApi.letter(q.getString("answer")));
            x.put("myAnswer", OnlineWorkApi.letter(work.getJSONObject("answers").getString(q.getString("id"))));
            return x;
        });

        // who of the receiving children handed in, how well and how fast
        b.open("onlinework", "GET", "/homework/loadHomeWork_Students", c -> {
            JSONObject r = OnlineWorkApi.record(st, AppApi.parseLong(c.param("homeId"), 0));
            if (r == null || r.getBooleanValue("draft")) {
                throw new ApiError("1100001", "作业不存在");
            }
            JSONArray students = new JSONArray();
            int finished = 0;
            int percents = 0;
            long ms = 0;
            for (JSONObject child : NoticeApi.recipients(st, r)) {
                JSONObject work = OnlineWorkApi.work(r, child.getLongValue("childId"));
                JSONObject s = new JSONObject(true);
                s.put("sId", child.getString("childId"));
                s.put("sName", child.getString("name"));
                s.put("isPost", work != null && work.containsKey("endTime") ? "0" : "1");
                if (work != null && work.containsKey("endTime")) {
                    int percent = OnlineWorkApi.detail(r, work).getIntValue("percent");
                    finished++;
                    percents += percent;
                    ms += work.getLongValue("endTime") - work.getLongValue("startTime");
                    s.put("accuracy", percent);
                    s.put("crateTime", work.getLongValue("endTime"));
                    s.put("remark", work.getLongValue("endTime") - work.getLongValue("startTime"));
                }
                students.add(s);
            }
            JSONObject x = new JSONObject(true);
            x.put("accuracy", finished == 0 ? 0 : Math.round((float) percents / finished));
            x.put("finishTime", finished == 0 ? 0 : ms / finished);
            x.put("submittedCase", finished + "/" + students.size());
            x.put("homeWorkStudents", students);
            return x;
        });

        // ------------------------------------------------------------ picture homework

        Backend.Handler subjectsAndClasses = c -> {
            JSONArray subjects = new JSONArray();
            for (JSONObject s : subjectsOf(st, c.session.accountId)) {
                JSONObject x = new JSONObject(true);
                x.put("id", s.getLongValue("titaId"));
                x.put("subjectName", s.getString("name"));
                x.put("isCheck", false);
                subjects.add(x);
            }
            JSONArray classes = new JSONArray();
            for (JSONObject cl : st.classesTaughtBy(c.session.accountId)) {
                JSONObject x = new JSONObject(true);
                x.put("id", cl.getLongValue("classId"));
                x.put("className", cl.getString("className"));
                x.put("isCheck", false);
                classes.add(x);
            }
            JSONObject x = new JSONObject(true);
            x.put("subjectList", subjects);
            x.put("classList", classes);
            return x;
        };
        b.post("onlinework", "/questions/getAllSubjectsAndClasses", subjectsAndClasses);

        // the record id a picture homework will be sent under
        b.post("onlinework", "/teacherOp/pictureQuestions", c -> {
            JSONObject d = c.dataObject();
            JSONObject x = new JSONObject(true);
            x.put("recordId", draft(st, c, d.getLongValue("subjectId"), d.getString("classIds"), 2, 0).getLongValue("id"));
            return x;
        });

        b.post("onlinework", "/teacherOp/sendPictures", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = draftOf(st, c, d.getLongValue("recordId"));
            JSONArray pictures = new JSONArray();
            long itemId = 0;
            for (Object o : d.getJSONArray("pictureQuestionDtoList")) {
                JSONObject p = new JSONObject(true);
                p.put("pic", ((JSONObject) o).getString("pic"));
                JSONArray list = new JSONArray();
                for (Object a : ((JSONObject) o).getJSONArray("answers")) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", ++itemId);
                    item.put("answer", String.valueOf(a));
                    list.add(item);
                }
                p.put("list", list);
                pictures.add(p);
            }
            r.remove("draft");
            r.put("pictures", pictures);
            r.put("content", "拍照作业，共" + itemId + "题。");
            publish(st, r);
            return true;
        });

        // ------------------------------------------------------------ homework built from the question bank

        // the teacher's subjects and classes; a subject's editions are its textbooks, their grades the textbook's volumes
        b.post("onlinework", "/questions/getSubjectsAndClasses", subjectsAndClasses);

        b.post("onlinework", "/questions/getEditionsBySubjectId", c -> {
            JSONArray out = new JSONArray();
            for (Object o : bank(st, "textbooks")) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("titaId") == c.dataObject().getLongValue("subjectId")) {
                    JSONObject x = new JSONObject(true);
                    x.put("id", t.getLongValue("id"));
                    x.put("editionName", t.getString("tbpublisher"));
                    out.add(x);
                }
            }
            return out;
        });

        b.post("onlinework", "/questions/getGradeBySubjectAndEdition", c -> {
            JSONObject d = c.dataObject();
            JSONArray out = new JSONArray();
            for (Object o : bank(st, "textbooks")) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("titaId") == d.getLongValue("subjectId") && t.getLongValue("id") == d.getLongValue("editionId")) {
                    for (Object v : t.getJSONArray("versions")) {
                        JSONObject x = new JSONObject(true);
                        x.put("id", ((JSONObject) v).getLongValue("signid"));
                        x.put("gradeName", ((JSONObject) v).getString("tbversiontitle"));
                        out.add(x);
                    }
                }
            }
            return out;
        });

        // the subject's knowledge points (whose name holds desc) with how many questions each has
        b.post("onlinework", "/teacherOp/nextToChooseKonwledge", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = draft(st, c, d.getLongValue("subjectId"), d.getString("classIds"), 1, d.getIntValue("isOpen"));
            JSONArray out = new JSONArray();
            long editionId = 0;
            for (Object o : bank(st, "textbooks")) {
                JSONObject t = (JSONObject) o;
                if (t.getLongValue("titaId") != d.getLongValue("subjectId")) {
                    continue;
                }
                editionId = t.getLongValue("id");
                for (Object v : t.getJSONArray("versions")) {
                    for (JSONObject p : ofVersion(st, "points", ((JSONObject) v).getString("signid"))) {
                        if (d.getString("desc") == null || p.getString("pName").contains(d.getString("desc"))) {
                            JSONObject x = new JSONObject(true);
                            x.put("editionId", editionId);
                            x.put("knowledgeId", p.getLongValue("pId"));
                            x.put("knowledgeName", p.getString("pName"));
                            x.put("knowledgeVersion", ((JSONObject) v).getString("tbversiontitle"));
                            x.put("num", bankQuestions(st, "pointId", p.getLongValue("pId")).size());
                            out.add(x);
                        }
                    }
                }
            }
            JSONObject x = new JSONObject(true);
            x.put("recordId", r.getLongValue("id"));
            x.put("editionId", editionId);
            x.put("knowledgeDtos", out);
            return x;
        });

        // the chapters of the chosen volume (gradeId) with their units and how many questions each unit has
        b.post("onlinework", "/teacherOp/nextToChooseChapter", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = draft(st, c, d.getLongValue("subjectId"), d.getString("classIds"), 1, d.getIntValue("isOpen"));
            JSONArray chapters = new JSONArray();
            for (JSONObject ch : ofVersion(st, "chapters", d.getString("gradeId"))) {
                JSONArray units = new JSONArray();
                for (Object u : ch.getJSONArray("units")) {
                    JSONObject x = new JSONObject(true);
                    x.put("unitName", ((JSONObject) u).getString("unName"));
                    x.put("num", bankQuestions(st, "unitId", ((JSONObject) u).getLongValue("unId")).size());
                    units.add(x);
                }
                JSONObject x = new JSONObject(true);
                x.put("id", ch.getLongValue("chapterId"));
                x.put("chapterName", ch.getString("chaptername"));
                x.put("units", units);
                chapters.add(x);
            }
            JSONObject x = new JSONObject(true);
            x.put("recordId", r.getLongValue("id"));
            x.put("chapterList", chapters);
            return x;
        });

        // the first questions of each chosen knowledge point (chooseway 2) or unit, as many as asked for
        b.post("onlinework", "/teacherOp/nextToChooseQuestion", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = sentRecord(st, c, d.getLongValue("recordId"));
            JSONArray questions = new JSONArray();
            if (!r.getBooleanValue("draft")) {
                // a sent homework: the questions it went out with
                for (Object o : OnlineWorkApi.questions(r)) {
                    JSONObject q = (JSONObject) ((JSONObject) o).clone();
                    q.put("answer1", OnlineWorkApi.letter((String) q.remove("answer")));
                    questions.add(q);
                }
            } else if (d.getIntValue("chooseway") == 2) {
                for (Object o : d.getJSONArray("knowledgeDtos")) {
                    List<JSONObject> found = bankQuestions(st, "pointId", ((JSONObject) o).getLongValue("knowledgeId"));
                    for (JSONObject q : found.subList(0, Math.min(((JSONObject) o).getIntValue("num"), found.size()))) {
                        questions.add(questionDto(st, q));
                    }
                }
            } else {
                for (Object o : d.getJSONArray("units") == null ? new JSONArray() : d.getJSONArray("units")) {
                    List<JSONObject> found = bankQuestions(st, "unitId", unitId(st, ((JSONObject) o).getString("unitName")));
                    for (JSONObject q : found.subList(0, Math.min(((JSONObject) o).getIntValue("num"), found.size()))) {
                        questions.add(questionDto(st, q));
                    }
                }
            }
            JSONObject x = new JSONObject(true);
            x.put("questions", questions);
            return x;
        });

        // another question of the same unit or knowledge point, one level harder (op 1) or easier
        b.post("onlinework", "/teacherOp/changeQuestion", c -> {
            JSONObject d = c.dataObject();
            draftOf(st, c, d.getLongValue("recordId"));
            int diff = d.getIntValue("diff") + (d.getIntValue("op") == 1 ? 1 : -1);
            List<JSONObject> found = d.getIntValue("chooseway") == 2 ? bankQuestions(st, "pointId", d.getLongValue("knowledgeId"))
                    : bankQuestions(st, "unitId", unitId(st, d.getString("unitName")));
            for (JSONObject q : found) {
                if (q.getLongValue("id") != d.getLongValue("questionId") && diff(q) == diff) {
                    return questionDto(st, q);
                }
            }
            throw new ApiError("1200006", "没有可替换的题目");
        });

        // a teacher's report of a faulty question, kept with the question bank
        b.post("onlinework", "/teacherOp/questionError", c -> {
            JSONObject d = c.dataObject();
            if (bankQuestion(st, d.getLongValue("questionId")) == null) {
                throw new ApiError("1200002", "题目不存在");
            }
            JSONObject report = new JSONObject(true);
            report.put("questionId", d.getLongValue("questionId"));
            report.put("teacherId", c.session.accountId);
            report.put("types", d.getJSONArray("questions"));
            report.put("desc", d.getString("desc"));
            bank(st, "errorReports").add(report);
            JSONObject x = new JSONObject(true);
            x.put("flag", "true");
            return x;
        });

        // the draft goes out with the chosen questions and its notice
        b.post("onlinework", "/teacherOp/sendWork", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = draftOf(st, c, d.getLongValue("recordId"));
            JSONArray questions = new JSONArray();
            for (Object id : d.getJSONArray("questions") == null ? new JSONArray() : d.getJSONArray("questions")) {
                questions.add(recordQuestion(st, Long.parseLong(String.valueOf(id))));
            }
            if (questions.isEmpty()) {
                throw new ApiError("1200007", "请选择题目");
            }
            r.remove("draft");
            r.put("questions", questions);
            r.put("content", d.getString("desc"));
            r.put("isOpen", d.getIntValue("isOpen"));
            publish(st, r);
            return true;
        });

        // one child's finished work, for the sender
        b.post("onlinework", "/teacherOp/checkStudentDetail", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = sentRecord(st, c, d.getLongValue("recordId"));
            JSONObject work = OnlineWorkApi.work(r, d.getLongValue("studentId"));
            if (work == null || !work.containsKey("endTime")) {
                throw new ApiError("1100004", "作业尚未完成");
            }
            return OnlineWorkApi.detail(r, work);
        });

        // a child's homework notices, newest first, eight older than time ("0": the newest)
        b.post("onlinework", "/parentOp/getHomework", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = parentsChild(st, c, d.getLongValue("childId"));
            long time = AppApi.parseLong(d.getString("time"), 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : NoticeApi.notices(st)) {
                if (n.getIntValue("type") == OnlineWorkApi.NOTICE_TYPE && NoticeApi.isRecipient(st, n, child.getLongValue("childId"))
                        && (time == 0 || n.getLongValue("sendTime") < time)) {
                    rows.add(NoticeApi.row(b, st, n, child, c.session.accountId));
                }
            }
            rows.sort((x, y) -> Long.compare(y.getJSONObject("noticeInfo").getLongValue("sendTime"),
                    x.getJSONObject("noticeInfo").getLongValue("sendTime")));
            JSONObject x = new JSONObject(true);
            x.put("queryHomeworkDtoList", new JSONArray(new ArrayList<>(rows.subList(0, Math.min(8, rows.size())))));
            return x;
        });

        // ------------------------------------------------------------ records and reviews

        b.post("onlinework", "/teacherOp/checkTeacherDetail", c -> {
            JSONObject r = sentRecord(st, c, c.dataObject().getLongValue("recordId"));
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JSONArray rows = new JSONArray();
            int finished = 0;
            int percents = 0;
            long seconds = 0;
            for (JSONObject child : NoticeApi.recipients(st, r)) {
                JSONObject work = OnlineWorkApi.work(r, child.getLongValue("childId"));
                JSONObject s = new JSONObject(true);
                s.put("studentId", child.getLongValue("childId"));
                s.put("studentName", child.getString("name"));
                s.put("icon", Store.nz(child.getString("avatar")));
                if (work != null && work.containsKey("endTime")) {
                    finished++;
                    String percent = OnlineWorkApi.detail(r, work).getString("percent");
                    percents += Integer.parseInt(percent);
                    seconds += (work.getLongValue("endTime") - work.getLongValue("startTime")) / 1000;
                    s.put("finishTime", time.format(new Date(work.getLongValue("endTime"))));
                    s.put("percent", percent);
                }
                rows.add(s);
            }
            long avg = finished == 0 ? 0 : seconds / finished;
            JSONObject x = new JSONObject(true);
            x.put("averagePercent", String.valueOf(finished == 0 ? 0 : Math.round((float) percents / finished)));
            x.put("finishNum", finished);
            x.put("totalNum", rows.size());
            x.put("averageTime", avg / 60 + "分" + avg % 60 + "秒");
            x.put("detailList", rows);
            return x;
        });

        // each question with its right answer and how the finished children answered it
        b.post("onlinework", "/teacherOp/checkQuestionsByRecordId", c -> {
            JSONObject r = sentRecord(st, c, c.dataObject().getLongValue("recordId"));
            JSONArray questions = new JSONArray();
            for (Object o : OnlineWorkApi.questions(r)) {
                questions.add(OnlineWorkApi.answered(r, (JSONObject) o));
            }
            JSONObject x = new JSONObject(true);
            x.put("questions", questions);
            return x;
        });

        // a picture homework's pictures with the right answer of each item, for its sender or a receiving child's parent
        b.post("onlinework", "/teacherOp/checkReportDetail", c -> {
            JSONObject d = c.dataObject();
            JSONObject r = OnlineWorkApi.visibleRecord(st, c, d.getLongValue("recordId"));
            if (r.getLongValue("senderId") != c.session.accountId) {
                OnlineWorkApi.ownChild(st, c, r, d.getLongValue("studentId"));
            }
            if (r.getJSONArray("pictures") == null) {
                throw new ApiError("1100006", "不是图片作业");
            }
            JSONObject x = new JSONObject(true);
            x.put("pictureQuestionDtoList", OnlineWorkApi.pictures(r, true));
            return x;
        });

        // ------------------------------------------------------------ the teacher's statistics

        b.post("onlinework", "/statistics/correctRate", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : lastSent(st, c)) {
                JSONObject x = rate(st, r);
                x.put("correctPercent", averagePercent(r));
                out.add(x);
            }
            return out;
        });

        b.post("onlinework", "/statistics/completionRate", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : lastSent(st, c)) {
                JSONObject x = rate(st, r);
                int total = NoticeApi.recipients(st, r).size();
                int finished = finishedWorks(r).size();
                x.put("totalCount", total);
                x.put("finishCount", finished);
                x.put("finishPercent", total == 0 ? 0 : Math.round(finished * 100f / total));
                out.add(x);
            }
            return out;
        });

        // average minutes the finished children took
        b.post("onlinework", "/statistics/workTimeRate", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : lastSent(st, c)) {
                JSONObject x = rate(st, r);
                List<JSONObject> works = finishedWorks(r);
                long ms = 0;
                for (JSONObject w : works) {
                    ms += w.getLongValue("endTime") - w.getLongValue("startTime");
                }
                x.put("workTimeRate", works.isEmpty() ? 0 : Math.round(ms / 60000f / works.size()));
                out.add(x);
            }
            return out;
        });

        b.post("onlinework", "/teacherOp/getSendList", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : sent(st, c.session.accountId)) {
                long before = c.dataObject().getLongValue("startTime");
                if (before > 0 && r.getLongValue("sendTime") >= before) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("id", r.getLongValue("id"));
                x.put("teacherId", r.getLongValue("senderId"));
                x.put("subjectId", r.getLongValue("subjectId"));
                x.put("classIds", r.getJSONArray("classIds").toJSONString());
                x.put("className", receivers(st, r));
                x.put("sendDate", r.getLongValue("sendTime"));
                x.put("createDate", r.getLongValue("sendTime"));
                x.put("quesNum", OnlineWorkApi.questions(r).size());
                x.put("depict", r.getString("content"));
                x.put("total", NoticeApi.recipients(st, r).size());
                x.put("finishNum", finishedWorks(r).size());
                x.put("averageCorrectRent", averagePercent(r));
                x.put("isOpen", r.getIntValue("isOpen"));
                out.add(x);
            }
            return out;
        });

        // ------------------------------------------------------------ a child's error book

        b.post("onlinework", "/errorList/getErrorBasicInfo", c -> {
            JSONObject child = parentsChild(st, c, c.dataObject().getLongValue("studentId"));
            JSONObject x = new JSONObject(true);
            x.put("errorNum", wrongAnswers(st, child, null).size());
            x.put("correctNum", book(st, child).getJSONArray("corrected").size());
            return x;
        });

        // the child's finished homework, newest first, ten before startTime (0: the newest)
        b.post("onlinework", "/errorList/getListByStudentId", c -> {
            JSONObject d = c.dataObject();
            JSONObject child = parentsChild(st, c, d.getLongValue("studentId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : OnlineWorkApi.records(st)) {
                JSONObject work = OnlineWorkApi.work(r, child.getLongValue("childId"));
                long before = d.getLongValue("startTime");
                if (work == null || !work.containsKey("endTime") || (before > 0 && r.getLongValue("sendTime") >= before)) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("id", r.getLongValue("id"));
                x.put("subjectName", r.getString("subject"));
                x.put("subjectId", r.getIntValue("subjectId"));
                x.put("questionNum", OnlineWorkApi.questions(r).size());
                x.put("total", NoticeApi.recipients(st, r).size());
                x.put("finishNum", finishedWorks(r).size());
                x.put("dipict", r.getString("content"));
                x.put("sendTimeStamp", r.getLongValue("sendTime"));
                x.put("checkStatus", 1);
                x.put("include", wrongAnswers(st, child, work.getLongValue("recordDetailId")).size());
                x.put("recordDetailId", work.getLongValue("recordDetailId"));
                out.add(x);
            }
            out.sort((x, y) -> Long.compare(y.getLongValue("sendTimeStamp"), x.getLongValue("sendTimeStamp")));
            return new JSONArray(new ArrayList<>(out.subList(0, Math.min(10, out.size()))));
        });

        b.post("onlinework", "/errorList/getErrorSubjectsList", c -> {
            JSONObject child = parentsChild(st, c, c.dataObject().getLongValue("studentId"));
            JSONObject counts = new JSONObject(true);
            JSONObject names = new JSONObject(true);
            for (JSONObject[] w : booked(st, child, c.dataObject().getIntValue("type"), null)) {
                String id = w[0].getString("subjectId");
                counts.put(id, counts.getIntValue(id) + 1);
                names.put(id, w[0].getString("subject"));
            }
            JSONArray out = new JSONArray();
            for (String id : counts.keySet()) {
                JSONObject x = new JSONObject(true);
                x.put("subjectId", Integer.parseInt(id));
                x.put("subjectName", names.getString(id));
                x.put("errorCount", counts.getIntValue(id));
                out.add(x);
            }
            return out;
        });

        // practice on the child's wrong questions (of the chosen subjects), each with the right answer and the child's
        Backend.Handler practice = c -> {
            JSONObject d = c.dataObject();
            JSONObject child = parentsChild(st, c, d.getLongValue("studentId"));
            List<String> subjects = new ArrayList<>();
            for (String id : String.valueOf(d.getString("subjectsIds")).split(",")) {
                if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                    subjects.add(id.trim());
                }
            }
            int max = d.getIntValue("questionNum") > 0 ? d.getIntValue("questionNum") : d.getIntValue("countNum");
            JSONObject book = book(st, child);
            JSONObject p = new JSONObject(true);
            p.put("id", book.getJSONArray("practices").size() + 1);
            JSONArray keys = new JSONArray();
            JSONArray questions = new JSONArray();
            for (JSONObject[] w : booked(st, child, d.getIntValue("type"), d.getLong("recordDetailId"))) {
                if ((subjects.isEmpty() || subjects.contains(w[0].getString("subjectId"))) && (max <= 0 || keys.size() < max)) {
                    keys.add(w[0].getString("id") + "-" + w[1].getString("id"));
                    JSONObject q = (JSONObject) w[1].clone();
                    q.remove("answer");
                    q.put("id", keys.size());
                    q.put("answer1", OnlineWorkApi.letter(w[1].getString("answer")));
                    q.put("myAnswer", OnlineWorkApi.letter(OnlineWorkApi.work(w[0], child.getLongValue("childId"))
                            .getJSONObject("answers").getString(w[1].getString("id"))));
                    questions.add(q);
                }
            }
            p.put("questions", keys);
            book.getJSONArray("practices").add(p);
            JSONObject x = new JSONObject(true);
            x.put("errorPracticeRecordId", p.getIntValue("id"));
            x.put("questions", questions);
            return x;
        };
        b.post("onlinework", "/errorList/getQuestionListByType", practice);
        b.post("onlinework", "/errorList/getInnerPracticeQuestions", practice);

        // practice answers marked against the stored answers; a right one counts as corrected
        Backend.Handler submitPractice = c -> {
            JSONObject d = c.dataObject();
            JSONObject child = parentsChild(st, c, d.getLongValue("studentId"));
            JSONObject book = book(st, child);
            JSONObject p = Store.find(book.getJSONArray("practices"), "id", d.getLongValue("errorPracticeRecordId"));
            if (p == null) {
                throw new ApiError("1200004", "练习不存在");
            }
            JSONArray keys = p.getJSONArray("questions");
            int right = 0;
            int answered = 0;
            JSONArray sent = d.getJSONArray("answers") == null ? new JSONArray() : d.getJSONArray("answers");
            for (Object o : sent) {
                JSONObject a = (JSONObject) o;
                int i = a.getIntValue("id") - 1;
                JSONArray list = a.getJSONArray("anwserList");
                String answer = list == null || list.isEmpty() ? a.getString("anwsers") : list.getString(0);
                if (i < 0 || i >= keys.size() || answer == null || answer.isEmpty()) {
                    continue;
                }
                answered++;
                String[] key = keys.getString(i).split("-");
                JSONObject q = OnlineWorkApi.question(OnlineWorkApi.record(st, Long.parseLong(key[0])), Long.parseLong(key[1]));
                if (OnlineWorkApi.letter(answer).equals(OnlineWorkApi.letter(q.getString("answer")))) {
                    right++;
                    if (!book.getJSONArray("corrected").contains(keys.getString(i))) {
                        book.getJSONArray("corrected").add(keys.getString(i));
                    }
                }
            }
            JSONObject x = new JSONObject(true);
            x.put("rightCount", right);
            x.put("wrongCount", answered - right);
            x.put("remaindCount", keys.size() - answered);
            return x;
        };
        b.post("onlinework", "/errorList/submitPractice", submitPractice);
        b.post("onlinework", "/errorList/submitInnerPracticeQuestions", submitPractice);
    }

    // ---------------------------------------------------------------- question bank

    static JSONArray bank(Store st, String key) {
        return Store.arr(Store.obj(st.seed, "homework"), key);
    }

    static List<JSONObject> subjectsOf(Store st, long teacherId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : bank(st, "subjects")) {
            if (((JSONObject) o).getLongValue("teacherId") == teacherId) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    static JSONObject subject(Store st, long titaId) throws ApiError {
        JSONObject s = Store.find(bank(st, "subjects"), "titaId", titaId);
        if (s == null) {
            throw new ApiError("1200005", "科目不存在");
        }
        return s;
    }

    /** The classes where the teacher teaches the subject. */
    static List<JSONObject> classesOf(Store st, long teacherId, JSONObject subject) {
        List<JSONObject> out = new ArrayList<>();
        if (subject.getLongValue("teacherId") != teacherId) {
            return out;
        }
        for (JSONObject cl : st.classesTaughtBy(teacherId)) {
            if (subject.getString("name").equals(st.teacherRecord(cl, teacherId).getString("courseName"))) {
                out.add(cl);
            }
        }
        return out;
    }

    static JSONObject timetable(JSONObject s) {
        JSONObject x = new JSONObject(true);
        x.put("titaId", s.getIntValue("titaId"));
        x.put("timetableName", s.getString("name"));
        return x;
    }

    /** The subject a record was sent in (by its name). */
    static JSONObject subjectByName(Store st, JSONObject r) {
        for (Object o : bank(st, "subjects")) {
            if (((JSONObject) o).getString("name").equals(r.getString("subject"))) {
                return (JSONObject) o;
            }
        }
        JSONObject s = new JSONObject(true);
        s.put("titaId", r.getIntValue("subjectId"));
        s.put("name", r.getString("subject"));
        return s;
    }

    static JSONObject classVo(JSONObject cl, JSONObject subject) {
        JSONObject x = new JSONObject(true);
        // ClassVO's bean name (getClasId/setClasId)
        x.put("clasId", cl.getIntValue("classId"));
        x.put("className", cl.getString("className"));
        x.put("gradeId", cl.getIntValue("gradeId"));
        x.put("timetableName", subject == null ? null : subject.getString("name"));
        return x;
    }

    static List<JSONObject> ofVersion(Store st, String key, String signid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : bank(st, key)) {
            if (((JSONObject) o).getString("signid").equals(signid)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    static JSONArray points(Store st, String signid, int pageIndex, int pageSize) {
        JSONArray out = new JSONArray();
        for (JSONObject p : page(ofVersion(st, "points", signid), pageIndex, pageSize)) {
            JSONObject x = new JSONObject(true);
            x.put("pId", p.getIntValue("pId"));
            x.put("pName", p.getString("pName"));
            out.add(x);
        }
        return out;
    }

    /** One page (from 1) of the list; a size below 1 takes all. */
    static List<JSONObject> page(List<JSONObject> list, int pageIndex, int pageSize) {
        if (pageSize < 1) {
            return pageIndex <= 1 ? list : new ArrayList<>();
        }
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return list.subList(Math.min(from, list.size()), Math.min(from + pageSize, list.size()));
    }

    static boolean matches(JSONObject q, String key, String value) {
        return value == null || value.isEmpty() || value.equals(q.getString(key));
    }

    /** A record gone out to the child: sent, not a draft, with the child among its recipients. */
    static boolean sentTo(Store st, JSONObject r, long childId) {
        return !r.getBooleanValue("draft") && NoticeApi.isRecipient(st, r, childId);
    }

    static JSONObject bankQuestion(Store st, long id) {
        return Store.find(bank(st, "questions"), "id", id);
    }

    /** A bank question as a sent homework keeps it: its title, options, answer and unit name. */
    static JSONObject recordQuestion(Store st, long id) throws ApiError {
        JSONObject q = bankQuestion(st, id);
        if (q == null) {
            throw new ApiError("1200002", "题目不存在");
        }
        JSONObject copy = new JSONObject(true);
        for (String key : new String[]{"id", "title", "optionA", "optionB", "optionC", "optionD", "answer"}) {
            copy.put(key, q.get(key));
        }
        copy.put("unitName", questionDto(st, q).getString("unitName"));
        return copy;
    }

    /** A bank question as the page shows it: its title and options. */
    static String content(JSONObject q) {
        StringBuilder s = new StringBuilder("<p>" + q.getString("title") + "</p>");
        for (String o : new String[]{"A", "B", "C", "D"}) {
            if (q.getString("option" + o) != null) {
                s.append("<p>").append(o).append(". ").append(q.getString("option" + o)).append("</p>");
            }
        }
        return s.toString();
    }

    /** Bank questions whose key (unitId, pointId) is the value. */
    static List<JSONObject> bankQuestions(Store st, String key, long value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : bank(st, "questions")) {
            if (((JSONObject) o).getLongValue(key) == value) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    static long unitId(Store st, String unitName) {
        for (Object ch : bank(st, "chapters")) {
            for (Object u : ((JSONObject) ch).getJSONArray("units")) {
                if (((JSONObject) u).getString("unName").equals(unitName)) {
                    return ((JSONObject) u).getLongValue("unId");
                }
            }
        }
        return 0;
    }

    /** 容易 1, 中等 2, 难 3. */
    static int diff(JSONObject q) {
        return "容易".equals(q.getString("difficult")) ? 1 : "中等".equals(q.getString("difficult")) ? 2 : 3;
    }

    /** A bank question as QuestionDto, its answer as answer1. */
    static JSONObject questionDto(Store st, JSONObject q) {
        JSONObject x = new JSONObject(true);
        for (String key : new String[]{"id", "title", "optionA", "optionB", "optionC", "optionD"}) {
            x.put(key, q.get(key));
        }
        x.put("answer1", OnlineWorkApi.letter(q.getString("answer")));
        x.put("diff", diff(q));
        x.put("knowledgeId", q.getLongValue("pointId"));
        for (Object ch : bank(st, "chapters")) {
            for (Object u : ((JSONObject) ch).getJSONArray("units")) {
                if (((JSONObject) u).getLongValue("unId") == q.getLongValue("unitId")) {
                    x.put("unitName", ((JSONObject) u).getString("unName"));
                }
            }
        }
        return x;
    }

    // ---------------------------------------------------------------- records

    static JSONObject newRecord(Store st, long senderId, JSONObject subject, JSONArray classIds, int sendType) {
        JSONObject r = new JSONObject(true);
        r.put("id", st.nextId(st.seed.getJSONObject("onlinework").getJSONArray("records"), "id", 7000));
        r.put("senderId", senderId);
        r.put("classIds", classIds);
        r.put("childIds", new JSONArray());
        r.put("subject", subject.getString("name"));
        r.put("subjectId", subject.getLongValue("titaId"));
        r.put("sendType", sendType);
        r.put("isOpen", 0);
        r.put("questions", new JSONArray());
        r.put("works", new JSONObject(true));
        st.seed.getJSONObject("onlinework").getJSONArray("records").add(r);
        return r;
    }

    /** The caller's unsent record for the subject and classes (made when there is none). */
    static JSONObject draft(Store st, Backend.Call c, long subjectId, String classIdList, int sendType, int isOpen) throws ApiError {
        JSONObject s = subject(st, subjectId);
        JSONArray classIds = new JSONArray();
        for (String id : String.valueOf(classIdList).split(",")) {
            JSONObject cl = st.classById(AppApi.parseLong(id.trim(), 0));
            if (cl == null || st.teacherRecord(cl, c.session.accountId) == null) {
                throw new ApiError("1200003", "只能发送给您任教的班级");
            }
            classIds.add(cl.getLongValue("classId"));
        }
        for (JSONObject old : OnlineWorkApi.records(st)) {
            if (old.getBooleanValue("draft") && old.getLongValue("senderId") == c.session.accountId && old.getIntValue("sendType") == sendType
                    && old.getLongValue("subjectId") == subjectId && old.getJSONArray("classIds").equals(classIds)) {
                return old;
            }
        }
        JSONObject r = newRecord(st, c.session.accountId, s, classIds, sendType);
        r.put("draft", true);
        r.put("isOpen", isOpen);
        return r;
    }

    static JSONObject draftOf(Store st, Backend.Call c, long id) throws ApiError {
        JSONObject r = OnlineWorkApi.record(st, id);
        if (r == null || !r.getBooleanValue("draft") || r.getLongValue("senderId") != c.session.accountId) {
            throw new ApiError("1100001", "作业不存在");
        }
        return r;
    }

    static void publish(Store st, JSONObject r) {
        r.put("sendTime", System.currentTimeMillis());
        OnlineWorkApi.announce(st, r);
    }

    static JSONObject sentRecord(Store st, Backend.Call c, long id) throws ApiError {
        JSONObject r = OnlineWorkApi.record(st, id);
        if (r == null || r.getLongValue("senderId") != c.session.accountId) {
            throw new ApiError("1100001", "作业不存在");
        }
        return r;
    }

    /** The caller's sent records, newest first. */
    static List<JSONObject> sent(Store st, long senderId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : OnlineWorkApi.records(st)) {
            if (r.getLongValue("senderId") == senderId && !r.getBooleanValue("draft")) {
                out.add(r);
            }
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("sendTime"), x.getLongValue("sendTime")));
        return out;
    }

    /** The countNum newest sent records, oldest first as the charts draw them. */
    static List<JSONObject> lastSent(Store st, Backend.Call c) {
        int count = c.dataObject().getIntValue("countNum") > 0 ? c.dataObject().getIntValue("countNum") : 5;
        List<JSONObject> out = new ArrayList<>(sent(st, c.session.accountId));
        out = new ArrayList<>(out.subList(0, Math.min(count, out.size())));
        java.util.Collections.reverse(out);
        return out;
    }

    static JSONObject rate(Store st, JSONObject r) {
        JSONObject x = new JSONObject(true);
        x.put("recordId", r.getLongValue("id"));
        x.put("sendDate", new SimpleDateFormat("MM-dd").format(new Date(r.getLongValue("sendTime"))));
        x.put("classes", receivers(st, r));
        x.put("depict", r.getString("content"));
        x.put("quesNum", OnlineWorkApi.questions(r).size());
        x.put("sendType", r.getIntValue("sendType"));
        return x;
    }

    static String receivers(Store st, JSONObject r) {
        StringBuilder s = new StringBuilder();
        for (Object id : r.getJSONArray("classIds")) {
            s.append(st.classById(Long.parseLong(String.valueOf(id))).getString("className")).append(';');
        }
        for (Object id : r.getJSONArray("childIds")) {
            s.append(st.childById(Long.parseLong(String.valueOf(id))).getString("name")).append(';');
        }
        return s.toString();
    }

    /** The mean right percentage of the record's handed-in works (0 when none is). */
    static int averagePercent(JSONObject r) {
        int percents = 0;
        for (JSONObject w : finishedWorks(r)) {
            percents += Integer.parseInt(OnlineWorkApi.detail(r, w).getString("percent"));
        }
        return finishedWorks(r).isEmpty() ? 0 : Math.round((float) percents / finishedWorks(r).size());
    }

    static List<JSONObject> finishedWorks(JSONObject r) {
        List<JSONObject> out = new ArrayList<>();
        for (Object w : r.getJSONObject("works").values()) {
            if (((JSONObject) w).containsKey("endTime")) {
                out.add((JSONObject) w);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- error book

    static JSONObject parentsChild(Store st, Backend.Call c, long childId) throws ApiError {
        JSONObject child = st.childById(childId);
        if (child == null || child.getLongValue("parentId") != c.session.accountId) {
            throw new ApiError("1100005", "不是您的孩子");
        }
        return child;
    }

    static JSONObject book(Store st, JSONObject child) {
        JSONObject all = Store.obj(st.seed, "errorBook");
        JSONObject book = all.getJSONObject(child.getString("childId"));
        if (book == null) {
            book = new JSONObject(true);
            book.put("practices", new JSONArray());
            book.put("corrected", new JSONArray());
            all.put(child.getString("childId"), book);
        }
        return book;
    }

    /** The child's wrong answers; for the conquered lists (types 2 and 5) only those since practised right. */
    static List<JSONObject[]> booked(Store st, JSONObject child, int type, Long recordDetailId) {
        List<JSONObject[]> out = wrongAnswers(st, child, recordDetailId);
        if (type == 2 || type == 5) {
            out.removeIf(w -> !book(st, child).getJSONArray("corrected").contains(w[0].getString("id") + "-" + w[1].getString("id")));
        }
        return out;
    }

    /** The child's wrong answers in finished homework (of one work when recordDetailId is given): {record, question}. */
    static List<JSONObject[]> wrongAnswers(Store st, JSONObject child, Long recordDetailId) {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject r : OnlineWorkApi.records(st)) {
            JSONObject work = OnlineWorkApi.work(r, child.getLongValue("childId"));
            if (work == null || !work.containsKey("endTime")
                    || (recordDetailId != null && recordDetailId != work.getLongValue("recordDetailId"))) {
                continue;
            }
            for (Object o : OnlineWorkApi.questions(r)) {
                JSONObject q = (JSONObject) o;
                String mine = work.getJSONObject("answers").getString(q.getString("id"));
                if (mine != null && !OnlineWorkApi.letter(mine).equals(OnlineWorkApi.letter(q.getString("answer")))) {
                    out.add(new JSONObject[]{r, q});
                }
            }
        }
        return out;
    }
}
