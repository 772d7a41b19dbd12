/*
 * Holds one knowledge point exchanged with the server: its edition, id, version text, name and an
 * optional count. Private fields go through plain getters and setters, while the public isCheck
 * flag is read and written directly.
 */
package cn.torsalio.jx.protocol.onlinework;

/**
 * Name   : KnowledgeDto
 */
public class KnowledgeDto extends BaseDto {
    private long editionId;
    private long knowledgeId;
    private String knowledgeVersion;
    private String knowledgeName;
    /**
     * Boxed, so it stays null when absent, unlike the long ids, which default to 0.
     */
    private Integer num;

    /**
     * Has no accessor and defaults to false. Code sets and reads it in place on the object.
     */
    public boolean isCheck;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public long getEditionId() {
        return editionId;
    }

    public void setEditionId(long editionId) {
        this.editionId = editionId;
    }

    public long getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(long knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgeVersion() {
        return knowledgeVersion;
    }

    public void setKnowledgeVersion(String knowledgeVersion) {
        this.knowledgeVersion = knowledgeVersion;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }
}
