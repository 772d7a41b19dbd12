/*
 * Serializable wrapper for one list of SunCardDto entries, which the class comment describes as
 * one per child; toString prints the list through the list's own toString.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;
import java.util.List;
import jx.protocol.backned.dto.protocol.vip.SunCardDto;

/**
 * 各个孩子的阳光卡信息
 */

public class AccountSunCardDto implements Serializable{

    private List<SunCardDto> stuCardList;

    public List<SunCardDto> getStuCardList() {
        return stuCardList;
    }

    public void setStuCardList(List<SunCardDto> stuCardList) {
        this.stuCardList = stuCardList;
    }

    @Override
    public String toString() {
        return "AccountSunCardDto{" +
                "stuCardList=" + stuCardList +
                '}';
    }
}
