/*
 * One parent entry in a class list: a checked flag for selection, an id, name, avatar and two
 * letter fields, all through plain accessors.
 */
package cn.torsalio.jiaxiao.api.model;

/**
 * 班级家长信息
 */
public class ChildBaseInfoCustomDTO {

	/**
	 * 是否被选中
	 */
	private boolean checked;

	/**
	 * 用户id
	 */
	private long id;
	/**
	 * 用户名
	 */
	private String name;
	/**
	 * 家长头像
	 */
	private String avatar;

	/**
	 * Reached through getFirstLeter and setFirstLeter, and toString labels it firstLeter.
	 */
	private String firstLetter;
	/**
	 * 家长姓名首字母
	 */
	private String letter;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getFirstLeter() {
		return firstLetter;
	}

	public void setFirstLeter(String firstLeter) {
		this.firstLetter = firstLeter;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	/**
	 * The label printed is ParentBaseInfoDTO, not this class's name, and checked is left out.
	 */
	@Override
	public String toString() {
		return "ParentBaseInfoDTO [id=" + id + ", name=" + name + ", avatar="
				+ avatar + ", firstLeter=" + firstLetter + ", letter="
				+ letter + "]";
	}
	
	

}
