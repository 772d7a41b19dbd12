/*
 * Maps one downloadable attachment to a row of the ORMLite table localdown_info. The row records
 * the attachment's name, URL, status, progress, start and end positions, and the child it belongs
 * to. Each field is bound to its column by its DatabaseField annotation, and the getters and
 * setters only read and write those fields. ORMLite creates instances through the implicit
 * no-argument constructor, so adding a constructor with parameters requires an explicit empty one
 * as well.
 */
package cn.torsalio.jiaxiao.storage.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 下载资料Model
 *
 */
@DatabaseTable(tableName = "localdown_info")
public class LocalDownInfo implements Serializable {

    private static final long serialVersionUID = 2090092676706030440L;

    /**
     * generatedId makes ORMLite assign this key when the row is created, so a new object holds 0
     * until it is inserted and create writes the assigned value back.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Column names are snake_case while field names are camelCase; any raw query or where clause
     * must use the column names given in these annotations.
     */
    @DatabaseField(columnName = "attachment_name")
    private String attachmentName;
    @DatabaseField(columnName = "attachment_url")
    private String attachmentUrl;
    @DatabaseField(columnName = "download_status")
    private int downLoadStatus;
    @DatabaseField(columnName = "progress_size")
    private int progressSize;
    @DatabaseField(columnName = "start_pos")
    private int startPos;
    @DatabaseField(columnName = "end_pos")
    private int endPos;
    /**
     * Primitive long, so a row saved without a child stores 0 here.
     */
    @DatabaseField(columnName = "child_id")
    private long childId;

    /**
     * ID
     *
     * @return .
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 资料名称
     *
     * @return .
     */
    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    /**
     * 资料下载路径
     *
     * @return .
     */
    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * 下载状态
     *
     * @return .
     */
    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    /**
     * 下载位置
     *
     * @return .
     */
    public int getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }

    /**
     * 开始位置
     *
     * @return .
     */
    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    /**
     * 下载的结束位置
     *
     * @return .
     */
    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    /**
     * 孩子的id
     *
     * @return .
     */
    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }
}
