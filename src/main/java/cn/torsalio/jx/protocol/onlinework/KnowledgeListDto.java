/*
 * Groups the KnowledgeDto entries for one edition. The setter stores the given list reference, and
 * the field is null until set.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.util.List;

/**
 * Name   : KnowledgeListDto
 */
public class KnowledgeListDto extends BaseDto {
    private long editionId;
    private List<KnowledgeDto> knowledgeDtos;

    public long getEditionId() {
        return editionId;
    }

    public void setEditionId(long editionId) {
        this.editionId = editionId;
    }

    public List<KnowledgeDto> getKnowledgeDtos() {
        return knowledgeDtos;
    }

    public void setKnowledgeDtos(List<KnowledgeDto> knowledgeDtos) {
        this.knowledgeDtos = knowledgeDtos;
    }
}
