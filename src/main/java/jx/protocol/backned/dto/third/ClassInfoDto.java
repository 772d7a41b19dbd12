/*
 * Holds a class's nick name and a boxed Long id. The id here is numeric, unlike
 * IdCardPhotoDto.classId, which is a String.
 */
package jx.protocol.backned.dto.third;

import java.io.Serializable;

public class ClassInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nickName;
    private Long id;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
