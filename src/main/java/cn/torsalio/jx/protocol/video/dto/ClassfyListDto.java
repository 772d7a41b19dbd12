/*
 * Result of the findClassfyList call in IVideoService: a list of first-level classifications plus
 * an integer flag.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;
import java.util.ArrayList;
import jx.protocol.video.dto.ClassifyDto;

public class ClassfyListDto implements Serializable {
    private ArrayList<ClassifyDto> list;
    /**
     * Primitive int, so an unset flag reads as 0 rather than null; toString prints it after the
     * list.
     */
    private int orderedFlag;

    public ArrayList<ClassifyDto> getList() {
        return list;
    }

    public void setList(ArrayList<ClassifyDto> list) {
        this.list = list;
    }

    public int getOrderedFlag() {
        return orderedFlag;
    }

    public void setOrderedFlag(int orderedFlag) {
        this.orderedFlag = orderedFlag;
    }

    @Override
    public String toString() {
        return "ClassfyListDto [list=" + list + ", orderedFlag=" + orderedFlag + "]";
    }
}
