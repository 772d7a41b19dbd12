/*
 * Serializable record for one chat emoji: an int id, a character string and the name of its image,
 * each with a plain getter and setter.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;

public class ChatEmoji implements Serializable {
	private static final long serialVersionUID = -5213545310702927109L;
	private int id;//图片id
    private String character;
    private String faceName;//对应表情图片名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}
