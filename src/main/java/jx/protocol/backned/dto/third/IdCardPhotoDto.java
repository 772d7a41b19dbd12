/*
 * Groups a class id, a login number and an id-card string with a list of IdCardPhoto entries, each
 * a photo name and URL. All values are strings, the class id included, so they pass through
 * without numeric parsing. The nested photo type is static, so it can be created and serialized
 * without an enclosing IdCardPhotoDto.
 */
package jx.protocol.backned.dto.third;

import java.io.Serializable;
import java.util.List;

public class IdCardPhotoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String classId;
    private String loginNumber;
    private String idCard;
    /**
     * Holds IdCardPhoto entries, and the setter stores the passed list without copying it.
     */
    private List<IdCardPhoto> phoneList;

    /**
     * One uploaded photo: its name and address.
     */
    public static class IdCardPhoto implements Serializable {

        /**
         * The nested class keeps its own serialVersionUID, because Java serialization checks each
         * class separately.
         */
        private static final long serialVersionUID = 1L;

        private String photoname;
        private String photourl;

        public String getPhotoname() {
            return photoname;
        }

        public void setPhotoname(String photoname) {
            this.photoname = photoname;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getLoginNumber() {
        return loginNumber;
    }

    public void setLoginNumber(String loginNumber) {
        this.loginNumber = loginNumber;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public List<IdCardPhoto> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<IdCardPhoto> phoneList) {
        this.phoneList = phoneList;
    }
}
