/*
 * Serializable bean pairing a record id with a list of ChapterDto taken from the
 * jx.protocol.onlinework.dto package.
 */
package cn.torsalio.jx.protocol.onlinework;

import jx.protocol.onlinework.dto.ChapterDto;

import java.io.Serializable;
import java.util.List;

public class ChapterListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long recordId;
    /**
     * The list is stored by reference, so the caller and this bean share any later changes.
     */
    private List<ChapterDto> chapterList;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public List<ChapterDto> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ChapterDto> chapterList) {
        this.chapterList = chapterList;
    }
}
