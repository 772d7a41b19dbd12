/*
 * Holds one contact, either a teacher or a parent linked to one child, in a Serializable form that
 * can be stored and passed around. The string id joins the user id with the child id for parents,
 * or with 0 for teachers, so a parent with two children becomes two separate contacts. Instances
 * are filled by the constructors or by the two trans methods. Those methods overwrite this object
 * from protocol DTOs and return it for chaining.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import java.io.Serializable;

import cn.torsalio.jx.protocol.relation.bussiness.ChildrenInfoDTO;
import jx.protocol.relation.dto.relation.bussiness.ClassTeacherRelation;
import jx.protocol.relation.dto.relation.bussiness.Parent;
import cn.torsalio.jx.protocol.relation.bussiness.TeacherInfoDTO;

/**
 * 联系人
 *
 */
public class Friend implements Serializable{
    private static final long serialVersionUID = 8269123513226328914L;
    /**
     * Stays null unless the twelve-argument constructor or setSqliteId sets it; the copy
     * constructor leaves it null.
     */
    private Long sqliteId;//　本地sqlite中id

    /**
     * Parents (userType 2) get userId + "_" + childId and everyone else gets userId + "_0"; e.g.
     * parent 15 with child 7 gives "15_7", and teacher 15 gives "15_0".
     */
    private String id;//　用户userId_childId

    private Long userId;

    private String userName;//　用户名字

    private String icon;//　用户图标

    private Long childId;

    private String childIcon;// 孩子图标

    private String childName;// 孩子的名字

    private String relation;// 家长和孩子的关系

    private String teach;// 老师教授的学科

    /**
     * Only value 2 makes the id include the child id.
     */
    private int userType;// 用户类型1为教师，２为家长

    private int isHeader;//　是否是班主任 1为班主任，0为普通老师

    @Override
    public String toString() {
        return "Friend [sqliteId=" + sqliteId + ", id=" + id + ", userId="
                + userId + ", userName=" + userName + ", icon=" + icon
                + ", childId=" + childId + ", childIcon=" + childIcon
                + ", childName=" + childName + ", relation=" + relation
                + ", teach=" + teach + ", userType=" + userType + ", isHeader="
                + isHeader + "]";
    }

    public Friend(){

    }
    /**
     * Copies the display fields, but rebuilds id and userId from the source's userType instead of
     * copying them. For type 2 both the source's userId and childId must be non-null, because
     * longValue() unboxes them; for other types only userId must be non-null.
     */
    public Friend(Friend friend){
        this.userName = friend.getUserName();
        this.icon = friend.getIcon();
        this.childId = friend.getChildId();
        this.childIcon = friend.getChildIcon();
        this.childName = friend.getChildName();
        this.relation = friend.getRelation();
        this.teach = friend.getTeach();
        this.userType = friend.getUserType();
        if(userType == 2){
            this.id = friend.getUserId().longValue()+"_"+friend.getChildId().longValue();
            this.userId = friend.getUserId();
        }else{
            long friendUserId = friend.getUserId();
            this.id = friendUserId+"_0";
            this.userId = friendUserId;
        }
        this.isHeader = friend.getIsHeader();
    }

    /**
     * Takes every field except sqliteId, which stays null; id is stored as given and is not
     * checked against userId or childId.
     */
    public Friend(String id, Long userId, String userName,
                  String icon, Long childId, String childIcon, String childName,
                  String relation, String teach, int userType,int isHeader) {
        super();
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
        this.childId = childId;
        this.childIcon = childIcon;
        this.childName = childName;
        this.relation = relation;
        this.teach = teach;
        this.userType = userType;
        this.isHeader = isHeader;
    }

    public Friend( Long sqliteId, String id, Long userId,
                  String userName, String icon, Long childId, String childIcon,
                  String childName, String relation, String teach, int userType,int isHeader) {
        super();
        this.sqliteId = sqliteId;
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.icon = icon;
        this.childId = childId;
        this.childIcon = childIcon;
        this.childName = childName;
        this.relation = relation;
        this.teach = teach;
        this.userType = userType;
        this.isHeader = isHeader;
    }

    public Long getSqliteId() {
        return sqliteId;
    }

    public void setSqliteId(Long sqliteId) {
        this.sqliteId = sqliteId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }



    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public String getChildIcon() {
        return childIcon;
    }

    public void setChildIcon(String childIcon) {
        this.childIcon = childIcon;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getTeach() {
        return teach;
    }

    public void setTeach(String teach) {
        this.teach = teach;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    /**
     * Turns this instance into the teacher contact for one class. Name and avatar come from the
     * DTO, the child and relation fields are cleared, and id becomes teacherId + "_0". classID
     * must be a decimal number string, or Long.valueOf throws NumberFormatException.
     */
    public Friend transTeacherInfoToFriend(String classID, TeacherInfoDTO teacherInfoDTO) {
        this.userName = teacherInfoDTO.getName();
        this.icon = teacherInfoDTO.getAvatar();
        this.childId = null;
        this.childIcon = null;
        this.childName = null;
        this.relation = null;
        this.userType = 1;
        long teacherId = teacherInfoDTO.getId();
        this.id = teacherId+"_0";
        this.userId = teacherId;
        long longClassID = Long.valueOf(classID);
        // The first relation whose class id equals classID supplies isHeader and teach. If none
        // matches, both keep the values this object already held. E.g. with relations for classes
        // 3 and 5 and classID "5", the course comes from the second entry.
        for(ClassTeacherRelation relation:teacherInfoDTO.getClassTeacherRelation()){
            if(relation.getClassId() == longClassID){
                this.isHeader = relation.getIsHeaderTeacher();
                this.teach = relation.getCourseName();
                break;
            }
        }
        return this;
    }

    /**
     * Turns this instance into the parent contact for one child, using the DTO's child fields and
     * its first parent; teach and isHeader are left untouched.
     */
    public Friend transParentInfoToFriend(ChildrenInfoDTO childrenInfoDTO) {
        this.childId = childrenInfoDTO.getId();
        this.childIcon = childrenInfoDTO.getAvatar();
        this.childName = childrenInfoDTO.getName();
        this.userType = 2;
        // Only the first parent is used, so a child with two parents yields one contact; an empty
        // list throws IndexOutOfBoundsException.
        Parent parent = childrenInfoDTO.getParentList().get(0);
        this.userName = parent.getName();
        this.icon = parent.getAvatar();
        this.relation = "家长";
        this.userId = parent.getId();
        // Uses the same userId_childId form as the copy constructor, e.g. parent 15 and child 7
        // give "15_7".
        this.id = parent.getId()+"_"+childId;
        return this;
    }


}
