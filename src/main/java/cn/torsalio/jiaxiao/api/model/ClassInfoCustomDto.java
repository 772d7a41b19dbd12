/*
 * Wraps a class's base info with its list of parents, plus two counters for selection within a
 * grade: how many sub-classes are chosen and whether the grade itself is chosen. It is
 * Serializable, so every field type it holds must be serializable when it is written.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;
import java.util.List;

import cn.torsalio.jx.protocol.relation.bussiness.ClassBaseInfoDTO;

/**
 * 班级信息
 */
public class ClassInfoCustomDto implements Serializable {

	private static final long serialVersionUID = -8946044829111705823L;
    /**
     * 用来记录当年级下子班级选择的个数
     */
	private int selectNum;

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    /**
     * 用来记录当年级是否被选中
     */
    private int isChecked;

    /**
     * isChecked is an int, not a boolean, so callers decide which values mean selected.
     */
    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
	 * 用来封装班级基本信息
	 */
	private ClassBaseInfoDTO classBaseInfoDTO;

	
	/**
	 * 用来保存班级所有家长列表
	 */
	private List<ChildBaseInfoCustomDTO> parentList;

	public ClassBaseInfoDTO getClassBaseInfoDTO() {
		return classBaseInfoDTO;
	}

	public void setClassBaseInfoDTO(ClassBaseInfoDTO classBaseInfoDTO) {
		this.classBaseInfoDTO = classBaseInfoDTO;
	}


	public List<ChildBaseInfoCustomDTO> getParentList() {
		return parentList;
	}

	public void setParentList(List<ChildBaseInfoCustomDTO> parentList) {
		this.parentList = parentList;
	}

	@Override
	public String toString() {
		// Includes isChecked but leaves out selectNum.
		return "ClassInfoCustomDto [classBaseInfoDTO=" + classBaseInfoDTO + ", isChecked=" + isChecked + ", parentList=" + parentList + "]";
	}

	/**
	 * A static method that returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
